/*
 * Runs one process-wide device search at a time. start records the listener, asks the native
 * library to begin searching with the given filter, and marks the search as running; stop asks the
 * native library to end it and clears both. Each found device comes back through onDiscovery,
 * which hands it to the stored listener. All state is static, and start and stop are synchronized
 * on the class, so a second start before stop, or a stop without a start, fails with status 5.
 * Each step is logged through methods of a logging class that is located by reflection when this
 * class loads.
 */
package com.epson.epos2.discovery;

import android.content.Context;

import com.epson.epos2.Epos2Exception;

import java.lang.reflect.Method;

public class Discovery {
    /**
     * Shared by every caller. It is set just before the native start, reset if that start returns
     * non-zero, and cleared by a successful stop.
     */
    static private DiscoveryListener mDiscoveryListener = null;
    /**
     * Only changed inside start and stop, which are synchronized, so checking and updating it
     * cannot interleave between threads.
     */
    static private boolean mRunning = false;

    static {
        // Loads the native code and resolves the logging methods once per class load. Only
        // NoClassDefFoundError is absorbed here; initializeOuputLogFunctions handles its own
        // lookup failures.
        try {
            System.loadLibrary("epos2");
            initializeOuputLogFunctions();
        } catch (NoClassDefFoundError e) {
            // Nothing
        }
    }

    /**
     * @return true while discovery is running.
     */
    static private boolean isRunning() {
        return mRunning;
    }

    static private void setRunning(boolean running) {
        mRunning = running;
    }

    /**
     * Checks run in this order: already running gives status 5, then a null context, option or
     * listener gives status 1, then any non-zero native result is thrown unchanged. Each
     * Epos2Exception is logged with its status and rethrown, so the caller sees the same status
     * the log records.
     */
    static public synchronized void start(Context context, FilterOption option,
                                          DiscoveryListener listener) throws Epos2Exception {
        outputLogCallFunction(
                "start", context, option.getPortType(), option.getBroadcast(),
                option.getDeviceModel(), option.getEpsonFilter(), option.getDeviceType(),
                option.getBondedDevices(), listener
        );

        try {
            if (isRunning()) {
                throw new Epos2Exception(
                        5
                );
            }

            if (context == null || option == null || listener == null) {
                throw new Epos2Exception(
                        1
                );
            }

            // The listener is stored before the native call and cleared if that call returns
            // non-zero, so a failed start leaves no listener registered.
            mDiscoveryListener = listener;
            int result = nativeEpos2DiscoveryStart(context, option);

            if (result != NO_EXCEPTION) {
                mDiscoveryListener = null;
                throw new Epos2Exception(
                        result
                );
            }

            // The flag is set only after the native start succeeded. A throw above leaves it
            // false, so start may be called again.
            setRunning(true);
        }
        catch (Epos2Exception error) {
            outputException("start", error);
            outputLogReturnFunction("start", error.getErrorStatus());
            throw error;
        }
        outputLogReturnFunction(
                "start", NO_EXCEPTION, context, option.getPortType(), option.getBroadcast(),
                option.getDeviceModel(), option.getEpsonFilter(), option.getDeviceType(),
                option.getBondedDevices(), listener
        );
    }

    /**
     * Fails with status 5 when no search is running. When the native stop returns non-zero, the
     * listener and running flag are left as they were, so the search still counts as running and
     * stop may be retried.
     */
    static public synchronized void stop() throws Epos2Exception {
        outputLogCallFunction("stop");

        try {
            if (!isRunning()) {
                throw new Epos2Exception(
                        5
                );
            }

            int result = nativeEpos2DiscoveryStop();

            if (result != NO_EXCEPTION) {
                throw new Epos2Exception(
                        result
                );
            }

            mDiscoveryListener = null;
            setRunning(false);
        }
        catch (Epos2Exception error) {
            outputException("stop", error);
            outputLogReturnFunction("stop", error.getErrorStatus());
            throw error;
        }
        outputLogReturnFunction("stop", NO_EXCEPTION);
    }

    /**
     * Hands a found device to the listener registered by start. When no listener is stored (before
     * start or after a successful stop), only the call and return are logged and the device is
     * dropped. The device fields are read for the event log only when a listener exists.
     */
    static protected void onDiscovery(final DeviceInfo deviceInfo) {
        outputLogCallFunction("onDiscovery", deviceInfo);
        if (mDiscoveryListener != null) {
            outputLogEvent(
                    "onDiscovery",
                    "deviceType->", deviceInfo.getDeviceType(),
                    "target->", deviceInfo.getTarget(),
                    "deviceName->", deviceInfo.getDeviceName(),
                    "ipAddress->", deviceInfo.getIpAddress(),
                    "macAddress->", deviceInfo.getMacAddress(),
                    "bdAddress->", deviceInfo.getBdAddress(),
                    "leBdAddress->", deviceInfo.getLeBdAddress()
            );
            mDiscoveryListener.onDiscovery(deviceInfo);
        }
        outputLogReturnFunction("onDiscovery", NO_EXCEPTION, deviceInfo);
    }

    private final static native int nativeEpos2DiscoveryStart(
            Object context,
            FilterOption discoveryOption
    );

    private final static native int nativeEpos2DiscoveryStop();

    /**
     * Native start and stop return this on success; any other value becomes the status of the
     * thrown Epos2Exception.
     */
    static private final int NO_EXCEPTION = 0;
    public final static int FALSE = 0;
    public final static int TRUE = 1;

    static private final int MODEL_TM_PRINTER = 1;
    static private final int MODEL_TM_INTELLIGENT = 2;

    public final static int FILTER_NONE = 1;

    /**
     * PORTTYPE_ALL, MODEL_ALL and TYPE_ALL all equal the zero defaults that a new FilterOption
     * holds for the same settings.
     */
    public final static int PORTTYPE_ALL = 0;
    public final static int PORTTYPE_TCP = 1;
    public final static int PORTTYPE_BLUETOOTH = 2;
    public final static int PORTTYPE_USB = 3;
    public final static int PORTTYPE_BLUETOOTH_LE = 4;


    public final static int MODEL_ALL = 0;



    /**
     * Equal to FALSE, that is 0.
     */
    public final static int FILTER_NAME = FALSE;


    public final static int TYPE_ALL = 0;
    public final static int TYPE_PRINTER = 1;
    public final static int TYPE_HYBRID_PRINTER = 2;
    public final static int TYPE_DISPLAY = 3;
    public final static int TYPE_KEYBOARD = 4;
    public final static int TYPE_SCANNER = 5;
    public final static int TYPE_SERIAL = 6;
    public final static int TYPE_CCHANGER = 7;
    public final static int TYPE_POS_KEYBOARD = 8;
    public final static int TYPE_CAT = 9;
    public final static int TYPE_MSR = 10;
    public final static int TYPE_OTHER_PERIPHERAL = 11;
    public final static int TYPE_GFE = 12;

    // No initializers here: the static block above has already filled these in.
    private static Class<?> mClassOutputLog;
    private static Method mOutputLogCallFunctionMethod;
    private static Method mOutputLogReturnFunctionMethod;
    private static Method mOutputExceptionMethod;
    private static Method mOutputLogEventMethod;

    /**
     * Looks up four methods of the logging class by name and exact parameter types and makes them
     * accessible. The first failure is printed and skips the lookups after it, so those Method
     * fields stay null.
     */
    private static void initializeOuputLogFunctions() {
        try {
            mClassOutputLog = Class.forName("com.epson.epos2.OutputLog");

            mOutputLogCallFunctionMethod = mClassOutputLog.getDeclaredMethod(
                    "outputLogCallFunction",
                    String.class,
                    long.class,
                    Object[].class
            );
            mOutputLogCallFunctionMethod.setAccessible(true);

            mOutputLogReturnFunctionMethod = mClassOutputLog.getDeclaredMethod(
                    "outputLogReturnFunction",
                    String.class,
                    long.class,
                    int.class,
                    Object[].class
            );
            mOutputLogReturnFunctionMethod.setAccessible(true);

            mOutputExceptionMethod = mClassOutputLog.getDeclaredMethod(
                    "outputException",
                    String.class,
                    long.class,
                    Exception.class
            );
            mOutputExceptionMethod.setAccessible(true);

            mOutputLogEventMethod = mClassOutputLog.getDeclaredMethod(
                    "outputLogEvent",
                    String.class,
                    long.class,
                    Object[].class
            );
            mOutputLogEventMethod.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each helper passes 0 as the long second argument, because this class has no handle. Any
     * exception, including the NullPointerException from a method that was never resolved, is
     * swallowed, so logging cannot change the outcome of start, stop or onDiscovery.
     */
    private static void outputLogCallFunction(String methodName, Object... param) {
        try {
            mOutputLogCallFunctionMethod.invoke(mClassOutputLog, methodName, 0, param);
        } catch (Exception e) {
            //nothing
        }
    }

    private static void outputLogReturnFunction(String methodName, int exception, Object... param) {
        try {
            mOutputLogReturnFunctionMethod.invoke(mClassOutputLog, methodName, 0, exception, param);
        } catch (Exception e) {
            //nothing
        }
    }

    private static void outputException(String methodName, Exception exception) {
        try {
            mOutputExceptionMethod.invoke(mClassOutputLog, methodName, 0, exception);
        } catch (Exception e) {
            //nothing
        }
    }

    private static void outputLogEvent(String methodName, Object... param) {
        try {
            mOutputLogEventMethod.invoke(mClassOutputLog, methodName, 0, param);
        } catch (Exception e) {
            //nothing
        }
    }
}
