/*
 * Callback for each read string, giving device id, device name, the string and its length.
 */
package com.epson.eposdevice.keyboard;

import java.util.EventListener;

/**
 * Receives each string read after the prefix.
 */
public interface StringListener extends EventListener {
    public void onKbdString(String devId, String deviceName, String str, int length);
}
