/*
 * Callback that names the target printer reporting a closed drawer.
 */
package com.epson.eposprint;

import java.util.EventListener;

/**
 * Told when the printer reports drawer closed.
 */
public interface DrawerClosedEventListener extends EventListener {
    public void onDrawerClosedEvent(String target);
}
