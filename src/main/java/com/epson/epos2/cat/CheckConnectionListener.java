/*
 * Callback delivering the Cat, a result code and an additional security information string.
 */
package com.epson.epos2.cat;

import java.util.EventListener;

/**
 * Receives the result of checkConnection.
 */
public interface CheckConnectionListener extends EventListener {
    public void onCatCheckConnection(Cat catObj, int code, String additionalSecurityInformation);
}
