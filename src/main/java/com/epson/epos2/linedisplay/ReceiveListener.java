/*
 * Callback delivering the LineDisplay and an int result code.
 */
package com.epson.epos2.linedisplay;

import java.util.EventListener;

/**
 * Receives the result of sendData.
 */
public interface ReceiveListener extends EventListener {
    public void onDispReceive(LineDisplay displayObj, int code);
}
