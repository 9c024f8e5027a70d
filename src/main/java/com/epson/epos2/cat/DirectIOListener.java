/*
 * Callback delivering the Cat, an event number, and int and String event data.
 */
package com.epson.epos2.cat;

import java.util.EventListener;

/**
 * Receives DirectIO events.
 */
public interface DirectIOListener extends EventListener {
    public void onCatDirectIO(Cat catObj, int eventNumber, int data, String string);
}
