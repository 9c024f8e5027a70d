package com.epson.epos2.cat;

/**
 * Result of a cash deposit. The native layer creates it and Cat hands it to the cash deposit
 * listener unchanged.
 */
public class CashDepositResult {
}
