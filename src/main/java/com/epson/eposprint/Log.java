package com.epson.eposprint;

import android.content.Context;

import java.io.File;

public class Log {

	public static final String SDK_NAME = "ePOS-Print SDK for Android";
	public static final String SDK_VERSION = "1.9.0";
	
	/** Low-level log settings */
	public static final int LOG_LOW = 0;
	/** Do not save the log */
	public static final int LOG_DISABLE = 0;
	/** Temporarily turn on the log */
	public static final int LOG_TEMPORARY = 0;
	/** File storage in storage */
	public static final int LOG_STORAGE = 1;
	/** Permanently turn on the log */
	public static final int LOG_PERMANENT = 1;
	/** File storage as TCP session log */
	public static final int LOG_TCP = 2;

	static {
		// Only NoClassDefFoundError is swallowed here. Other library load errors still propagate
		// out of class initialisation.
		try {
			System.loadLibrary("epos2");
		}
		catch (NoClassDefFoundError e) {

		}
	}
	
	/**
	 * Sets the log.
	 *  
	 * @param context
	 * @param logSetting
	 * @param logType
	 * @param targetStorage
	 * @param maxLogSize
	 * @param maxLogSeparate
	 * @param logLevel
	 * @throws EposException
	 */
	public static void setLogSettings(Context context, int logSetting, int logType, String targetStorage,
			int maxLogSize, int maxLogSeparate, int logLevel) throws EposException {
		// Stays empty when the context is null, has no external files directory, or throws. The
		// native call still runs with the empty path.
		String dbPath = "";
		
		try {
		    File directory = null;
		    
		    directory = context.getExternalFilesDir(null);
		    
		    if (directory != null)
		    {
		        dbPath = directory.toString();
		    }
		}
		catch (Exception e) {
		
		}
        
		int resultCode = eposSetLogSettings(dbPath, logSetting, logType, targetStorage, maxLogSize, maxLogSeparate, logLevel);
		// Only the error status is kept; printer and battery status are zero.
		if (resultCode != EposException.SUCCESS) {
			throw new EposException(resultCode);
		}
	}	

    private static native int eposSetLogSettings(String dbPath, int logSetting, int logType, String targetStorage, int maxLogSize, int maxLogSeparate, int logLevel);
	
}
