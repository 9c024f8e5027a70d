/*
 * Callback for a box's sendData, with the box name, status, id and code.
 */
package com.epson.eposdevice.commbox;

import java.util.EventListener;

/**
 * Receives the result of sendData.
 */
public interface SendDataListener extends EventListener {
    public void onCommBoxSendData(String name, int status, int id, int code);
}
