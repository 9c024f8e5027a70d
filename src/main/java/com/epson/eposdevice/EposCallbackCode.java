/*
 * Integer result codes. Log.setLogSettings treats any native result other than SUCCESS as an error
 * and throws it as the status of an EposException.
 */
package com.epson.eposdevice;

public class EposCallbackCode {
	/* Callback codes */
	public static final int SUCCESS                 = 0;
	/**
	 * The values are not contiguous: 2 and 4 are absent. Several codes (1, 5, 8, 12 and 255) equal
	 * the EposException constants of the same name.
	 */
	public static final int ERR_PARAM               = 1;
	public static final int ERR_TIMEOUT             = 3;
	public static final int ERR_ILLEGAL             = 5;
	public static final int ERR_NOT_FOUND           = 6;
	public static final int ERR_TYPE_INVALID        = 7;
	public static final int ERR_IN_USE              = 8;
	public static final int ERR_OPEN                = 9;
	public static final int ERR_NOT_OPENED          = 10;
	public static final int ERR_CLOSE               = 11;
	public static final int ERR_MEMORY              = 12;
	public static final int ERR_AUTOMATICAL         = 13;
	public static final int ERR_COVER_OPEN          = 14;
	public static final int ERR_CUTTER              = 15;
	public static final int ERR_MECHANICAL          = 16;
	public static final int ERR_EMPTY               = 17;
	public static final int ERR_UNRECOVERABLE       = 18;
	public static final int ERR_SYSTEM              = 19;
	public static final int ERR_PORT                = 20;
	public static final int ERR_INVALID_WINDOW      = 21;
	public static final int ERR_ALREADY_OPENED      = 22;
	public static final int ERR_ALREADY_USED        = 23;
	public static final int ERR_BOX_COUNT_OVER      = 24;
	public static final int ERR_BOX_CLIENT_OVER     = 25;
	public static final int ERR_JOB_NOT_FOUND       = 26;
	/**
	 * PRINTING has no ERR_ prefix, making it the only code besides SUCCESS that is not named as an
	 * error.
	 */
	public static final int PRINTING                = 27;
	public static final int ERR_SPOOLER             = 28;
	public static final int ERR_BATTERY_LOW         = 29;
	public static final int ERR_FAILURE             = 255;
}
