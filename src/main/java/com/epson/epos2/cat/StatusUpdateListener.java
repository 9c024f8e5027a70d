/*
 * Callback delivering the Cat and its new status as one int.
 */
package com.epson.epos2.cat;

import java.util.EventListener;

/**
 * Receives status updates.
 */
public interface StatusUpdateListener extends EventListener {
    public void onCatStatusUpdate(Cat catObj, int status);
}
