/*
 * Callback that names the target whose connection was lost.
 */
package com.epson.eposdevice;

import java.util.EventListener;

/**
 * Told when the connection is lost.
 */
public interface DisconnectListener extends EventListener {
    public void onDisconnect(String target);
}
