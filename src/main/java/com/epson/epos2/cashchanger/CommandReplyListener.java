/*
 * Callback delivering the CashChanger, a result code and the reply as raw bytes.
 */
package com.epson.epos2.cashchanger;

import java.util.EventListener;

/**
 * Receives the reply to sendCommand.
 */
public interface CommandReplyListener extends EventListener {
    public void onCChangerCommandReply(CashChanger cchangerObj, int code, byte[] data);
}
