package com.epson.epos2;

import android.content.Context;

/**
 * Outputs a log of the SDK to the storage of the device.<br>
 */
public class Log
{
    static {
		// Loads the native library when the class is first initialized. Only NoClassDefFoundError
		// is ignored here; any other error from loading propagates.
		try{
			System.loadLibrary("epos2");
		}
		catch(NoClassDefFoundError e){
		}
    }

    /**
     * Outputs the log to the storage.
     */
    public static final int OUTPUT_STORAGE = 1;

    /**
     * Outputs the log to the TCP connection.
     */
    public static final int OUTPUT_TCP = 2;

    /**
     * Does not output the log.
     */
    public static final int OUTPUT_DISABLE = 0;

    /**
     * Outputs the log for a restricted period.
     */
    public static final int PERIOD_TEMPORARY = 0;

    /**
     * Always outputs the log.
     */
    public static final int PERIOD_PERMANENT = 1;

    /**
     * Log level is LOW.
     */
    public static final int LOGLEVEL_LOW = 0;

    /**
     * Gets the version of the SDK.
     * @return Version of the SDK
     */
    public static String getSdkVersion() {
        return nativeEpos2GetSdkVersion();
    }

    private static native String nativeEpos2GetSdkVersion();

    /**
     * Sets log details.
     * @param context the application context
     * @param output  the designation that determines where the log is output
     * @param period  the outputting period of a log
     * @param address the IP address or host name output to
     * @param logLevel the level of the log to be output
     * @param logMaxFiles the max number of log files
     * @param logMaxCapacity the capacity per log file
     * @exception Epos2Exception
     *          Exception is thrown if the native call returns a non-zero result.
     */
    public static void setLogSettings(Context context,
                                      int output,
                                      int period,
                                      String address,
                                      int logLevel,
                                      int logMaxFiles,
                                      int logMaxCapacity) throws Epos2Exception
    {
        String storagePath = "";
        int methodResult;

        try {
            // getExternalFilesDir can return null when external storage is unavailable. The
            // resulting exception is caught, and the native call then gets an empty path instead
            // of failing here.
            storagePath = context.getExternalFilesDir(null).toString();
        }
        catch(Exception ex) {
            storagePath = "";
        }

        // Arguments are passed to the native side unchanged, with no range checks in Java.
        methodResult = nativeEpos2SetLogSettings(
                            storagePath,
                            output,
                            period,
                            address,
                            logLevel,
                            logMaxFiles,
                            logMaxCapacity);

        // Zero means success. Any other native result is thrown as an Epos2Exception carrying that
        // exact code.
        if(methodResult != 0) {
            throw new Epos2Exception(methodResult);
        }
    }

    private static native int nativeEpos2SetLogSettings(String storagePath,
                                                        int output,
                                                        int period,
                                                        String address,
                                                        int logLevel,
                                                        int logMaxFiles,
                                                        int logMaxCapacity);
}
