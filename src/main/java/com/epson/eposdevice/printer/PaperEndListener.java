/*
 * Callback for a printer's paper end event, naming the event and device id.
 */
package com.epson.eposdevice.printer;

import java.util.EventListener;

/**
 * Told when the printer reports paper end.
 */
public interface PaperEndListener extends EventListener {
    public void onPtrPaperEnd(String eventName, String deviceId);
}
