/*
 * Callback for a printer's drawer open event, naming the event and device id.
 */
package com.epson.eposdevice.printer;

import java.util.EventListener;

/**
 * Told when the printer reports drawer open.
 */
public interface DrawerOpenListener extends EventListener {
    public void onPtrDrawerOpen(String eventName, String deviceId);
}
