/*
 * Callback delivering the CommBox, the sender and receiver ids, and the message text.
 */
package com.epson.epos2.commbox;

import java.util.EventListener;

/**
 * Receives messages sent to this box.
 */
public interface ReceiveListener extends EventListener {
    public void onCommBoxReceive(CommBox commBoxObj, String senderId, String receiverId, String message);
}
