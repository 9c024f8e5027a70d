/*
 * Callback delivering the Cat, code, command, and int and String data, plus sequence, service and
 * a DirectIOResult.
 */
package com.epson.epos2.cat;

import java.util.EventListener;

/**
 * Receives the reply to sendDirectIOCommand.
 */
public interface DirectIOCommandReplyListener extends EventListener {
    public void onCatDirectIOCommandReply(Cat catObj, int code, int command, int data, String string, int sequence, int service, DirectIOResult result);
}
