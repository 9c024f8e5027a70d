/*
 * Callback delivering the CashChanger, a result code, the command number, and the reply's int and
 * String data.
 */
package com.epson.epos2.cashchanger;

import java.util.EventListener;

/**
 * Receives the reply to sendDirectIOCommand.
 */
public interface DirectIOCommandReplyListener extends EventListener {
    public void onCChangerDirectIOCommandReply(CashChanger cchangerObj, int code, int command, int data, String string);
}
