/*
 * Callback for a printer's offline event, naming the event and device id.
 */
package com.epson.eposdevice.printer;

import java.util.EventListener;

/**
 * Told when the printer reports offline.
 */
public interface OfflineListener extends EventListener {
    public void onPtrOffline(String eventName, String deviceId);
}
