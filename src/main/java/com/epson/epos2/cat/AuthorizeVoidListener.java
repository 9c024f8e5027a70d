/*
 * Callback for a void authorization, with the Cat, code, sequence, service and AuthorizeResult.
 */
package com.epson.epos2.cat;

import java.util.EventListener;

/**
 * Receives the result of authorizeVoid.
 */
public interface AuthorizeVoidListener extends EventListener {
    public void onCatAuthorizeVoid(Cat catObj, int code, int sequence, int service, AuthorizeResult result);
}
