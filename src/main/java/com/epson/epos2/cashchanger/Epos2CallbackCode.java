package com.epson.epos2.cashchanger;

/**
 * Value of callback when an event occurs
 * 
 */
public class Epos2CallbackCode 
{
	/**
	 * Device operates normally.
	 */
	public static final int CODE_SUCCESS						=  0;

	/**
	 * Other operation is being executed. 
	 */
	public static final int CODE_BUSY							=  1;
	
	/**
	 * The actual cash count did not match the count expected by the cash changer. 
	 */
	public static final int CODE_DISCREPANCY					=  2;
	
	/**
	 * Cash remains in the tray. 
	 */
	public static final int CODE_ERR_CASH_IN_TRAY			 	=  3;

	/**
	 * The number of cash units for the operation is inadequate. 
	 */
	public static final int CODE_ERR_SHORTAGE					=  4;
	
	/**
	 * The reject operation was not completed successfully.
	 */
	public static final int CODE_ERR_REJECT_UNIT				=  5;
	
	/**
	 * An OPOS error occurred.
	 */
	public static final int CODE_ERR_OPOSCODE					=  6;
	
	/**
	 * The requested function is not supported.
	 */
	public static final int CODE_ERR_UNSUPPORTED				=  7;
	
	/**
	 * An incorrect parameter was delivered.
	 */
	public static final int CODE_ERR_PARAM					=  8;
	
	/**
	 * A command error occurred.
	 */
	public static final int CODE_ERR_COMMAND 					=  9;
	
	/**
	 * A device error occurred.
	 */
	public static final int CODE_ERR_DEVICE					= 10;
	
	/**
	 * A system error occurred.
	 */
	public static final int CODE_ERR_SYSTEM					= 11;

	/**
	 * An unspecified error occurred.
	 */
	public static final int CODE_ERR_FAILURE				= 12;
}
