/*
 * Turns SDK call traces into text and hands them to the native epos2 log through nativeLogOutput
 * or nativeLogOutputJava. Each public entry point fixes a record type (call entry, return with
 * result, exception, callback event or operational info) and passes its data to a private
 * formatter. Argument lists become "(a, b, c)" and exceptions become their full stack trace text.
 * readLogSettings gathers device facts and passes them as strings to nativeReadLogSettings. This
 * class loads no native library itself, so it depends on epos2 already being loaded, for example
 * by NativeInitializer or Log.
 */
package com.epson.epos2;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

class OutputLog {
	/**
	 * Record type codes sent as the first argument of the native log calls; each public entry
	 * point passes exactly one of these five values.
	 */
	private static final int LOGIF_FUNC_IN = 0x00;
	private static final int LOGIF_FUNC_OUT_WITH_RET = 0x01;
	private static final int LOGIF_FUNC_OUT_WITHOUT_RET = 0x02;
	private static final int LOGIF_FUNC_CB_EVENT = 0x03;
	private static final int LOGIF_FUNC_OP_INFO = 0x04;
    /**
     * Result value sent whenever a record carries no return code: call entries, events, exceptions
     * and info records.
     */
    private static final int LOGIF_RETURN_NONE = 0;

    private static final String LOGIF_OP_STR_BT_PAIRED_OK = "Bluetooth is paired.";
    private static final String LOGIF_OP_STR_BT_PAIRED_NG = "Bluetooth isn't paired.";
	
    /**
    * Outputs logs of input parameters.
    * @hide
    */
    public static void outputLogCallFunction(String funcName, long objectHandle, Object... args) {
        processOutputLogData(LOGIF_FUNC_IN, objectHandle, funcName, args);
    }

    /**
    * Outputs logs related to a method return value.
    * @hide
    */
    public static void outputLogReturnFunction(String funcName, long objectHandle, int ret, Object... args) {
        processOutputLogDataWithResult(LOGIF_FUNC_OUT_WITH_RET, objectHandle, funcName, ret, args);
    }

    /**
    * Outputs logs related to an exception object.
    * @hide
    */
    public static void outputException(String funcName, long objectHandle, Exception ex) {
        processOutputExceptionLog(LOGIF_FUNC_OUT_WITHOUT_RET, objectHandle, funcName, ex);
    }

    /**
    * Outputs logs related to an callback.
    * @hide
    */
    public static void outputLogEvent(String funcName, long objectHandle, Object... args) {
        processOutputLogData(LOGIF_FUNC_CB_EVENT, objectHandle, funcName, args);
    }

    /**
     * Outputs operational information together with the caller's source locations.
     * @hide
     */
    public static void outputLogInfo(long objectHandle, Object... args) {
        String funcName = "";
        // Skips the first three stack frames and appends " at File:line" for up to four frames
        // starting at index 3. For example, with 5 frames only indexes 3 and 4 pass the traceCount
        // check. Frames with a null file name are left out, so funcName may be empty.
        StackTraceElement elements[] = Thread.currentThread().getStackTrace();
        int traceCount = elements.length;
        int outputCount = 4;
        for(int i = 0; i < outputCount; i++) {
            if(traceCount >= 3 + i + 1) {
                if(elements[3 + i].getFileName() != null) {
                    funcName += " at " + elements[3 + i].getFileName() + ":" + elements[3 + i].getLineNumber();
                }
            }
        }
        // This is the only entry point that logs through nativeLogOutputJava rather than
        // nativeLogOutput.
        processOutputLogDataJava(LOGIF_FUNC_OP_INFO, objectHandle, funcName, args);

    }

    /**
    * Passes the storage path, OS version, model, storage sizes and target API level to the native log.
    * @hide
    */
    public static void readLogSettings(Context context) {
        int targetApiLevel = 0;
        String strStoragePath = "";
        // A null context leaves the path empty and the level at 0. Any exception also resets both,
        // for example when getExternalFilesDir returns null and toString throws.
        try {
            if (context != null) {
                strStoragePath = context.getExternalFilesDir(null).toString();
                ApplicationInfo ai = context.getApplicationInfo();
               targetApiLevel = ai.targetSdkVersion;
            }
        }
        catch(Exception ex) {
            strStoragePath = "";
            targetApiLevel = 0;
        }

        String strOSName = Build.VERSION.RELEASE;
        String strModelName = Build.MODEL;
        // API level and kernel name are sent as the literal NOT_USE. The kernel version is added
        // to the OS name instead, giving for example 13(KernelVersion: 5.10.0).
        String strAPILevel = "NOT_USE";
        String strKernelName = "NOT_USE";

        try {
            String kernelVersion = System.getProperty("os.version");
            if (strOSName != null && kernelVersion != null) {
                strOSName += "(KernelVersion: " + kernelVersion + ")";
            }
        }
        catch(Exception ex) {
        }

        // Each size is -1 when the helper catches IllegalArgumentException.
        long totalStorageSize = getTotalMemorySize(Environment.getDataDirectory());
        long freeStorageSize = getFreeMemorySize(Environment.getDataDirectory());
        long freeStorageSizeSDCard = 0;
        if (context != null) {
            try {
                // If the external files directory is null, the NullPointerException is caught here
                // and the SD card size stays 0.
                freeStorageSizeSDCard = getFreeMemorySize(context.getExternalFilesDir(null));
            }
            catch(Exception ex) {
            }
        }
        // Sizes are in bytes as returned by File, formatted as free/total, for example 1024/4096.
        String  strStorageSize    = String.format("%d/%d", freeStorageSize, totalStorageSize);
        String  strSDCardSize     = String.format("%d", freeStorageSizeSDCard);
        try {
            // The platform name is fixed to Android. An Exception thrown by the native call is
            // swallowed, so it does not reach the caller of readLogSettings.
            nativeReadLogSettings(strStoragePath, strAPILevel, strKernelName, "Android",
                        strOSName, strModelName, strStorageSize, strSDCardSize, String.valueOf(targetApiLevel));
        }
        catch(Exception ex) {
        }
    }

    /**
     * Records log information
     * @hide
     */
    protected static native int nativeReadLogSettings(String strStoragePath,
                String strAPILevel, String strKernelName, String strPlatformName, String strOSName,
                String strModelName, String strStorageSize, String strSDCardSize, String strTargetApiLevel);

    /**
     * Records log information
     * @hide
     */
    protected static native void nativeLogOutput(int type, long objectHandle,
                String functionName, int ret, String message);

    /**
     * Records log information
     * @hide
     */
    protected static native void nativeLogOutputJava(int type, long objectHandle,
                String functionName, int ret, String message);

    /**
     * Records log information
     * @hide
     */
    private static void processOutputLogData(int iFuncId, long hPrinter, String functionName,
                        Object[] args) {
        int logresult;
        // Builds "(a, b, c)". delim is empty before the first argument, so there is no leading
        // comma. A null argument prints as null, and args {1, null, "x"} gives "(1, null, x)".
        // Null or empty args give "()".
        String message = "(";
        if (args != null) {
            String delim = "";
            for (int i = 0; i < args.length; i++) {
                message += delim;
                if (args[i] == null) {
                    message += "null";
                }
                else if (args[i] instanceof java.lang.String) {
                    message += (String) args[i];
                }
                else {
                    message += args[i].toString();
                }
                delim = ", ";
            }
        }
        message += ")";

        // Entry and event records have no result to report, so the fixed none value is sent.
        logresult = LOGIF_RETURN_NONE;

        nativeLogOutput(iFuncId, hPrinter, functionName, logresult, message);
    }

    /**
     * Records log information
     * @hide
     */
    private static void processOutputLogDataWithResult(int iFuncId, long hPrinter, String functionName,
                        int result, Object[] args) {
        // Uses the same argument formatting as processOutputLogData, but the caller's result is
        // passed through unchanged as the ret field.
        String message = "(";
        if (args != null) {
            String delim = "";
            for (int i = 0; i < args.length; i++) {
                message += delim;
                if (args[i] == null) {
                    message += "null";
                }
                else if (args[i] instanceof java.lang.String) {
                    message += (String) args[i];
                }
                else {
                    message += args[i].toString();
                }
                delim = ", ";
            }
        }
        message += ")";
        nativeLogOutput(iFuncId, hPrinter, functionName, result, message);
    }

    /**
     * Records log information
     * @hide
     */
    private static void processOutputExceptionLog(int iFuncId, long hPrinter, String functionName,
                        Exception ex) {
        // Prints the exception's full stack trace, including causes, into a StringWriter. The
        // flush makes sure all written text is in sw before toString reads it.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        ex.printStackTrace(pw);
        pw.flush();
        nativeLogOutput(iFuncId, hPrinter, functionName, LOGIF_RETURN_NONE, sw.toString());
    }

    /**
     * Records log information
     * @hide
     */
    private static void processOutputLogDataJava(int iFuncId, long hPrinter, String functionName,
                                             Object[] args) {
        // Uses the same argument formatting as the other formatters, but writes through
        // nativeLogOutputJava, which is used only for the stack-located info records.
        String message = "(";
        if (args != null) {
            String delim = "";
            for (int i = 0; i < args.length; i++) {
                message += delim;
                if (args[i] == null) {
                    message += "null";
                }
                else if (args[i] instanceof java.lang.String) {
                    message += (String) args[i];
                }
                else {
                    message += args[i].toString();
                }
                delim = ", ";
            }
        }
        message += ")";
        nativeLogOutputJava(iFuncId, hPrinter, functionName, LOGIF_RETURN_NONE, message);
    }

    /**
     * Gets the memory size
     * @hide
     */
    private static long getTotalMemorySize(File file) {
        // Returns -1 if IllegalArgumentException is caught. A null file throws
        // NullPointerException instead, and that propagates to the caller.
        long lgFileSize = -1;
        try {
            lgFileSize = file.getTotalSpace();
        }
        catch(IllegalArgumentException ex) {
            lgFileSize = -1;
        }
        return lgFileSize;
    }

    /**
     * Gets the memory size
     * @hide
     */
    private static long getFreeMemorySize(File file) {
        // Returns -1 if IllegalArgumentException is caught. A null file throws
        // NullPointerException, which readLogSettings catches only for the external directory.
        long lgFreeSize = -1;
        try {
            lgFreeSize = file.getFreeSpace();
        }
        catch(IllegalArgumentException ex) {
            lgFreeSize = -1;
        }
        return lgFreeSize;
    }
}
