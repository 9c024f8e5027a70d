/*
 * Callback delivering the CashChanger and an int result code for a collect.
 */
package com.epson.epos2.cashchanger;

import java.util.EventListener;

/**
 * Receives the result of collectCash.
 */
public interface CollectListener extends EventListener {
    public void onCChangerCollect(CashChanger cchangerObj, int code);
}
