/*
 * Callback for a printer's online event, naming the event and device id.
 */
package com.epson.eposdevice.printer;

import java.util.EventListener;

/**
 * Told when the printer reports online.
 */
public interface OnlineListener extends EventListener {
    public void onPtrOnline(String eventName, String deviceId);
}
