/*
 * Callback for a printer's paper near end event, naming the event and device id.
 */
package com.epson.eposdevice.printer;

import java.util.EventListener;

/**
 * Told when the printer reports paper near end.
 */
public interface PaperNearEndListener extends EventListener {
    public void onPtrPaperNearEnd(String eventName, String deviceId);
}
