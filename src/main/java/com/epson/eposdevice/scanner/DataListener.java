/*
 * Callback for each scan, giving the code, label and code type.
 */
package com.epson.eposdevice.scanner;

import java.util.EventListener;

/**
 * Receives the data of each scan.
 */
public interface DataListener extends EventListener {
    public void onScanData(String code, String label, String codeType);
}
