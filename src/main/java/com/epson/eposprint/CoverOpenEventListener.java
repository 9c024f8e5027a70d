/*
 * Callback that names the target printer reporting cover open.
 */
package com.epson.eposprint;

import java.util.EventListener;

/**
 * Told when the printer reports cover open.
 */
public interface CoverOpenEventListener extends EventListener {
    public void onCoverOpenEvent(String target);
}
