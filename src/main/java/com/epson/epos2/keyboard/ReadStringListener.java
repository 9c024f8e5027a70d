/*
 * Callback delivering the Keyboard, the read string, and the prefix as an int.
 */
package com.epson.epos2.keyboard;

import java.util.EventListener;

/**
 * Receives each string read after a prefix.
 */
public interface ReadStringListener extends EventListener {
    public void onKbdReadString(Keyboard keyboardObj, String readString, int prefix);
}
