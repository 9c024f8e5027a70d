/*
 * Callback that names the target once it is connected again.
 */
package com.epson.eposdevice;

import java.util.EventListener;

/**
 * Told when reconnection succeeds.
 */
public interface ReconnectListener extends EventListener {
    public void onReconnect(String target);
}
