/*
 * Callback delivering the CommBox, a result code and an int count.
 */
package com.epson.epos2.commbox;

import java.util.EventListener;

/**
 * Receives the result of sendMessage.
 */
public interface SendMessageCallback extends EventListener {
    public void onCommBoxSendMessage(CommBox commBoxObj, int code, int count);
}
