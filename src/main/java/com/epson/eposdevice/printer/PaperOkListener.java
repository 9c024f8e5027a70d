/*
 * Callback for a printer's paper ok event, naming the event and device id.
 */
package com.epson.eposdevice.printer;

import java.util.EventListener;

/**
 * Told when the printer reports paper ok.
 */
public interface PaperOkListener extends EventListener {
    public void onPtrPaperOk(String eventName, String deviceId);
}
