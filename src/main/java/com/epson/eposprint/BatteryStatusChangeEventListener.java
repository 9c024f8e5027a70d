/*
 * Callback for a battery status change, with the target printer and the new status.
 */
package com.epson.eposprint;

import java.util.EventListener;

/**
 * Receives battery status changes.
 */
public interface BatteryStatusChangeEventListener extends EventListener {
    public void onBatteryStatusChangeEvent(String target, int batteryStatus);
}
