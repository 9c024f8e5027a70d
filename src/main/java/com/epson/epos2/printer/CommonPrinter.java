/*
 * Shares one native printer handle, the context and the monitor interval with subclasses, and
 * gives them checkHandle plus four logging helpers. initializeOuputLogFunctions must run first: it
 * resolves the OutputLog methods by reflection once, and each helper then invokes the matching
 * method with the current handle value. Until that has run, or wherever resolution stopped, the
 * helpers do nothing.
 */
package com.epson.epos2.printer;

import android.content.Context;

import com.epson.epos2.Epos2Exception;

import java.lang.reflect.Method;

/**
 * Base of the printer classes: the native handle and context, the status-monitor interval that
 * each connect reapplies, the handle check and the log helpers that forward to OutputLog.
 */
public abstract class CommonPrinter {
    /**
     * Milliseconds between the native side's status checks. Subclasses pass mInterval to
     * nativeEpos2SetInterval after every successful connect.
     */
    private static final int INTERVAL_DEFAULT = 3000;

    /**
     * A value of 0 means no handle. Printer assigns it after native creation and zeroes it on
     * release, and checkHandle and every log entry read it.
     */
    protected long mPrinterHandle = 0;

    protected Context mContext = null;

    /**
     * It is protected and not final, so a subclass can change the interval before the next connect
     * applies it.
     */
    protected int mInterval = INTERVAL_DEFAULT;

    private Class<?> mClassOutputLog = null;
    private Method mOutputLogCallFunctionMethod = null;
    private Method mOutputLogReturnFunctionMethod = null;
    private Method mOutputExceptionMethod = null;
    private Method mOutputLogEventMethod = null;
    private Method mReadLogSettingsMethod = null;

    /**
     * Status 255 whenever there is no native handle: creation failed or finalize cleared it.
     */
    protected void checkHandle() throws Epos2Exception {
        if (mPrinterHandle == 0) {
            throw new Epos2Exception(Epos2Exception.ERR_FAILURE);
        }
    }

    /**
     * Any lookup or invoke failure is only printed. Method fields not yet assigned stay null, and
     * the helpers below then swallow every call, which turns logging off without an error.
     */
    protected void initializeOuputLogFunctions(Context context) {
        try {
            // The class is looked up by name at run time. A build without OutputLog raises
            // ClassNotFoundException here, which the catch absorbs, and logging stays off.
            mClassOutputLog = Class.forName("com.epson.epos2.OutputLog");

            mOutputLogCallFunctionMethod = mClassOutputLog.getDeclaredMethod(
                    "outputLogCallFunction", String.class, long.class, Object[].class);
            // setAccessible lets these declared methods be invoked even if they are not public,
            // since OutputLog sits in another package.
            mOutputLogCallFunctionMethod.setAccessible(true);

            mOutputLogReturnFunctionMethod = mClassOutputLog.getDeclaredMethod(
                    "outputLogReturnFunction", String.class, long.class, int.class, Object[].class);
            mOutputLogReturnFunctionMethod.setAccessible(true);

            mOutputExceptionMethod = mClassOutputLog.getDeclaredMethod(
                    "outputException", String.class, long.class, Exception.class);
            mOutputExceptionMethod.setAccessible(true);

            mOutputLogEventMethod = mClassOutputLog.getDeclaredMethod(
                    "outputLogEvent", String.class, long.class, Object[].class);
            mOutputLogEventMethod.setAccessible(true);

            mReadLogSettingsMethod = mClassOutputLog.getDeclaredMethod(
                    "readLogSettings", Context.class);
            mReadLogSettingsMethod.setAccessible(true);
            // The settings are read last, only after all five methods have resolved. A lookup
            // failure earlier jumps to the catch, so the settings are never read.
            mReadLogSettingsMethod.invoke(mClassOutputLog, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * mPrinterHandle is read at call time, so entries show 0 before creation and after finalize.
     */
    protected void outputLogCallFunction(String methodName, Object... args) {
        try {
            // args travels as one Object[], so it fills the trailing array parameter whole. The
            // entry is built from methodName, the current handle, then args.
            mOutputLogCallFunctionMethod.invoke(mClassOutputLog, methodName, mPrinterHandle, args);
        } catch (Exception e) { ; }
    }

    protected void outputLogReturnFunction(String methodName, int exception, Object... args) {
        try {
            // exception is the status to record: 0 for success, otherwise an error status such as
            // 255 or 257.
            mOutputLogReturnFunctionMethod.invoke(
                    mClassOutputLog, methodName, mPrinterHandle, exception, args);
        } catch (Exception e) { ; }
    }

    protected void outputException(String methodName, Exception e) {
        try {
            mOutputExceptionMethod.invoke(mClassOutputLog, methodName, mPrinterHandle, e);
        } catch (Exception ex) { ; }
    }

    protected void outputLogEvent(String methodName, Object... args) {
        try {
            mOutputLogEventMethod.invoke(mClassOutputLog, methodName, mPrinterHandle, args);
        } catch (Exception e) { ; }
    }

    protected native int nativeEpos2SetInterval(long printerHandle, long interval);

    protected native int nativeEpos2ClearCommandBuffer(long printerHandle);
}
