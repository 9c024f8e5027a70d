/*
 * Callback with the Cat, an int result code and an additional security information string.
 */
package com.epson.epos2.cat;

import java.util.EventListener;

/**
 * Receives the result of card recognition.
 */
public interface ScanDataListener extends EventListener {
    public void onCatScanData(Cat catObj, int code, String additionalSecurityInformation);
}
