/*
 * Callback delivering the CashChanger, a result code, and the new status as String keys with
 * Integer values.
 */
package com.epson.epos2.cashchanger;

import java.util.EventListener;
import java.util.Map;

/**
 * Receives status changes.
 */
public interface StatusChangeListener extends EventListener {
    public void onCChangerStatusChange(CashChanger cchangerObj, int code, Map<String, Integer> status);
}
