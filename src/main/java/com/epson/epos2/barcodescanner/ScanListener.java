/*
 * Callback receiving the BarcodeScanner that scanned and the scanned data as a String.
 */
package com.epson.epos2.barcodescanner;

import java.util.EventListener;

/**
 * Receives the data of each scan.
 */
public interface ScanListener extends EventListener {
    public void onScanData(BarcodeScanner scanObj, String data);
}
