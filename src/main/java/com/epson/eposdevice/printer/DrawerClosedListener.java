/*
 * Callback for a printer's drawer closed event, naming the event and device id.
 */
package com.epson.eposdevice.printer;

import java.util.EventListener;

/**
 * Told when the printer reports drawer closed.
 */
public interface DrawerClosedListener extends EventListener {
    public void onPtrDrawerClosed(String eventName, String deviceId);
}
