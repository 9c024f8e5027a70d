/*
 * Callback that names the target printer reporting battery low.
 */
package com.epson.eposprint;

import java.util.EventListener;

/**
 * Told when the printer reports battery low.
 */
public interface BatteryLowEventListener extends EventListener {
    public void onBatteryLowEvent(String target);
}
