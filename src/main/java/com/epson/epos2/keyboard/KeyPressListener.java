/*
 * Callback delivering the Keyboard, the key code and its ASCII text.
 */
package com.epson.epos2.keyboard;

import java.util.EventListener;

/**
 * Receives each key press.
 */
public interface KeyPressListener extends EventListener {
    public void onKbdKeyPress(Keyboard keyboardObj, int keyCode, String ascii);
}
