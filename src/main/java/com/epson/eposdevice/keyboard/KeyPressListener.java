/*
 * Callback for each key press, giving device id, device name, key code and key text.
 */
package com.epson.eposdevice.keyboard;

import java.util.EventListener;

/**
 * Receives each key press.
 */
public interface KeyPressListener extends EventListener {
    public void onKbdKeyPress(String devId, String deviceName, int keyCode, String key);
}
