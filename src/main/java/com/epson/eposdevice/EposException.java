/*
 * A checked exception that carries an integer status, readable through getErrorStatus.
 */
package com.epson.eposdevice;

/**
 * ePOS-Device Exception class.
 * 
 */
public class EposException extends Exception {
    private static final long serialVersionUID = 1L;

    public static final int ERR_PARAM     = 1;
    public static final int ERR_PROCESSING= 2;
    public static final int ERR_CONNECT   = 4;
    public static final int ERR_ILLEGAL   = 5;
    public static final int ERR_IN_USE    = 8;
    public static final int ERR_MEMORY    = 12;
    public static final int ERR_FAILURE   = 255;

    private int mErrorStatus;
	
	
	/**
	 * Constructor
	 * 
	 * @param message
	 * 		Exception message.
	 * @param cause
	 * 		Exception cause.
	 */
	public EposException(String message, Throwable cause) {
	    super(message, cause);

	    // A wrapped Throwable has no code of its own, so the status falls back to ERR_FAILURE
	    // (255).
	    mErrorStatus = EposException.ERR_FAILURE;
	}

	/**
	 * Status-only form: no message or cause is set. The int is stored as given, so it may hold a
	 * callback code, as it does when thrown from Log.setLogSettings.
	 */
	public EposException(int errorStatus) {
	    mErrorStatus = errorStatus;
	}

    /**
     * getErrorStatus
     * @return Error Code
     */
    public int getErrorStatus() {
        return mErrorStatus;
    }
}
