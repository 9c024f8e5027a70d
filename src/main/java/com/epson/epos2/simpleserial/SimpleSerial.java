/*
 * Drives a serial device through a native handle. The constructor sets up reflective logging, the
 * storage path and the native environment, then creates the handle that connect, disconnect,
 * sendCommand and the status queries pass to native methods. A handle of 0 means none exists: the
 * throwing methods report status 255 via checkHandle, getAdmin and getLocation return "", and the
 * listener setters store nothing. Receive and connection events are forwarded to the stored
 * listeners. Calls are logged through methods found by reflection, and logging failures are
 * ignored.
 */
package com.epson.epos2.simpleserial;

import android.content.Context;

import com.epson.epos2.ConnectionListener;
import com.epson.epos2.Epos2Exception;
import com.epson.epos2.storage.ConnectionInfo;

import java.lang.reflect.Method;

/**
 *
 * This class allows the application to control simple serial interface devices. 
 */
public class SimpleSerial {

    /**
     * These codes go only to the return logger: NO_EXCEPTION on success, RETURN_NULL_CHARACTER
     * when getAdmin or getLocation yield "" or null, and RETURN_NULL when getStatus yields null.
     */
    private static final int NO_EXCEPTION = 0;
    private static final int RETURN_NULL_CHARACTER = 0x100;
    private static final int RETURN_NULL = 0x101;

    /**
     * RECONNECTING(0x0) : Reconnecting event.
     * RECONNECT(0x1) : Reconnect event.
     * DISCONNECT(0x2) : Disconnect event.
     */
    public static final int EVENT_RECONNECTING = 0x0;
    public static final int EVENT_RECONNECT = 0x1;
    public static final int EVENT_DISCONNECT = 0x2;

    public static final int TRUE = 0x1;
    public static final int FALSE = 0x0;
    public static final int PARAM_DEFAULT = -2;

    /**
     * Static, so the last connection value read by getStatus is shared by all instances; it is
     * written and logged only there.
     */
    private static int connection = 0;

    /**
     * Set by initializeSerialInstance and reset to 0 by finalize; every native call receives it.
     */
    private long mSerialHandle = 0;
    private Context mContext = null;
    private ReceiveListener mReceiveListener = null;
    private ConnectionListener mConnectionListener = null;

    /**
     * Resolved once per instance by initializeOuputLogFunctions. If one stays null, its output
     * helper throws inside its own try and logs nothing.
     */
    private Class<?> mClassOutputLog = null;
    private Method mOutputLogCallFunctionMethod = null;
    private Method mOutputLogReturnFunctionMethod = null;
    private Method mOutputExceptionMethod = null;
    private Method mOutputLogEventMethod = null;
    private Method mReadLogSettingsMethod = null;

    /**
     * The callers treat a return of 0 as success and any other value as an Epos2Exception status.
     * The new handle comes back through a one-element array.
     */
    private native int nativeEpos2CreateHandle(long[] handle);
    private native int nativeEpos2DestroyHandle(long handle);
    private native int nativeEpos2Connect(long handle, String address,
                                          long timeout, Object context);
    private native int nativeEpos2Disconnect(long handle);
    protected native int nativeEpos2SendCommand(long handle,
                                              byte[] data);
    protected native String nativeEpos2GetAdmin(long handle);
    protected native String nativeEpos2GetLocation(long handle);
    protected native SerialStatusInfo nativeEpos2GetStatus(long handle);

    static {
        try {
            // Runs once when the class loads; a NoClassDefFoundError here is ignored.
            System.loadLibrary("epos2");
        } catch (NoClassDefFoundError e) {
        }
    }

    /**
     * Public constructor
     *
     * @param context
     *              Application context.
     * @throws Epos2Exception
     *              if the native handle cannot be created.
     */
    public SimpleSerial(Context context)
            throws Epos2Exception {
        // Logging is initialized first so that this constructor's own call can be logged; the log
        // settings are read from the context at this point.
        initializeOuputLogFunctions(context);
        this.outputLogCallFunction("SimpleSerial", context);

        ConnectionInfo.setStoragePath(context);

        // The native initializer is invoked by reflection. Any failure is logged and printed, but
        // construction continues, so only the handle creation below can make the constructor
        // throw.
        try {
            Class<?> loaderClass =
                    Class.forName("com.epson.epos2.NativeInitializer");
            java.lang.reflect.Method initialize =
                    loaderClass.getDeclaredMethod("initializeNativeEnv",
                            Context.class);
            initialize.setAccessible(true);
            initialize.invoke(loaderClass, context);
        } catch (Exception ex) {
            this.outputException("SimpleSerial", ex);
            ex.printStackTrace();
        }

        // Stored for connect, which hands it to the native connect call.
        mContext = context;

        // A non-zero status throws here, so the closing return log line is then not written.
        initializeSerialInstance();

        this.outputLogReturnFunction("SimpleSerial", NO_EXCEPTION, context);
    }

    protected void initializeSerialInstance() throws Epos2Exception {

        long[] handle = new long[1];

        // Native code writes the new handle into slot 0. The slot is cleared after the handle is
        // copied into mSerialHandle.
        int ret = nativeEpos2CreateHandle(handle);

        if (ret != 0) {
            throw new Epos2Exception(ret);
        }

        mSerialHandle = handle[0];
        handle[0] = 0;
    }

    /**
     * Clears both listeners, then disconnects and destroys any live handle, ignoring their
     * statuses. Zeroing the handle stops a later pass from reusing it. super.finalize runs even if
     * a native call throws, and the closing log line then reports handle 0.
     */
    @Override
    protected void finalize()
            throws Throwable
    {
        this.outputLogCallFunction("finalize");
        mReceiveListener = null;
        mConnectionListener = null;

        try {
            if (0 != mSerialHandle) {
                nativeEpos2Disconnect(mSerialHandle);
                nativeEpos2DestroyHandle(mSerialHandle);
                mSerialHandle = 0;
            }
        }
        finally {
            super.finalize();
        }

        this.outputLogReturnFunction("finalize", NO_EXCEPTION);
    }

    /**
     * Connects to the simple serial interface device corresponding to the specified port number. 
     *
     * @param port
     *              Port setting.
     * @param timeout
     *              Timeout of waiting for connecting to a simple serial.
     * @throws Epos2Exception
     *              if the port is null, the handle is invalid or connecting fails.
     *              @see com.epson.epos2.Epos2Exception
     */
    public void connect(String port, int timeout)
            throws Epos2Exception {
        // A null port fails with status 1 before the handle is checked. Every failure is logged
        // with its status and rethrown unchanged. The int timeout is widened to long for the
        // native call.
        this.outputLogCallFunction("connect", port, timeout);

        try {
            if (port == null) {
                throw new Epos2Exception(1);
            }
            checkHandle();

            int ret = nativeEpos2Connect(mSerialHandle, port, timeout, mContext);

            if (ret != 0) {
                throw new Epos2Exception(ret);
            }
        }
        catch(Epos2Exception exception) {
            this.outputException("connect", exception);
            this.outputLogReturnFunction("connect", exception.getErrorStatus(), port, timeout);
            throw exception;
        }

        this.outputLogReturnFunction("connect", NO_EXCEPTION, port, timeout);
    }

    /**
     * Disconnects this instance of <code>SimpleSerial</code> class from the simple serial interface device. 
     *
     * @throws Epos2Exception
     *              if the handle is invalid or disconnecting fails.
     */
    public void disconnect()
            throws Epos2Exception {
        this.outputLogCallFunction("disconnect");

        try {
            checkHandle();

            int ret = nativeEpos2Disconnect(mSerialHandle);

            if (ret != 0) {
                throw new Epos2Exception(ret);
            }
        }
        catch(Epos2Exception exception) {
            this.outputException("disconnect", exception);
            this.outputLogReturnFunction("disconnect", exception.getErrorStatus());
            throw exception;
        }

        this.outputLogReturnFunction("disconnect", NO_EXCEPTION);
    }

    /**
     * Status 255 marks a missing handle for every method that calls this check.
     */
    protected void checkHandle() throws Epos2Exception {
        if (0 == mSerialHandle) {
            throw new Epos2Exception(255);
        }
    }

    /**
     * Sends commands to the simple serial interface device. 
     *
     * @param data
     *              Commands to be sent.
     * @throws Epos2Exception
     *              if the handle is invalid, the data is null or sending fails.
     *              @see com.epson.epos2.Epos2Exception
     */
    public void sendCommand(byte[] data)
            throws Epos2Exception {
        // The handle is checked before the data, so with no handle a null array reports 255 rather
        // than 1; this is the reverse of the order in connect.
        this.outputLogCallFunction("sendCommand", data);

        try {
            checkHandle();

            if (data == null) {
                throw new Epos2Exception(1);
            }

            int ret = nativeEpos2SendCommand(mSerialHandle, data);

            if (ret != 0) {
                throw new Epos2Exception(ret);
            }
        }
        catch(Epos2Exception exception) {
            this.outputException("sendCommand", exception);
            this.outputLogReturnFunction("sendCommand", exception.getErrorStatus(), data);
            throw exception;
        }

        this.outputLogReturnFunction("sendCommand", NO_EXCEPTION, data);
    }

    /**
     * Registers an event listener in order to receive data from the simple serial interface device. 
     * If this method is invoked with a null <code>listener</code>, the event listener is unregistered. 
     *
     * @param listener
     *              An event listener to receive data.
     */
    public void setReceiveEventListener(ReceiveListener listener) {

        // With no handle the call is ignored, so any listener already stored stays in place.
        // Passing null clears the listener. No return line is logged.
        this.outputLogCallFunction("setReceiveEventListener", listener);

        if (0 == mSerialHandle) {
            return;
        }

        if (listener != null) {
            mReceiveListener = listener;
        } else {
            mReceiveListener = null;
        }
    }

    /**
     * Called when data is received from the simple serial interface device;
     * forwards it to the registered receive listener.
     *
     * @param data
     *         Data received from a simple serial
     */
    protected void onSimpleSerialReceive(byte[] data) {
        // The listener receives this instance and the raw bytes. The event line is logged only
        // when a listener is registered.
        this.outputLogCallFunction("onSimpleSerialReceive", data, this);

        if (mReceiveListener != null) {
            mReceiveListener.onSimpleSerialReceive(this, data);
            this.outputLogEvent("onSimpleSerialReceive", "data->", data);
        }

        this.outputLogReturnFunction("onSimpleSerialReceive", NO_EXCEPTION, data, this);
    }

    /**
     * Gets the status of this <code>SimpleSerial</code> instance. 
     */
    public SerialStatusInfo getStatus() {
        // The handle is not checked, so 0 is passed to native code when none exists. A null result
        // is logged as RETURN_NULL and returned as null, leaving connection unchanged.
        this.outputLogCallFunction("getStatus");

        SerialStatusInfo statusInfo = nativeEpos2GetStatus(mSerialHandle);

        if (statusInfo != null) {
            connection = statusInfo.getConnection();
            this.outputLogReturnFunction("getStatus", NO_EXCEPTION,
                    "connection->" + connection);
        }
        else {
            this.outputLogReturnFunction("getStatus", RETURN_NULL);
        }

        return statusInfo;
    }

    /**
     * Requests 'Admin' to
     * the simple serial interface device. 
     */
    public String getAdmin() {
        // Returns "" when there is no handle, but a null from native code is passed back as null.
        // Both cases are logged as RETURN_NULL_CHARACTER.
        this.outputLogCallFunction("getAdmin");

        if (0 == mSerialHandle) {
            this.outputLogReturnFunction("getAdmin", RETURN_NULL_CHARACTER);
            return "";
        }

        String admin = nativeEpos2GetAdmin(mSerialHandle);

        if (admin != null) {
            this.outputLogReturnFunction("getAdmin", NO_EXCEPTION, admin);
        }
        else {
            this.outputLogReturnFunction("getAdmin", RETURN_NULL_CHARACTER);
        }

        return admin;
    }

    /**
     * Requests 'Location' to
     * the simple serial interface device. 
     */
    public String getLocation() {
        // Uses the same handle and null rules as getAdmin.
        this.outputLogCallFunction("getLocation");

        if (0 == mSerialHandle) {
            this.outputLogReturnFunction("getLocation", RETURN_NULL_CHARACTER);
            return "";
        }

        String location = nativeEpos2GetLocation(mSerialHandle);

        if (location != null) {
            this.outputLogReturnFunction("getLocation", NO_EXCEPTION, location);
        }
        else {
            this.outputLogReturnFunction("getLocation", RETURN_NULL_CHARACTER);
        }

        return location;
    }

    /** 
     * Registers an event listener to receive connection events. 
     *
     * When an connection event is raised, 
     * the listener's <code>onConnection()</code> is called. 
     *
     * @param listener
     *            Connection event listener. 
     */
    public void setConnectionEventListener(ConnectionListener listener) {
        // Follows the same rules as setReceiveEventListener: no handle means no change, and null
        // clears the listener.
        this.outputLogCallFunction("setConnectionEventListener", listener);

        if (0 == mSerialHandle) {
            return;
        }

        if (listener != null) {
            mConnectionListener = listener;
        } else {
            mConnectionListener = null;
        }
    }

    /**
     * Passes this instance and the event type, one of the EVENT_ constants, to the listener. The
     * event is logged only when a listener is registered.
     */
    private void onConnection(int eventType) {
        this.outputLogCallFunction("onConnection", eventType, this);

        if (mConnectionListener != null) {
            mConnectionListener.onConnection(this, eventType);
            this.outputLogEvent("onConnection", "eventType->", eventType);
        }

        this.outputLogReturnFunction("onConnection", NO_EXCEPTION, eventType, this);
    }

    /**
     * Looks up each logging method in turn. The first failure ends the lookup and prints the stack
     * trace, leaving later Method fields null and readLogSettings uninvoked. Construction still
     * continues.
     */
    private void initializeOuputLogFunctions(Context context)
            throws Epos2Exception
    {
        try {
            mClassOutputLog = Class.forName("com.epson.epos2.OutputLog");

            mOutputLogCallFunctionMethod = mClassOutputLog.
                    getDeclaredMethod("outputLogCallFunction", String.class, long.class, Object[].class);
            mOutputLogCallFunctionMethod.setAccessible(true);

            mOutputLogReturnFunctionMethod = mClassOutputLog.
                    getDeclaredMethod("outputLogReturnFunction",
                            String.class, long.class, int.class, Object[].class);
            mOutputLogReturnFunctionMethod.setAccessible(true);

            mOutputExceptionMethod = mClassOutputLog.
                    getDeclaredMethod("outputException", String.class, long.class, Exception.class);
            mOutputExceptionMethod.setAccessible(true);

            mOutputLogEventMethod = mClassOutputLog
                    .getDeclaredMethod("outputLogEvent",
                            String.class, long.class, Object[].class);
            mOutputLogEventMethod.setAccessible(true);

            mReadLogSettingsMethod = mClassOutputLog.
                    getDeclaredMethod("readLogSettings",
                            Context.class);
            mReadLogSettingsMethod.setAccessible(true);
            mReadLogSettingsMethod.invoke(mClassOutputLog, context);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each output helper passes the method name, the current handle and the argument array as one
     * Object[] parameter. Any exception, including one from a null Method, is swallowed, so
     * logging never changes control flow.
     */
    private void outputLogCallFunction(String methodName, Object ... args) {
        try {
            mOutputLogCallFunctionMethod.invoke(mClassOutputLog, methodName, mSerialHandle, args);
        }
        catch (Exception ex) {
        }
    }

    private void outputLogReturnFunction(String methodName, int errorCode, Object ... args) {
        try {
            mOutputLogReturnFunctionMethod.invoke(mClassOutputLog, methodName, mSerialHandle, errorCode, args);
        }
        catch (Exception ex) {
        }
    }

    private void outputException(String methodName, Exception exception) {
        try {
            mOutputExceptionMethod.invoke(mClassOutputLog, methodName, mSerialHandle, exception);
        }
        catch (Exception ex) {
        }
    }

    private void outputLogEvent(String methodName, Object ... args) {
        try {
            mOutputLogEventMethod.invoke(mClassOutputLog, methodName, mSerialHandle, args);
        }
        catch (Exception ex) {
        }
    }
}
