/*
 * Callback delivering the CashChanger and an int result code for a dispense.
 */
package com.epson.epos2.cashchanger;

import java.util.EventListener;

/**
 * Receives the result of a dispense.
 */
public interface DispenseListener extends EventListener {
    public void onCChangerDispense(CashChanger cchangerObj, int code);
}
