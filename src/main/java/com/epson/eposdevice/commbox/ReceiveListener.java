/*
 * Callback for each message delivered to a box, with its name, sender and receiver.
 */
package com.epson.eposdevice.commbox;

import java.util.EventListener;

/**
 * Receives messages sent to the box.
 */
public interface ReceiveListener extends EventListener {
    public void onCommBoxReceive(String name, String sender, String receiver, String msg);
}
