/*
 * Callback delivering the PosKeyboard and the pressed key as an int code.
 */
package com.epson.epos2.poskeyboard;

import java.util.EventListener;

/**
 * Receives each key press.
 */
public interface KeyPressListener extends EventListener {
    public void onPosKbdKeyPress(PosKeyboard posKeyboardObj, int posKeyCode);
}
