/*
 * Wraps one native keyboard handle, created in the constructor through the "epos2" library, behind
 * a Java API for connecting, disconnecting, reading status and reading the admin and location
 * strings. Every native call takes mPosKbdHandle, and zero in that field means no usable handle.
 * The expected order is construct, optionally register listeners, connect, query, then disconnect;
 * finalize disconnects and destroys the handle. Key presses and connection events arrive through
 * onPosKbdKeyPress and onConnection, which forward them to the registered listener if one is set.
 * Nearly every method is bracketed by call and return log entries sent by reflection to an
 * OutputLog class, and failures in that logging never reach the caller.
 */
package com.epson.epos2.poskeyboard;

import android.content.Context;

import com.epson.epos2.ConnectionListener;
import com.epson.epos2.Epos2Exception;
import com.epson.epos2.storage.ConnectionInfo;

import java.lang.reflect.Method;

/**
 * Holds one native handle per instance, plus the listeners and logging hooks that the handle's
 * events and calls go through.
 */
public class PosKeyboard {

    public   static final int FALSE                     = 0;
    public   static final int TRUE                      = 1;
    public   static final int EVENT_RECONNECTING        = 0;
    public   static final int EVENT_RECONNECT           = 1;
    public   static final int EVENT_DISCONNECT          = 2;
    public   static final int PARAM_DEFAULT             = -2;

    /**
     * These are passed to outputLogReturnFunction in place of a result code: 256 when getAdmin or
     * getLocation yields an empty or null string, and 257 when getStauts gets a null status.
     */
    private  static final int RETURN_NULL_CHARACTER     = 256;
    private  static final int RETURN_NULL               = 257;

    /**
     * Result code logged on success, and by callbacks that cannot fail.
     */
    private  static final int NO_EXCEPTION              = 0;

    static {
        // Only NoClassDefFoundError is caught here, so an UnsatisfiedLinkError from loadLibrary
        // still propagates when the class loads.
        try {
            System.loadLibrary("epos2");
        }
        catch(NoClassDefFoundError e) { }
    }

    // Communication
    private            long mPosKbdHandle;

    // Context
    private             Context mContext;

    // Event Listeners
    private             KeyPressListener mKeyPressListener;
    /**
     * Receives connection events through onConnection; null means events are only logged.
     */
    private             ConnectionListener mConnectionListener;

    // Variables
    private static      int connection;

    // Native Functions
    private native      int nativeEpos2CreateHandle(long[] outhandle);
    /**
     * Releases the native handle; only finalize calls it, after disconnecting.
     */
    private native      int nativeEpos2DestroyHandle(long handle);
    /**
     * Returns 0 on success; any other value is turned into an Epos2Exception by connect.
     */
    private native      int nativeEpos2Connect(
                                                long handle,
                                                String deviceName,
                                                long timeout,
                                                Object context);
    /**
     * Returns a status code; connect and disconnect treat nonzero as an error, but finalize
     * ignores it.
     */
    private native      int nativeEpos2Disconnect(long handle);
    /**
     * May return null; getStauts then logs RETURN_NULL and passes the null on to its caller.
     */
    protected native    PosKeyboardStatusInfo nativeEpos2GetStatus(long handle);
    protected native    java.lang.String nativeEpos2GetAdmin(long handle);
    protected native    java.lang.String nativeEpos2GetLocation(long handle);


    /**
     * <p>Public constructor method of PosKeyboard Class.</p>
     * <p>context parameter is object in context of current process.</p>
     * 
     * @param context The object in context of current process.
     * 
     * @throws Epos2Exception
     * 
    */
    public PosKeyboard(Context context) throws Epos2Exception {

        // Fields are reset before logging is set up, so the first log entries record handle 0.
        mPosKbdHandle                = 0;

        mContext                     = null;

        mKeyPressListener            = null;
        mConnectionListener          = null;

        // These stay null if initializeOuputLogFunctions fails; each output helper then throws
        // NullPointerException inside its own try and swallows it, so logging does nothing.
        mClassOutputLog              = null;
        mOutputLogCallFunctionMethod   = null;
        mOutputLogReturnFunctionMethod = null;
        mOutputExceptionMethod         = null;
        mOutputLogEventMethod          = null;
        mReadLogSettingsMethod         = null;

        // Must run before the first outputLog call, because it fills the Method fields those
        // helpers invoke.
        initializeOuputLogFunctions(context);
        outputLogCallFunction("PosKeyboard", context);

        // Called before the native handle is created.
        ConnectionInfo.setStoragePath(context);

        // Initialize native function env.
        try {
            // The native environment is set up by reflection; initializeNativeEnv is static, so
            // the receiver passed to invoke is ignored. A failure here is logged and printed, and
            // construction continues.
            Class initializer = Class.forName("com.epson.epos2.NativeInitializer");
            Method methods = initializer.getDeclaredMethod("initializeNativeEnv", Context.class);
            methods.setAccessible(true);
            methods.invoke(initializer, context);
        } catch (Exception e) {
            outputException("PosKeyboard", e);
            e.printStackTrace();
        }

        // Kept so that connect can pass it to the native layer.
        mContext      = context;

        // An Epos2Exception from handle creation leaves the constructor without the return log
        // entry and leaves mPosKbdHandle at 0.
        initializePosKbdInstance();
        outputLogReturnFunction("PosKeyboard", NO_EXCEPTION, context);
    }
    
    /**
     * <p>Connect to printer.</p>
     *
     * <p>Call this method to initiate communication with a printer.
     * In order to conduct further operations, this method must be 
     * successfully executed.</p>
     *
     * @param target    Identification information of printer to be connected.
     * @param timeout   Connection timeout.
     *
     * @see PosKeyboard#disconnect
     *
     * @throws Epos2Exception
     */
    public void connect(String target, int timeout) 
                          throws Epos2Exception {

        // Set either from the native result or to 1 for a null target; the catch below logs it
        // through getErrorStatus.
        int        result;

        outputLogCallFunction(
                              "connect",
                              target,
                              timeout);
        try {
            // A null target is rejected with status 1 before the handle is checked, and the same
            // catch block logs it.
            if (target == null) {
                // parameter error
                result = 1;
                throw new Epos2Exception(result);
            }

            // Throws status 255 when no native handle exists.
            checkHandle();

            // The int timeout widens to long for the native call; the stored context is passed
            // along.
            result = nativeEpos2Connect(mPosKbdHandle, target, timeout, mContext);
            if (result != 0) {
                throw new Epos2Exception(result);
            }
        }
        catch (Epos2Exception e) {
            outputException("connect", e);
            outputLogReturnFunction(
                                    "connect",
                                    e.getErrorStatus(),
                                    target,
                                    timeout);
            throw e;
        }

        outputLogReturnFunction(
                                "connect",
                                NO_EXCEPTION,
                                target,
                                timeout);
    }

    /**
     * <p>Disconnect from printer.</p>
     *
     * <p>After executing all operations, execute this method to end communication 
     * with the printer.</p>
     *
     * @see PosKeyboard#connect
     *
     * @throws Epos2Exception
    */
    public void disconnect() 
                          throws Epos2Exception {

        // Holds the native status; a nonzero value becomes an Epos2Exception.
        int result;

        outputLogCallFunction("disconnect");

        try {
            // Throws status 255 before any native call when the handle is 0.
            checkHandle();

            result = nativeEpos2Disconnect(mPosKbdHandle);
            if (result != 0) {
                throw new Epos2Exception(result);
            }
        }
        catch (Epos2Exception e) {
            outputException("disconnect", e);
            outputLogReturnFunction(
                                    "disconnect",
                                    e.getErrorStatus());
            throw e;
        }

        outputLogReturnFunction(
                                "disconnect",
                                NO_EXCEPTION);
    }

    /**
     * <p>The present printer status is acquired.</p>
     *
     * <p>Executing this method enables printer status at time of method execution to be obtained.</p>
     * <p>Refer to {@link PosKeyboardStatusInfo} class for the specifications of the PosKeyboardStatusInfo object.</p>
     *
     * @return {@link PosKeyboardStatusInfo}
     * 
     */
    public PosKeyboardStatusInfo getStauts() {

        // No handle check is made here, so a handle of 0 is still passed to the native call.
        PosKeyboardStatusInfo info = null;

        outputLogCallFunction("getStatus");

        info = nativeEpos2GetStatus(mPosKbdHandle);

        if (info != null) {
            // Stores the value in the static field connection, which all instances share, and uses
            // it here only in the log text.
            connection = info.getConnection();
            outputLogReturnFunction("getStatus",  
                                    NO_EXCEPTION,
                                    "connection->" + connection);
        } else {
            outputLogReturnFunction("getStatus", RETURN_NULL);
        }

        return info;
    }

    /**
     * <p>Set the keypress event listener.</p>
     *
     * <p>If a key is pressed, the onPosKbdKeyPress callback of the listener is called.</p>
     * 
     * @param kblistener	The registered event listener.
     *
     * @see KeyPressListener
     *
    */
    public void setKeyPressEventListener(KeyPressListener kblistener) {
        outputLogCallFunction(
                              "setKeyPressEventListener",
                              kblistener);

        // With a handle of 0 the call is only logged and the current listener is left as it was.
        if (mPosKbdHandle != 0) {
            // Both branches store the argument as given, so passing null clears the listener.
            if (kblistener != null) {
                mKeyPressListener = kblistener;
            } else {
                mKeyPressListener = null;
            }
        }
    }

    /**
     * <p>Keypress callback method.</p>
     *
     * <p>If keypress event occurs, PosKeyboard instance callback is invoked.</p>
     * 
     * @param keyData	The received data.
     *
    */
    protected void onPosKbdKeyPress(int keyData) {
         // The key data and this instance are logged whether or not a listener is set.
         outputLogCallFunction(
                               "onPosKbdKeyPress",
                               keyData,
                               this);

        // The event log entry is written only after the listener returns; if the listener throws,
        // the return log entry is skipped.
        if (mKeyPressListener != null) {
            mKeyPressListener.onPosKbdKeyPress(this, keyData);
            outputLogEvent("onPosKbdKeyPress", "posKeyCode->", keyData);
        }

        outputLogReturnFunction("onPosKbdKeyPress",
                                NO_EXCEPTION,
                                keyData,
                                this);
    }

    /**
     * <p>Set the connection event listener.</p>
     *
     * <p>If the connection status changes, the onConnection callback of the listener is called.</p>
     * 
     * @param connlistener	The registered event listener.
     *
     * @see ConnectionListener
     *
    */
    public void setConnectionEventListener(ConnectionListener connlistener) {
        // Follows the same rules as setKeyPressEventListener: ignored when the handle is 0, and
        // null clears.
        outputLogCallFunction(
                              "setConnectionEventListener",
                              connlistener);

        if (mPosKbdHandle != 0) {
            if (connlistener != null) {
                mConnectionListener = connlistener;
            } else {
                mConnectionListener = null;
            }
        }
    }

    /**
     * <p>Connection event callback method.</p>
     *
     * <p>If connection event occurs, PosKeyboard instance callback is invoked.</p>
     * 
     * @param connection   The connection event occurred.
     *
    */
    private void onConnection(int connection) {

        // Logged before dispatch, so events are recorded even when no listener is registered.
        outputLogCallFunction( "onConnection",
                               connection,
                               this);

        // The event type is forwarded unchanged, then logged under "eventType->".
        if (mConnectionListener != null) {
            mConnectionListener.onConnection(this, connection);
            outputLogEvent("onConnection", "eventType->", connection);
        }

        outputLogReturnFunction("onConnection",
                                NO_EXCEPTION,
                                connection,
                                this);
    }

    /**
     * <p>Acquires the printer default localization (Admin).</p>
     * 
     * @return admin strings
     *
    */
    public java.lang.String getAdmin() {

        // Returned as it is when no handle exists.
        String string = "";

        outputLogCallFunction("getAdmin");

        if (mPosKbdHandle == 0) {
            outputLogReturnFunction("getAdmin", RETURN_NULL_CHARACTER);
            return string;
        }

        // A null native result replaces the empty default, so the caller can get either "" or
        // null. Both cases are logged as RETURN_NULL_CHARACTER.
        string = nativeEpos2GetAdmin(mPosKbdHandle);
        if (string != null) {
            outputLogReturnFunction("getAdmin",
                                    NO_EXCEPTION,
                                    string);
        }
        else {
            outputLogReturnFunction("getAdmin", RETURN_NULL_CHARACTER);
        }

        return string;
    }

    /**
     * <p>Acquires the printer default localization (Location).</p>
     * 
     * @return location strings
     *
    */
    public java.lang.String getLocation() {

        // Returned as it is when no handle exists.
        String string = "";

        outputLogCallFunction("getLocation");

        if (mPosKbdHandle == 0) {
            outputLogReturnFunction("getLocation", RETURN_NULL_CHARACTER);
            return string;
        }

        // Follows the getAdmin pattern: a null from the native side is returned as null and logged
        // as RETURN_NULL_CHARACTER.
        string = nativeEpos2GetLocation(mPosKbdHandle);
        if (string != null) {
            outputLogReturnFunction("getLocation",
                                    NO_EXCEPTION,
                                    string);
        }
        else {
            outputLogReturnFunction("getLocation", RETURN_NULL_CHARACTER);
        }

        return string;
    }

    // Protected Methodes
    protected void initializePosKbdInstance() 
                                    throws Epos2Exception {
        // Creates the handle through a one-element array that the native function fills as an out
        // parameter.
        int         result;
        long[]      posKbdHandle = new long[1];
        posKbdHandle[0] = 0;

        result = nativeEpos2CreateHandle(posKbdHandle);
        // A nonzero result throws before mPosKbdHandle is assigned, so the field stays 0.
        if (result != 0) {
            throw new Epos2Exception(result);
        }

        mPosKbdHandle  = posKbdHandle[0];

        // Clears the local copy, leaving mPosKbdHandle as the only holder of the handle.
        posKbdHandle[0] = 0;
    }

    @Override
    protected void finalize()
        throws Throwable {
        outputLogCallFunction("finalize");

        // Listeners are dropped first, so no callback reaches them during teardown.
        mKeyPressListener   = null;
        mConnectionListener = null;

        try {
            // Disconnect runs before destroy, and its result is ignored. Setting the handle to 0
            // keeps a second pass from repeating either call.
            if (mPosKbdHandle != 0) {
                nativeEpos2Disconnect(mPosKbdHandle);
                nativeEpos2DestroyHandle(mPosKbdHandle);
                mPosKbdHandle = 0;
            }
        } finally {
            // Runs even if a native call throws; in that case the return log below is skipped.
            super.finalize();
        }

        // Logged after cleanup, so the entry records handle 0.
        outputLogReturnFunction("finalize", NO_EXCEPTION);
    }

    protected void checkHandle()
                          throws Epos2Exception {
        // Status 255 means no native handle; connect and disconnect rely on this check.
        if (mPosKbdHandle == 0) {
            throw new Epos2Exception(255);
        }
    }

    
    // Output Log
    private Class<?> mClassOutputLog;
    /**
     * Each Method field points to a static method of OutputLog that takes a function or event
     * name, the handle as long and extra arguments.
     */
    private Method mOutputLogCallFunctionMethod;
    private Method mOutputLogReturnFunctionMethod;
    private Method mOutputExceptionMethod;
    private Method mOutputLogEventMethod;
    private Method mReadLogSettingsMethod;

    /**
     * Looks up the methods in order and then calls readLogSettings with the context. On the first
     * failure the trace is printed, fields already found keep their values and the rest stay null.
     */
    private void initializeOuputLogFunctions(Context context) throws Epos2Exception {
        try {
            mClassOutputLog = Class.forName("com.epson.epos2.OutputLog");
            // These parameter lists must match OutputLog's declarations exactly, or
            // getDeclaredMethod throws and logging is turned off from that point on.
            mOutputLogCallFunctionMethod = mClassOutputLog.getDeclaredMethod("outputLogCallFunction", String.class, long.class, Object[].class);  
            mOutputLogCallFunctionMethod.setAccessible(true);
            mOutputLogReturnFunctionMethod = mClassOutputLog.getDeclaredMethod("outputLogReturnFunction", String.class, long.class, int.class, Object[].class);
            mOutputLogReturnFunctionMethod.setAccessible(true);
            mOutputExceptionMethod = mClassOutputLog.getDeclaredMethod("outputException", String.class, long.class, Exception.class);
            mOutputExceptionMethod.setAccessible(true);
            mOutputLogEventMethod = mClassOutputLog.getDeclaredMethod("outputLogEvent", String.class, long.class, Object[].class);
            mOutputLogEventMethod.setAccessible(true);
            mReadLogSettingsMethod = mClassOutputLog.getDeclaredMethod("readLogSettings", Context.class);
            mReadLogSettingsMethod.setAccessible(true);
            mReadLogSettingsMethod.invoke(mClassOutputLog, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * invoke receives funcName, the boxed handle and the whole obj array as three arguments, so
     * obj fills the Object[] parameter. Every exception is swallowed, so logging can never change
     * a caller's outcome.
     */
    private void outputLogCallFunction(String funcName, Object... obj) {
        try {
            mOutputLogCallFunctionMethod.invoke(mClassOutputLog, funcName, mPosKbdHandle, obj);
        } catch (Exception e) {
        }
    }

    /**
     * The result code goes between the handle and the extra arguments, matching the int parameter
     * looked up for this method.
     */
    private void outputLogReturnFunction(String funcName, int result, Object... obj) {
        try {
            mOutputLogReturnFunctionMethod.invoke(mClassOutputLog, funcName, mPosKbdHandle, result, obj);
        } catch (Exception e) {
        }
    }

    /**
     * Logs the exception object with the current handle and swallows any failure in doing so.
     */
    private void outputException(String funcName, Exception exception) {
        try {
            mOutputExceptionMethod.invoke(mClassOutputLog, funcName, mPosKbdHandle, exception);
        } catch (Exception e) {
        }
    }

    /**
     * Used only for events that reached a listener; like the other helpers, it swallows every
     * failure.
     */
    private void outputLogEvent(String eventName, Object... obj) {
        try {
            mOutputLogEventMethod.invoke(mClassOutputLog, eventName, mPosKbdHandle, obj);
        } catch (Exception e) {
        }
    }
    // Output Log
}
