/*
 * Callback for a printer's battery level change, with the event name, device id and level.
 */
package com.epson.eposdevice.printer;

import java.util.EventListener;

/**
 * Receives battery level changes.
 */
public interface BatteryStatusChangeListener extends EventListener {
    public void onPtrBatteryStatusChange(String eventName, String deviceId, int level);
}
