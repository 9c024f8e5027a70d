/*
 * Callback delivering the Msr and a Data object for each read.
 */
package com.epson.epos2.msr;

import java.util.EventListener;

/**
 * Receives the data of each card read.
 */
public interface DataListener extends EventListener {
    public void onData(Msr msrObj, Data data);
}
