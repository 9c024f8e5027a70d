/*
 * Callback delivering the GermanyFiscalElement, a result code, and the reply data as a String.
 */
package com.epson.epos2.germanyfiscalelement;

import java.util.EventListener;

/**
 * Receives the result of operate.
 */
public interface ReceiveListener extends EventListener {
    public void onGfeReceive(GermanyFiscalElement gfeObj, int code, String data);
}
