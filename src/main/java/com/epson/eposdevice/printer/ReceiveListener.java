/*
 * Callback for a printer's sendData result, with the event name, device id, code, status, battery
 * and value.
 */
package com.epson.eposdevice.printer;

import java.util.EventListener;

/**
 * Receives the result of sendData.
 */
public interface ReceiveListener extends EventListener {
    public void onPtrReceive(String eventName, String deviceId, int code, int status, int battery, int value);
}
