/*
 * Callback for a printer's cover open event, naming the event and device id.
 */
package com.epson.eposdevice.printer;

import java.util.EventListener;

/**
 * Told when the printer reports cover open.
 */
public interface CoverOpenListener extends EventListener {
    public void onPtrCoverOpen(String eventName, String deviceId);
}
