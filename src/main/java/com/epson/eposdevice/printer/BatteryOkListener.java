/*
 * Callback for a printer's battery ok event, naming the event and device id.
 */
package com.epson.eposdevice.printer;

import java.util.EventListener;

/**
 * Told when the printer reports battery ok.
 */
public interface BatteryOkListener extends EventListener {
    public void onPtrBatteryOk(String eventName, String deviceId);
}
