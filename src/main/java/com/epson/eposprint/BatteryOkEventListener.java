/*
 * Callback that names the target printer reporting battery ok.
 */
package com.epson.eposprint;

import java.util.EventListener;

/**
 * Told when the printer reports battery ok.
 */
public interface BatteryOkEventListener extends EventListener {
    public void onBatteryOkEvent(String target);
}
