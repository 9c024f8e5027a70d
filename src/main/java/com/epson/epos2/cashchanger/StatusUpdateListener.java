/*
 * Callback delivering the CashChanger and its new status as a single int.
 */
package com.epson.epos2.cashchanger;

import java.util.EventListener;

/**
 * Receives status updates.
 */
public interface StatusUpdateListener extends EventListener {
    public void onCChangerStatusUpdate(CashChanger cchangerObj, int status);
}
