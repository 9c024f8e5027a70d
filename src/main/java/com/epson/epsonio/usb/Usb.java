/*
 * Holds the per-adapter handle and a logging hook shared by every adapter. checkHandle compares a
 * caller's handle with mHandle to tell whether the handle belongs to this adapter. Logging is
 * bound once, when the class loads, by reflection to a static outputLogInfo(long, Object[]) on
 * com.epson.epos2.OutputLog. outputLogInfo then forwards its arguments to that method with 0 as
 * the first argument.
 */
package com.epson.epsonio.usb;

import java.lang.reflect.Method;

/**
 * Base of the adapters NetUsb keeps: DeviceUsb for a USB device and AoaUsb for an accessory.
 * Each adapter overrides the operations below; the versions here support nothing and return 255,
 * or false.
 */
public class Usb {
    /**
     * -1 serves both as the closed handle and as getUsbType's no-type value.
     */
    private static final int M_INVALID_HANDLE_INDEX = -1;
    /**
     * The same 255 system-error status that EpsonIoException defaults to.
     */
    private static final int M_ERR_FAILURE = 255;

    /**
     * Set by a successful open and reset to -1 by close, so a closed adapter matches no handle
     * NetUsb gives out.
     */
    protected int mHandle = M_INVALID_HANDLE_INDEX;

    /**
     * Both are set by the static initializer; the method stays null when either lookup fails, and
     * outputLogInfo then logs nothing.
     */
    private static Class<?> mClassOutputLog = null;
    private static Method mOutputLogInfoMethod = null;

    static {
        // Without the log class, the method stays null and outputLogInfo does nothing.
        try {
            initializeOuputLogFunctions();
        }
        catch (NoClassDefFoundError e) {
        }
    }

    public int requestPermission(Object context, String deviceName, int[] timeout) {
        return M_ERR_FAILURE;
    }

    public int open(int handle, Object context) {
        return M_ERR_FAILURE;
    }

    public int close() {
        return M_ERR_FAILURE;
    }

    public int write(byte[] buffer, int offset, int length, int[] timeout, int[] writeLength) {
        return M_ERR_FAILURE;
    }

    public int read(byte[] buffer, int offset, int length, int[] timeout, int[] readLength) {
        return M_ERR_FAILURE;
    }

    /**
     * 0 for a device, 1 for an accessory, -1 here.
     */
    public int getUsbType() {
        return M_INVALID_HANDLE_INDEX;
    }

    public int setUsbInfo(String deviceName) {
        return M_ERR_FAILURE;
    }

    public int enableFlowControl(int flowControl) {
        return M_ERR_FAILURE;
    }

    public int getOnlineTMStatus(int[] status) {
        return M_ERR_FAILURE;
    }

    public int getOnlineDMStatus(int[] status) {
        return M_ERR_FAILURE;
    }

    public boolean isPowerOn() {
        return false;
    }

    public boolean checkDevice(String deviceName) {
        return false;
    }

    public boolean checkHandle(int handle) {
        // Compares with ==, so a closed or never-opened adapter matches only a handle of -1.
        return (this.mHandle == handle);
    }

    private static void initializeOuputLogFunctions() {
        try {
            // Class.forName throws ClassNotFoundException when the class is absent, which the
            // catch below handles; a NoClassDefFoundError goes up to the static block instead.
            mClassOutputLog = Class.forName("com.epson.epos2.OutputLog");
            mOutputLogInfoMethod = mClassOutputLog.getDeclaredMethod("outputLogInfo",
                    new Class<?>[] { Long.TYPE, Object[].class });
            // Lets the call go through even if the method is not public.
            mOutputLogInfoMethod.setAccessible(true);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every failure is swallowed, so logging never changes a caller's result.
     */
    protected static void outputLogInfo(Object... parameters) {
        try {
            // The receiver is ignored for a static method; the arguments become the long 0 and the
            // whole parameters array as the method's Object[]. A null method after a failed lookup
            // throws here, and the catch swallows it.
            mOutputLogInfoMethod.invoke(mClassOutputLog, 0L, (Object) parameters);
        }
        catch (Exception e) {
            // do nothing.
        }
    }
}
