/*
 * Callback that names the target printer coming online.
 */
package com.epson.eposprint;

import java.util.EventListener;

/**
 * Told when the printer reports online.
 */
public interface OnlineEventListener extends EventListener {
    public void onOnlineEvent(String target);
}
