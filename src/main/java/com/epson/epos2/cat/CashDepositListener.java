/*
 * Callback delivering the Cat, a code, sequence and service numbers, and a CashDepositResult.
 */
package com.epson.epos2.cat;

import java.util.EventListener;

/**
 * Receives the result of a cash deposit.
 */
public interface CashDepositListener extends EventListener {
    public void onCatCashDeposit(Cat catObj, int code, int sequence, int service, CashDepositResult result);
}
