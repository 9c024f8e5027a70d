/*
 * Callback for a printer status change, with the target and the new status.
 */
package com.epson.eposprint;

import java.util.EventListener;

/**
 * Receives printer status changes.
 */
public interface StatusChangeEventListener extends EventListener {
    public void onStatusChangeEvent(String target, int status);
}
