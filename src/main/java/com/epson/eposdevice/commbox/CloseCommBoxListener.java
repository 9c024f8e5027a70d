/*
 * Callback for closeCommBox with the box name, a status and a code.
 */
package com.epson.eposdevice.commbox;

import java.util.EventListener;

/**
 * Receives the result of closeCommBox.
 */
public interface CloseCommBoxListener extends EventListener {
    public void onCloseCommBox(String name, int status, int code);
}
