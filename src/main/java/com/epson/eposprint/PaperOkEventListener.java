/*
 * Callback that names the target printer reporting paper ok.
 */
package com.epson.eposprint;

import java.util.EventListener;

/**
 * Told when the printer reports paper ok.
 */
public interface PaperOkEventListener extends EventListener {
    public void onPaperOkEvent(String target);
}
