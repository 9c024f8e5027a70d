/*
 * Callback that names the target printer going offline.
 */
package com.epson.eposprint;

import java.util.EventListener;

/**
 * Told when the printer reports offline.
 */
public interface OfflineEventListener extends EventListener {
    public void onOfflineEvent(String target);
}
