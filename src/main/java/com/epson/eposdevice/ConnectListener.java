/*
 * Callback for the outcome of a connect attempt, with the target and an int result code.
 */
package com.epson.eposdevice;

import java.util.EventListener;

/**
 * Receives the result of connect.
 */
public interface ConnectListener extends EventListener {
    public void onConnect(String target, int resultCode);
}
