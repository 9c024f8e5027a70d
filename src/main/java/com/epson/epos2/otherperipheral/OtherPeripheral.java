/*
 * Wraps a native handle for a peripheral that exchanges named string messages. sendData passes a
 * name and data to native code, and onOtherReceive hands received event names and data to a
 * ReceiveListener. Construction sets up reflective logging, then the storage path and native
 * environment, and then the handle. connect, disconnect and sendData need that handle and throw
 * Epos2Exception when it is missing or when native code returns non-zero. Listeners are stored
 * only while a handle exists, and finalize clears them, disconnects and destroys the handle.
 */
package com.epson.epos2.otherperipheral;

import android.content.Context;

import com.epson.epos2.ConnectionListener;
import com.epson.epos2.Epos2Exception;
import com.epson.epos2.storage.ConnectionInfo;

public class OtherPeripheral
{
    public static final int PARAM_DEFAULT = -2;

    public static final int TRUE = 1;
    public static final int FALSE = 0;

    public static final int EVENT_RECONNECTING = 0;
    public static final int EVENT_RECONNECT = 1;
    public static final int EVENT_DISCONNECT = 2;
    
    /**
     * These are the statuses for return logs. 0 marks success, 256 is used by getAdmin and
     * getLocation when no string comes from a handle, and 257 is used by getStauts when the native
     * status is null.
     */
    private static final int NO_EXCEPTION = 0;

    private static final int RETURN_NULL_CHARACTER = 256;
    private static final int RETURN_NULL = 257;

    static
    {
        try
        {
            // Runs once, when the class initializes. A NoClassDefFoundError is ignored, but other
            // errors from loading are not caught here.
            System.loadLibrary("epos2");
            
        } catch (java.lang.NoClassDefFoundError e)
        {
        }
    }

    /**
     * 0 means no usable handle. It holds before creation succeeds and again after finalize, and
     * checkHandle, the listener setters, getAdmin and getLocation test for it.
     */
    private long mOtherHandle = 0;
    private Context mContext = null;
    private ReceiveListener mReceiveListener = null;
    private ConnectionListener mConnectionListener = null;
    /**
     * The field is static, so every instance shares it, and each getStauts call that returns a
     * status overwrites it.
     */
    private static int connection = 0;

    /**
     * If OutputLog or one of its methods cannot be found, these fields stay null from that point
     * on. The log helpers then swallow the exception, and no entry is written.
     */
    private Class<?> mClassOutputLog = null;
    private java.lang.reflect.Method mOutputLogCallFunctionMethod = null;
    private java.lang.reflect.Method mOutputLogReturnFunctionMethod = null;
    private java.lang.reflect.Method mOutputExceptionMethod = null;
    private java.lang.reflect.Method mOutputLogEventMethod = null;
    private java.lang.reflect.Method mReadLogSettingsMethod = null;

    //constructor
    public OtherPeripheral(Context context)
            throws Epos2Exception {
        // The log methods must be resolved before any log call. mOtherHandle is still 0, so this
        // first entry has no handle.
        initializeOutputLogFunctions(context);
        outputLogCallFunction("OtherPeripheral", context);

        ConnectionInfo.setStoragePath(context);

        // A failure to find or run the native environment setup is logged and printed, and
        // construction goes on to handle creation anyway.
        try {
            // execute method initializeNativeEnv
            Class<?> classNativeInitializer = Class.forName("com.epson.epos2.NativeInitializer");
            java.lang.reflect.Method methodInitializeNativeEnv =
                classNativeInitializer.getDeclaredMethod("initializeNativeEnv", Context.class);

            // exec initializeNativeEnv
            methodInitializeNativeEnv.setAccessible(true);
            methodInitializeNativeEnv.invoke(classNativeInitializer, context);

        } catch (Exception e) {
            outputException("OtherPeripheral", e);
            // initializeNativeEnv failed.
            e.printStackTrace();
        }

        this.mContext = context;
        // If creation throws, the exception leaves the constructor without a return log, and the
        // caller never receives the object.
        initializeOtherInstance();

        outputLogReturnFunction("OtherPeripheral", NO_EXCEPTION, mContext);
    }

    /**
     * A null target fails with status 1 before the handle is checked. A missing handle gives 255,
     * and a non-zero native result is thrown as its own status. Every failure is logged with that
     * status and rethrown, and the int timeout is widened to long.
     */
    public void connect(String targetInful, int timeoutInful)
            throws Epos2Exception {
        outputLogCallFunction("connect", targetInful, timeoutInful);

        try {
            if (targetInful == null) {
                throw new Epos2Exception(1);
            }

            checkHandle();

            int errCode = nativeEpos2Connect(mOtherHandle, targetInful, timeoutInful, mContext);

            if (errCode != 0) {
                throw new Epos2Exception(errCode);
            }
        } catch (Epos2Exception e) {
            outputException("connect", e);
            outputLogReturnFunction("connect", e.getErrorStatus(), targetInful, timeoutInful);
            throw e;
        }

        outputLogReturnFunction("connect", NO_EXCEPTION, targetInful, timeoutInful);
    }

    public void disconnect()
            throws Epos2Exception {
        // Without a handle this throws 255. With a handle, a non-zero native result is thrown, and
        // both cases log the status before rethrowing.
        outputLogCallFunction("disconnect");

        try {
            checkHandle();

            int errCode = nativeEpos2Disconnect(mOtherHandle);

            if (errCode != 0) {
                throw new Epos2Exception(errCode);
            }
        } catch (Epos2Exception e) {
            outputException("disconnect", e);
            outputLogReturnFunction("disconnect", e.getErrorStatus());
            throw e;
        }

        outputLogReturnFunction("disconnect", NO_EXCEPTION);
    }

    /**
     * No handle check is done, so a zero handle reaches the native call. A null status is returned
     * to the caller and logged as RETURN_NULL, and a non-null one updates the shared connection
     * field.
     */
    public OtherPeripheralStatusInfo getStauts()
    {
	   	outputLogCallFunction("getStatus");
    	
    	OtherPeripheralStatusInfo otherPeripheralStatusInfo = nativeEpos2GetStatus(mOtherHandle);
		if (otherPeripheralStatusInfo != null) {
			connection = otherPeripheralStatusInfo.getConnection();
			outputLogReturnFunction("getStatus", NO_EXCEPTION, "connection->" + connection);
		} else {
			outputLogReturnFunction("getStatus", RETURN_NULL);
		}
		
		return otherPeripheralStatusInfo;
	}

    /**
     * The handle is checked before the arguments, so with no handle the status is 255 even when
     * name or data is null. Otherwise a null name or null data throws 1 before native code runs.
     * For example, with a handle, sendData(null, "x") fails with 1.
     */
    public void sendData(String name,String data)
            throws Epos2Exception {
        outputLogCallFunction("sendData", name, data);

        try {
            checkHandle();

            if (name == null) {
                throw new Epos2Exception(1);
            }
            if (data == null) {
                throw new Epos2Exception(1);
            }

            int errCode = nativeEpos2SendData(mOtherHandle, name, data);

            if (errCode != 0) {
                throw new Epos2Exception(errCode);
            }
        } catch (Epos2Exception e) {
            outputException("sendData", e);
            // The return log records only data; the name appears only in the call log.
            outputLogReturnFunction("sendData", e.getErrorStatus(), data);
            throw e;
        }

        outputLogReturnFunction("sendData", NO_EXCEPTION, data);
    }

    /**
     * Without a handle the listener is not stored and no error is raised. With a handle, the
     * argument replaces the listener, and null removes it.
     */
    public void setReceiveEventListener(ReceiveListener listener) {
    	outputLogCallFunction("setReceiveEventListener", listener);

        if (mOtherHandle != 0) {
            if(listener != null){
                mReceiveListener = listener;
            } else {
                mReceiveListener = null;
            }
        }
    }

    /**
     * The listener is called before the event is logged. If it throws, the event log and the
     * return log are both skipped.
     */
    protected void onOtherReceive(String eventName, String data)
    {
    	outputLogCallFunction("onOtherReceive", eventName, data, this);

        if(mReceiveListener != null){
            mReceiveListener.onOtherReceive(this, eventName, data);
            outputLogEvent("onOtherReceive", "eventName->", eventName, "data->", data);
        }
    	outputLogReturnFunction("onOtherReceive", NO_EXCEPTION, eventName, data, this);
    }

    public void setConnectionEventListener(ConnectionListener listener) {
        outputLogCallFunction("setConnectionEventListener", listener);

        // The early return means that without a handle the call changes nothing and reports no
        // error.
        if (mOtherHandle == 0) {
            return ;
        }

        if(listener != null){
            mConnectionListener = listener;
        } else {
            mConnectionListener = null;
        }
    }

    /**
     * This method is private, so only this class or native or reflective code can reach it. The
     * event log is written after the listener returns.
     */
    private void onConnection(int iConnection) {
        outputLogCallFunction("onConnection", iConnection, this);

        if(mConnectionListener != null) {
            mConnectionListener.onConnection(this, iConnection);
            outputLogEvent("onConnection", "eventType->", iConnection);
        }
        outputLogReturnFunction("onConnection", NO_EXCEPTION, iConnection, this);
    }

    /**
     * Without a handle this returns an empty string, but a null from native code is passed back as
     * null. Both cases are logged with RETURN_NULL_CHARACTER.
     */
    public String getAdmin() {
    	outputLogCallFunction("getAdmin");
    	
        if (mOtherHandle == 0) {
        	outputLogReturnFunction("getAdmin",RETURN_NULL_CHARACTER);
            return "";
        }

        String admin = nativeEpos2GetAdmin(mOtherHandle);
        if (admin != null) {
        	outputLogReturnFunction("getAdmin", NO_EXCEPTION, admin);
        } else {
        	outputLogReturnFunction("getAdmin", RETURN_NULL_CHARACTER);
        }

        return admin;
    }

    /**
     * Handles a missing handle and a null native result the same way getAdmin does.
     */
    public String getLocation() {
    	outputLogCallFunction("getLocation");

        if (mOtherHandle == 0) {
        	outputLogReturnFunction("getLocation", RETURN_NULL_CHARACTER);
            return "";
        }

        String location = nativeEpos2GetLocation(mOtherHandle);
        if (location != null) {
        	outputLogReturnFunction("getLocation", NO_EXCEPTION, location);
        } else {
        	outputLogReturnFunction("getLocation", RETURN_NULL_CHARACTER);
        }

        return location;
    }

    protected void initializeOtherInstance()
        throws Epos2Exception {
        // The native call stores the new handle in element 0 of this array, which acts as an out
        // parameter.
        long[] handleReturn = new long[1];

        int errCode = nativeEpos2CreateHandle(handleReturn);

        // On a non-zero code mOtherHandle stays 0 and the constructor fails with this status.
        if (errCode != 0) {
            throw new Epos2Exception(errCode);
        }

        mOtherHandle = handleReturn[0];

        handleReturn[0] = 0;
    }

    protected void finalize()
            throws Throwable
    {
    	outputLogCallFunction("finalize");
    	
    	// Listeners are dropped first, so callbacks raised while disconnecting reach no listener.
    	mReceiveListener = null;
        mConnectionListener = null;

        try {
            if(mOtherHandle != 0) {
                // The disconnect status is ignored, and the handle is destroyed anyway. Zeroing it
                // afterwards makes later calls behave as though no handle exists.
                nativeEpos2Disconnect(mOtherHandle);
                nativeEpos2DestroyHandle(mOtherHandle);
                mOtherHandle = 0;
            }
        }
        finally {
            // Runs even if a native call throws. Such an exception then propagates, and the return
            // log below does not run.
            super.finalize();
        }

        // Written after the handle was zeroed, so the entry carries handle 0.
        outputLogReturnFunction("finalize", NO_EXCEPTION);
    }

    private native int nativeEpos2CreateHandle(long[] otherHandle);

    private native int nativeEpos2DestroyHandle(long otherHandle);

    private native int nativeEpos2Connect(long otherHandle, String target, long timeout, Object context);

    private native int nativeEpos2Disconnect(long otherHandle);

    /**
     * Returns 0 on success. sendData turns any other value into an Epos2Exception with that
     * status.
     */
    protected native int nativeEpos2SendData(long otherHandle,String name,String data);

    protected native String nativeEpos2GetAdmin(long otherHandle);

    protected native String nativeEpos2GetLocation(long otherHandle);

    protected native OtherPeripheralStatusInfo nativeEpos2GetStatus(long otherHandle);


    /**
     * Error status 255 is what this class reports when no native handle exists.
     */
    protected void checkHandle()
        throws Epos2Exception {
        if (mOtherHandle == 0) {
            throw new Epos2Exception(255);
        }
    }

    /**
     * Each OutputLog method is found by exact parameter types, and then the log settings are read
     * with the context. The first failing step stops the rest, and later Method fields stay null.
     * The exception is only printed.
     */
    private void initializeOutputLogFunctions(Context context)
            throws Epos2Exception {
        try {
            mClassOutputLog = Class.forName("com.epson.epos2.OutputLog");

            mOutputLogCallFunctionMethod =
                mClassOutputLog.getDeclaredMethod("outputLogCallFunction",
                                                  String.class,
                                                  long.class,
                                                  Object[].class);
            mOutputLogCallFunctionMethod.setAccessible(true);

            mOutputLogReturnFunctionMethod =
                mClassOutputLog.getDeclaredMethod("outputLogReturnFunction",
                                                  String.class,
                                                  long.class,
                                                  int.class,
                                                  Object[].class);
            mOutputLogReturnFunctionMethod.setAccessible(true);

            mOutputExceptionMethod =
                mClassOutputLog.getDeclaredMethod("outputException",
                                                  String.class,
                                                  long.class,
                                                  Exception.class);
            mOutputExceptionMethod.setAccessible(true);

            mOutputLogEventMethod =
                mClassOutputLog.getDeclaredMethod("outputLogEvent",
                                                  String.class,
                                                  long.class,
                                                  Object[].class);
            mOutputLogEventMethod.setAccessible(true);

            mReadLogSettingsMethod =
                mClassOutputLog.getDeclaredMethod("readLogSettings",
                                                  Context.class);
            mReadLogSettingsMethod.setAccessible(true);
            mReadLogSettingsMethod.invoke(mClassOutputLog, context);
        } catch (Exception e) {
            e.printStackTrace();  // output log error.
        }
    }

    /**
     * The Class object is the invoke receiver, and the handle is boxed for the long parameter.
     * args travels as one Object[] element. Every exception, including one from a null Method, is
     * swallowed, so logging problems stay away from the caller.
     */
    private void outputLogCallFunction(String methodName,
                                       Object... args) {
        try {
            mOutputLogCallFunctionMethod.invoke(mClassOutputLog, methodName, mOtherHandle, args);
        } catch (Exception e) { ; }
    }

    private void outputLogReturnFunction(String methodName,
                                         int exception,
                                         Object... args) {
        try {
            mOutputLogReturnFunctionMethod.invoke(mClassOutputLog, methodName, mOtherHandle, exception, args);
        } catch (Exception e) { ; }
    }

    /**
     * The exception being reported is passed on unchanged. A failure while logging it is
     * swallowed, so the caller still rethrows the original.
     */
    private void outputException(String methodName,
                                 Exception e) {
        try {
            mOutputExceptionMethod.invoke(mClassOutputLog, methodName, mOtherHandle, e);
        } catch (Exception ex) { ; }
    }

    /**
     * Takes the same arguments as the call log, and its failures are swallowed in the same way.
     */
    private void outputLogEvent(String methodName,
                                Object... args) {
        try {
            mOutputLogEventMethod.invoke(mClassOutputLog, methodName, mOtherHandle, args);
        } catch (Exception e) { ; }
    }

}
