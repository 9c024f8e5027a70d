/*
 * Callback for a printer's status change, with the event name, device id and status.
 */
package com.epson.eposdevice.printer;

import java.util.EventListener;

/**
 * Receives status changes.
 */
public interface StatusChangeListener extends EventListener {
    public void onPtrStatusChange(String eventName, String deviceId, int status);
}
