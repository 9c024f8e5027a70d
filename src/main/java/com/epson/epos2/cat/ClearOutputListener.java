/*
 * Callback delivering the Cat, a result code and an abort code.
 */
package com.epson.epos2.cat;

import java.util.EventListener;

/**
 * Receives the result of clearOutput.
 */
public interface ClearOutputListener extends EventListener {
    public void onCatClearOutput(Cat catObj, int code, int abortCode);
}
