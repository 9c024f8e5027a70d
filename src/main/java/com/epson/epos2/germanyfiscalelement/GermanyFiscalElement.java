/*
 * Controls a device through a native handle. The constructor creates the handle; connect,
 * disconnect, operate and getStatus pass it to native calls; finalize disconnects and destroys it.
 * A handle of 0 means none exists: checkHandle turns that into status 255, the string getters
 * return an empty string, and the listener setters do nothing. Receive and connection events
 * arrive through onGfeReceive and onConnection, which forward them to the listeners set on this
 * instance. Each call is logged through a logging class found by reflection, and each log entry is
 * tagged with the current handle.
 */
package com.epson.epos2.germanyfiscalelement;

import android.content.Context;
import android.util.Base64;

import com.epson.epos2.ConnectionListener;
import com.epson.epos2.Epos2Exception;
import com.epson.epos2.storage.ConnectionInfo;

import java.lang.reflect.Method;

/**
 * This is the class to control a fiscal element device for Germany.
 */
public class GermanyFiscalElement {
    //--------------------------------------------------------------------------
    //      Constants
    //--------------------------------------------------------------------------

    public static final int FALSE = 0;
    public static final int TRUE  = 1;
    public static final int PARAM_DEFAULT    = -2;

    /**
     * connection(EVENT Type): auto reconnecting
     */
    public static final int EVENT_RECONNECTING = 0x00000000;
    /**
     * connection(EVENT Type): auto reconnect success
     */
    public static final int EVENT_RECONNECT = 0x00000001;
    /**
     * connection(EVENT Type): disconnect
     */
    public static final int EVENT_DISCONNECT = 0x00000002;

    private static final int NO_EXCEPTION = 0;

    /**
     * Passed to the return log in place of an error status when a string getter falls back to an
     * empty string or gets null from native code.
     */
    private static final int RETURN_NULL_CHARACTER = 256;

    /**
     * Passed to the return log when getStatus gets null from native code.
     */
    private static final int RETURN_NULL = 257;

    //--------------------------------------------------------------------------
    //      Attributes
    //--------------------------------------------------------------------------

    private long mGfeHandle = 0;
    /**
     * Stored by the constructor and passed to every native connect.
     */
    private Context mContext = null;

    /**
     * Static, so it is shared by all instances and holds the connection value of the most recent
     * non-null status read by any of them.
     */
    private static int connection = 0;

    /**
     * While null, connection events are only logged.
     */
    private ConnectionListener mConnectionListener = null;

    /**
     * While null, received messages are only logged.
     */
    private ReceiveListener mReceiveListener = null;

    //--------------------------------------------------------------------------
    //     Load libraries
    //--------------------------------------------------------------------------
    static {
        // Only NoClassDefFoundError is absorbed; other errors from loading the library propagate
        // out of class initialization.
        try {
            System.loadLibrary("epos2");
        }
        catch (NoClassDefFoundError e) {
            // Nothing
        }
    }

    //--------------------------------------------------------------------------
    //    Constructor
    //--------------------------------------------------------------------------

    /**
     * Constructs an instance of the GermanyFiscalElement class.
     *
     * @param context The application context.
     *
     * @throws Epos2Exception Failed in creating the native handle.
     */
    public GermanyFiscalElement(Context context) throws
            Epos2Exception {
        // Logging is set up first, so the constructor's own call is logged. The handle is still 0
        // here, so this entry is tagged with 0.
        initializeOuputLogFunctions(context);
        outputLogCallFunction("GermanyFiscalElement", context);

        ConnectionInfo.setStoragePath(context);

        try {
            // The native environment is initialized by reflection. A failure is logged and printed
            // but does not stop construction, so the handle is still created below.
            Class NativeInitializerClass = Class.forName("com.epson.epos2.NativeInitializer");
            Method NativeInitializerMethod = NativeInitializerClass.getDeclaredMethod("initializeNativeEnv", Context.class);
            NativeInitializerMethod.setAccessible(true);
            NativeInitializerMethod.invoke(NativeInitializerClass, context);
        } catch (Exception e) {
            outputException("GermanyFiscalElement", e);
            e.printStackTrace();
        }

        // Set Context
        mContext = context;

        // If the native handle cannot be created, this throws, so the constructor fails and no
        // return entry is logged.
        initializeGfeInstance();

        outputLogReturnFunction("GermanyFiscalElement", NO_EXCEPTION, context);
    }


    //--------------------------------------------------------------------------
    //    Public method
    //--------------------------------------------------------------------------
    /**
     * Connects to the device.
     * @param target The connection target.
     * @param timeout Specifies the command waiting time (in milliseconds).
     *
     * @throws Epos2Exception Failed in connecting to the device.
     *
     */
    public void connect(String target, int timeout) throws Epos2Exception {
        // A null target fails with status 1 before the handle is checked, so with no handle and a
        // null target the caller sees 1, not 255. The timeout is widened to long for the native
        // call, and any non-zero native result is thrown as the status.
        outputLogCallFunction("connect", target, timeout);

        try {
            if(target == null) {
                throw new Epos2Exception(
                        1
                );
            }

            checkHandle();

            int result = nativeEpos2Connect(mGfeHandle, target, timeout, mContext);

            if (result != NO_EXCEPTION) {
                throw new Epos2Exception(result);
            }
        }
        catch (Epos2Exception e) {
            outputException("connect", e);
            outputLogReturnFunction("connect", e.getErrorStatus(), target, timeout);
            throw e;
        }
        outputLogReturnFunction("connect", NO_EXCEPTION, target, timeout);
    }

    /**
     * Disconnects from the GermanyFiscalElement Device.
     *
     * @throws Epos2Exception Failed in disconnecting from the device.
     *
     */
    public void disconnect() throws Epos2Exception {
        // Fails with 255 when there is no handle; otherwise any non-zero native result becomes the
        // thrown status. The handle is not released here; only finalize destroys it.
        outputLogCallFunction("disconnect");

        try {
            checkHandle();

            int result = nativeEpos2Disconnect(mGfeHandle);

            if (result != NO_EXCEPTION) {
                throw new Epos2Exception(result);
            }
        }
        catch (Epos2Exception e) {
            outputException("disconnect", e);
            outputLogReturnFunction("disconnect", e.getErrorStatus());
            throw e;
        }
        outputLogReturnFunction("disconnect", NO_EXCEPTION);
    }

    /**
     * Obtains the status of the GermanyFiscalElement device and its connection.
     *
     * @return Returns an instance of the GermanyFiscalElementStatusInfo class,
     * or null if none is available.
     */
    public GermanyFiscalElementStatusInfo getStatus() {
        // Unlike the other calls, this does not check the handle, so a 0 handle is passed to the
        // native call as it is. A non-null status also updates the shared connection field, which
        // is logged; a null status is logged with RETURN_NULL and returned to the caller.
        outputLogCallFunction("getStatus");

        GermanyFiscalElementStatusInfo status = null;

        status = nativeEpos2GetStatus(mGfeHandle);
        if(status != null){
            connection = status.getConnection();
            outputLogReturnFunction("getStatus", NO_EXCEPTION, "connection->" + connection);
        }else{
            outputLogReturnFunction("getStatus", RETURN_NULL);
        }

        return status;
    }

    /**
     * JSON command request method.
     *
     * @param request Command details in JSON format.
     * @param timeout Specifies the command waiting time (in milliseconds).
     * @throws Epos2Exception Failed in executing the command request.
     *
     */
    public void operate(String request,int timeout) throws Epos2Exception {
        // The handle is checked before the request, so with no handle a null request yields 255,
        // not 1. Neither the request nor the timeout is written to the log.
        outputLogCallFunction("operate");

        try {
            checkHandle();

            if(request == null) {
                throw new Epos2Exception(
                        1
                );
            }

            int result = nativeEpos2Operate(mGfeHandle,request,timeout);

            if (result != NO_EXCEPTION) {
                throw new Epos2Exception(result);
            }
        }
        catch (Epos2Exception e) {
            outputException("operate", e);
            outputLogReturnFunction("operate", e.getErrorStatus());
            throw e;
        }
        outputLogReturnFunction("operate", NO_EXCEPTION);
    }

    /**
     * Get Administrator Password.
     *
     * @return Administrator Password.
     */
    public String getAdmin() {
        outputLogCallFunction("getAdmin");
        // With no handle, this returns an empty string without calling native code. Otherwise the
        // native result is returned unchanged and may be null. The password is never passed to the
        // log, unlike the location in getLocation.
        if (mGfeHandle == 0) {
            outputLogReturnFunction("getAdmin", RETURN_NULL_CHARACTER);
            return "";
        }
        String adminPasswd = "";

        adminPasswd = nativeEpos2GetAdmin(mGfeHandle);
        if (adminPasswd != null) { // case nativeEpos2GetAdmin() returns not null.
            outputLogReturnFunction("getAdmin",NO_EXCEPTION);
        } else {
            outputLogReturnFunction("getAdmin",RETURN_NULL_CHARACTER);
        }
        return adminPasswd;
    }


    /**
     * Get Location.
     * @return Location.
     */
    public String getLocation() {
        outputLogCallFunction("getLocation");
        // Same rules as getAdmin, except that a non-null location is included in the return log
        // entry.
        if (mGfeHandle == 0) {
            outputLogReturnFunction("getLocation", RETURN_NULL_CHARACTER);
            return "";
        }
        String location = "";

        location = nativeEpos2GetLocation(mGfeHandle);
        if (location != null) { // case nativeEpos2GetLocation() returns not null.
            outputLogReturnFunction("getLocation",NO_EXCEPTION, location);
        } else {
            outputLogReturnFunction("getLocation",RETURN_NULL_CHARACTER);
        }
        return location;
    }

    /**
     * Registers an ReceiveListener to process various received messages.
     * @param listener Specifies the event listener.
     */
    public void setReceiveEventListener(ReceiveListener listener)
    {
        // Does nothing while the handle is 0. Otherwise both branches store the argument, so
        // passing null removes the listener.
        if (mGfeHandle == 0) {
            return;
        }
        if (listener != null) {
            mReceiveListener = listener;
        }
        else {
            mReceiveListener = null;
        }
    }

    /**
     * Registers an ConnectionListener to process connection events.
     * @param listener Specifies the event listener.
     *
     */
    public void setConnectionEventListener(ConnectionListener listener)
    {
        // Same rules as setReceiveEventListener: no effect while the handle is 0, and null removes
        // the listener.
        if (mGfeHandle == 0) {
            return;
        }
        if (listener != null) {
            mConnectionListener = listener;
        }
        else {
            mConnectionListener = null;
        }
    }
    //--------------------------------------------------------------------------
    //   Public callback
    //--------------------------------------------------------------------------
    /**
     * @hide
     */
    private void onGfeReceive(int code, String data)
    {
        // Forwards the code and data to the receive listener, with this instance as the source.
        // Only the code is logged, never the data. With no listener, the event is logged and
        // dropped.
        outputLogCallFunction("onGfeReceive", code, this);
        if(mReceiveListener != null) {
            outputLogEvent("onGfeReceive", "code->", code);
            mReceiveListener.onGfeReceive(this, code, data);
        }
        outputLogReturnFunction("onGfeReceive", NO_EXCEPTION, code, this);
    }

    /**
     * @hide
     */
    private void onConnection(int eventType) {
        // Forwards the event type to the connection listener, with this instance as the source.
        // With no listener, the event is only logged.
        outputLogCallFunction("onConnection", eventType, this);
        if (mConnectionListener != null) {
            outputLogEvent("onConnection", "eventType->", eventType);
            mConnectionListener.onConnection(this, eventType);
        }
        outputLogReturnFunction("onConnection", NO_EXCEPTION, eventType, this);
    }

    //--------------------------------------------------------------------------
    //     Private Methods
    //--------------------------------------------------------------------------
    /**
     * @hide
     */
    protected void initializeGfeInstance() throws Epos2Exception {
        // The native call writes the new handle into element 0 of a one-element array used as an
        // out parameter. The field is assigned only when the status is zero, so a failed creation
        // leaves mGfeHandle at 0 and throws that status. The array slot is cleared after the copy.
        long [] gfeHandle = new long[1];
        gfeHandle[0] = 0L;

        int status = nativeEpos2CreateHandle(gfeHandle);

        if (status != NO_EXCEPTION) {
            throw new Epos2Exception(status);
        }

        mGfeHandle = gfeHandle[0];

        gfeHandle[0] = 0L;
    }
    //--------------------------------------------------------------------------
    //    Native methods
    //--------------------------------------------------------------------------

    private native int nativeEpos2Connect(long handle, String target, long timeout,Object context);

    private native int nativeEpos2Disconnect(long handle);

    private native int nativeEpos2CreateHandle(long[] handle);

    private native int nativeEpos2DestroyHandle(long handle);

    protected native GermanyFiscalElementStatusInfo nativeEpos2GetStatus(long handle);

    protected native String nativeEpos2GetAdmin(long handle);

    protected native String nativeEpos2GetLocation(long handle);


    protected native int nativeEpos2Operate(long handle,String request,long timeout);




    //--------------------------------------------------------------------------
    //    Private methods
    //--------------------------------------------------------------------------
    private void CreateDecodeData(String logo) {

        if (logo == null) {
            return;
        }

        // Decodes the Base64 text with default flags into decodeData and records its length. A
        // null logo returns early and leaves any earlier data in place. Base64.decode throws
        // IllegalArgumentException on malformed input, and it is not caught here.
        decodeData =  Base64.decode(logo, Base64.DEFAULT);
        decodeDataSize = decodeData.length;
    }

    private void DestroyDecodeData() {
        // Resets both fields together, so decodeDataSize stays equal to the array length (0 for no
        // data).
        decodeData = null;
        decodeDataSize = 0;
    }

    /**
     * Disconnects and releases the native handle.
     */
    @Override
    protected void finalize()
            throws Throwable {
        // Logged with the handle before it is released. The listeners are cleared first, so no
        // further events reach them. The native disconnect result is ignored, the handle is
        // destroyed, and mGfeHandle is set to 0 so later calls see no handle. super.finalize runs
        // even if a native call throws.
        outputLogCallFunction("finalize");
        mReceiveListener = null;
        mConnectionListener = null;

        try {
            if (mGfeHandle != 0) {
                nativeEpos2Disconnect(mGfeHandle);
                nativeEpos2DestroyHandle(mGfeHandle);
                mGfeHandle = 0;
            }
        }
        finally {
            super.finalize();
        }
        // Logged after the handle is zeroed, so this entry is tagged with 0 instead of the
        // released handle.
        outputLogReturnFunction("finalize", NO_EXCEPTION);
    }

    /**
     * @hide
     */
    protected void checkHandle() throws Epos2Exception {
        // Used by connect, disconnect and operate. The getters and listener setters test the
        // handle themselves and return quietly instead of throwing.
        if (mGfeHandle == 0) {
            throw new Epos2Exception(
                    255
            );
        }
    }

    /**
     * Package-private. CreateDecodeData fills it and DestroyDecodeData clears it, with
     * decodeDataSize kept equal to the array length.
     */
    byte[] decodeData = null;
    int decodeDataSize = 0;

    /**
     * Unlike in Discovery, these lookups are made per instance, and the log settings are read from
     * the constructor's context.
     */
    private Class<?> mClassOutputLog = null;
    private Method mOutputLogCallFunctionMethod = null;
    private Method mOutputLogReturnFunctionMethod = null;
    private Method mOutputExceptionMethod = null;
    private Method mOutputLogEventMethod = null;
    private Method mReadLogSettingsMethod = null;

    /**
     * Resolves four logging methods plus readLogSettings, then calls readLogSettings with the
     * context. The first failure is printed and skips everything after it, including reading the
     * settings, so the unresolved Method fields stay null.
     */
    private void initializeOuputLogFunctions(Context context) throws Epos2Exception {
        try
        {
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

            mReadLogSettingsMethod = mClassOutputLog.getDeclaredMethod(
                    "readLogSettings",
                    Context.class
            );
            mReadLogSettingsMethod.setAccessible(true);

            mReadLogSettingsMethod.invoke(mClassOutputLog, context);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each helper passes mGfeHandle as the second argument, so entries show the handle at the time
     * of the call: 0 before initializeGfeInstance succeeds and after finalize. Failures, including
     * a NullPointerException from a method that was never resolved, are swallowed, so logging
     * cannot change a call's result.
     */
    private void outputLogCallFunction(String methodName, Object... param) {
        try {
            mOutputLogCallFunctionMethod.invoke(mClassOutputLog, methodName, mGfeHandle, param);
        } catch (Exception e) {
            //nothing
        }
    }

    private void outputLogReturnFunction(String methodName, int exception, Object... param) {
        try {
            mOutputLogReturnFunctionMethod.invoke(mClassOutputLog, methodName, mGfeHandle, exception, param);
        } catch (Exception e) {
            //nothing
        }
    }

    private void outputException(String methodName, Exception exception) {
        try {
            mOutputExceptionMethod.invoke(mClassOutputLog, methodName, mGfeHandle, exception);
        } catch (Exception e) {
            //nothing
        }
    }

    private void outputLogEvent(String methodName, Object... param) {
        try {
            mOutputLogEventMethod.invoke(mClassOutputLog, methodName, mGfeHandle, param);
        } catch (Exception e) {
            //nothing
        }
    }
}
