/*
 * Callback for a printer's power off event, naming the event and device id.
 */
package com.epson.eposdevice.printer;

import java.util.EventListener;

/**
 * Told when the printer reports power off.
 */
public interface PowerOffListener extends EventListener {
    public void onPtrPowerOff(String eventName, String deviceId);
}
