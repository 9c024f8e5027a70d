/*
 * Callback delivering the CashChanger, a result code, a deposit status, an amount, and data keyed
 * by String with Integer values.
 */
package com.epson.epos2.cashchanger;

import java.util.EventListener;
import java.util.Map;

/**
 * Receives deposit progress and results.
 */
public interface DepositListener extends EventListener {
    public void onCChangerDeposit(CashChanger cchangerObj, int code, int status, int amount, Map<String, Integer> data);
}
