/*
 * Callback for a display's sendData, with code and status strings plus response kind and device
 * status.
 */
package com.epson.eposdevice.display;

import java.util.EventListener;

/**
 * Receives the result of sendData.
 */
public interface ReceiveListener extends EventListener {
    public void onDspReceive(String code, String status, int responseKind, int deviceStatus);
}
