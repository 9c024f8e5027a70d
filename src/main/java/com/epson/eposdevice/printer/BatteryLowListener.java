/*
 * Callback for a printer's battery low event, naming the event and device id.
 */
package com.epson.eposdevice.printer;

import java.util.EventListener;

/**
 * Told when the printer reports battery low.
 */
public interface BatteryLowListener extends EventListener {
    public void onPtrBatteryLow(String eventName, String deviceId);
}
