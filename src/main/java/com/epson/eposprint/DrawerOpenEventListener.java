/*
 * Callback that names the target printer reporting an open drawer.
 */
package com.epson.eposprint;

import java.util.EventListener;

/**
 * Told when the printer reports drawer open.
 */
public interface DrawerOpenEventListener extends EventListener {
    public void onDrawerOpenEvent(String target);
}
