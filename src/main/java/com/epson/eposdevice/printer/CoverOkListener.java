/*
 * Callback for a printer's cover ok event, naming the event and device id.
 */
package com.epson.eposdevice.printer;

import java.util.EventListener;

/**
 * Told when the printer reports cover ok.
 */
public interface CoverOkListener extends EventListener {
    public void onPtrCoverOk(String eventName, String deviceId);
}
