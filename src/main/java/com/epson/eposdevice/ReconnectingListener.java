/*
 * Callback that names the target while a reconnection is under way.
 */
package com.epson.eposdevice;

import java.util.EventListener;

/**
 * Told when reconnection starts.
 */
public interface ReconnectingListener extends EventListener {
    public void onReconnecting(String target);
}
