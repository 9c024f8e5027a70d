/*
 * Callback that names the target printer reporting paper end.
 */
package com.epson.eposprint;

import java.util.EventListener;

/**
 * Told when the printer reports paper end.
 */
public interface PaperEndEventListener extends EventListener {
    public void onPaperEndEvent(String target);
}
