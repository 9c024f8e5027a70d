/*
 * Callback that names the target printer reporting power off.
 */
package com.epson.eposprint;

import java.util.EventListener;

/**
 * Told when the printer reports power off.
 */
public interface PowerOffEventListener extends EventListener {
    public void onPowerOffEvent(String target);
}
