package com.epson.eposprint;

/**
 * Error raised by the print API. The error status is one of the ERR_ codes below, or a code
 * returned by the native layer.
 */
public class EposException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * ERR_FAILURE stays the status only for the message/cause constructor. The int constructors
	 * always overwrite it.
	 */
	private int mErrorStatus = ERR_FAILURE;
	private int mPrinterStatus = 0;
	private int mBatteryStatus = 0;
	
	// ERROR Type
	
	/** Success */
	public static final int SUCCESS = 0;
	/** Parameter error */
	public static final int ERR_PARAM = 1;
	/** Open error */
	public static final int ERR_OPEN = 2;
	/** Connection error */
	public static final int ERR_CONNECT = 3;
	/** Timeout */
	public static final int ERR_TIMEOUT = 4;
	/** Memory is insufficient */
	public static final int ERR_MEMORY = 5;
	/** Abnormal process interruption */
	public static final int ERR_ILLEGAL = 6;
	/** In processing */
	public static final int ERR_PROCESSING = 7;
	/** Unsupported */
	public static final int ERR_UNSUPPORTED = 8;
	/** Printer error */
	public static final int ERR_OFF_LINE = 9;
	/** Unspecified error */
	public static final int ERR_FAILURE = 255;
	
	/**
	 *  Class constructor
	 *  
	 * @param detailMessage
	 * @param throwable
	 */
	public EposException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	
	/**
	 *  Class constructor
	 *  
	 * @param errorStatus
	 */
	public EposException(int errorStatus) {
		// Printer and battery status are zero when they are not supplied.
		mErrorStatus = errorStatus;
		mPrinterStatus = 0;
		mBatteryStatus = 0;
	}
	
	/**
	 *  Class constructor
	 *  
	 * @param errorStatus
	 * @param printerStatus
	 */
	public EposException(int errorStatus, int printerStatus) {
		mErrorStatus = errorStatus;
		mPrinterStatus = printerStatus;
		mBatteryStatus = 0;
	}
	
	/**
	 *  Class constructor
	 *  
	 * @param errorStatus
	 * @param printerStatus
	 * @param batteryStatus
	 */
	public EposException(int errorStatus, int printerStatus, int batteryStatus) {
		mErrorStatus = errorStatus;
		mPrinterStatus = printerStatus;
		mBatteryStatus = batteryStatus;
	}
	
	/**
	 * Returns the type of error. 
	 *  
	 * @return int Error type
	 */
	public int getErrorStatus() {
		return mErrorStatus;
	}
	
	/**
	 * Gets printer status. 
	 *  
	 * @return int Printer status
	 */
	public int getPrinterStatus() {
		return mPrinterStatus;
	}
	
	/**
	 * Gets the battery status.
	 *  
	 * @return int Battery status
	 */
	public int getBatteryStatus() {
		return mBatteryStatus;
	}
}
