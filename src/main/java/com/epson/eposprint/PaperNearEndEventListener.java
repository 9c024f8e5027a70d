/*
 * Callback that names the target printer reporting paper near end.
 */
package com.epson.eposprint;

import java.util.EventListener;

/**
 * Told when the printer reports paper near end.
 */
public interface PaperNearEndEventListener extends EventListener {
    public void onPaperNearEndEvent(String target);
}
