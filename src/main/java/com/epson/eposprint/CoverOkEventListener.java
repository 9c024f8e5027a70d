/*
 * Callback that names the target printer reporting cover ok.
 */
package com.epson.eposprint;

import java.util.EventListener;

/**
 * Told when the printer reports cover ok.
 */
public interface CoverOkEventListener extends EventListener {
    public void onCoverOkEvent(String target);
}
