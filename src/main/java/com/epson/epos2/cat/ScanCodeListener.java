/*
 * Callback delivering the Cat, an int result code and an additional security information string.
 */
package com.epson.epos2.cat;

import java.util.EventListener;

/**
 * Receives the result of code recognition.
 */
public interface ScanCodeListener extends EventListener {
    public void onCatScanCode(Cat catObj, int code, String additionalSecurityInformation);
}
