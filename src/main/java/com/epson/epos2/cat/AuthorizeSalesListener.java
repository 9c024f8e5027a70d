/*
 * Callback for a sales authorization, with the Cat, code, sequence, service and AuthorizeResult.
 */
package com.epson.epos2.cat;

import java.util.EventListener;

/**
 * Receives the result of authorizeSales.
 */
public interface AuthorizeSalesListener extends EventListener {
    public void onCatAuthorizeSales(Cat catObj, int code, int sequence, int service, AuthorizeResult result);
}
