/*
 * Callback delivering the Cat, a result code, sequence and service numbers, and the
 * AuthorizeResult.
 */
package com.epson.epos2.cat;

import java.util.EventListener;

/**
 * Receives the result of authorizeCompletion.
 */
public interface AuthorizeCompletionListener extends EventListener {
    public void onCatAuthorizeCompletion(Cat catObj, int code, int sequence, int service, AuthorizeResult result);
}
