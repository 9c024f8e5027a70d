/*
 * Callback delivering the CashChanger, an event number, and the event's int and String data.
 */
package com.epson.epos2.cashchanger;

import java.util.EventListener;

/**
 * Receives DirectIO events.
 */
public interface DirectIOListener extends EventListener {
    public void onCChangerDirectIO(CashChanger cchangerObj, int eventNumber, int data, String string);
}
