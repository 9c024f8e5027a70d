/*
 * Callback for openCommBox with the box name, the opened box, a status and a code.
 */
package com.epson.eposdevice.commbox;

import java.util.EventListener;

/**
 * Receives the result of openCommBox. commBox is null unless status is 0.
 */
public interface OpenCommBoxListener extends EventListener {
    public void onOpenCommBox(String name, CommBox commBox, int status, int code);
}
