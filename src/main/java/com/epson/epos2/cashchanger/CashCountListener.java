/*
 * Callback delivering the CashChanger, a result code, and count data keyed by String with Integer
 * values.
 */
package com.epson.epos2.cashchanger;

import java.util.EventListener;
import java.util.Map;

/**
 * Receives the result of readCashCount.
 */
public interface CashCountListener extends EventListener {
    public void onCChangerCashCount(CashChanger cchangerObj, int code, Map<String, Integer> data);
}
