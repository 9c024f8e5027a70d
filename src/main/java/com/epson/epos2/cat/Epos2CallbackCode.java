package com.epson.epos2.cat;

/**
 * Value of callback when Event occurs
 * 
 */
public class Epos2CallbackCode {

	/**
	 * Device operates normally.
	 */
	public static final int CODE_SUCCESS = 0;

	/**
	 * Other operation is being executed.
	 */
	public static final int CODE_BUSY = 1;

	/**
	 * The upper amount limit was exceeded.
	 */
	public static final int CODE_EXCEEDING_LIMIT = 2;

	/**
	 * The settled data did not agree, so the payment cannot be completed.
	 */
	public static final int CODE_DISAGREEMENT = 3;

	/**
	 * The card cannot be used as a means of payment.
	 */
	public static final int CODE_INVALID_CARD = 4;

	/**
	 * The payment was stopped halfway through due to a reset.
	 */
	public static final int CODE_RESET = 5;

	/**
	 * An error occurred at the center.
	 */
	public static final int CODE_ERR_CENTER = 6;

	/**
	 * An OPOS error occurred.
	 */
	public static final int CODE_ERR_OPOSCODE = 7;

	/**
	 * An incorrect parameter was delivered.
	 */
	public static final int CODE_ERR_PARAM = 8;

	/**
	 * A device error occurred.
	 */
	public static final int CODE_ERR_DEVICE = 9;

	/**
	 * A system error occurred.
	 */
	public static final int CODE_ERR_SYSTEM = 10;

	/**
	 * A timeout occurred.
	 */
	public static final int CODE_ERR_TIMEOUT = 11;

	/**
	 * An error occurred with no details.
	 */
	public static final int CODE_ERR_FAILURE = 12;

	/**
	 * A command error occurred.
	 */
	public static final int CODE_ERR_COMMAND = 13;

	/**
	 * Aborting the transaction failed.
	 */
	public static final int CODE_ABORT_FAILURE = 14;
}
