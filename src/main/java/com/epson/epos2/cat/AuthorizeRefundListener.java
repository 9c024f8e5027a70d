/*
 * Has the same shape as the other authorize callbacks: the Cat, code, sequence, service and an
 * AuthorizeResult.
 */
package com.epson.epos2.cat;

import java.util.EventListener;

/**
 * Receives the result of authorizeRefund.
 */
public interface AuthorizeRefundListener extends EventListener {
    public void onCatAuthorizeRefund(Cat catObj, int code, int sequence, int service, AuthorizeResult result);
}
