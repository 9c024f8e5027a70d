/*
 * Wraps a native device handle whose callbacks deliver Data objects and connection events, sending
 * each device operation to a JNI function in the epos2 library. The constructor sets up reflective
 * logging first, then the storage path and native environment, and creates the handle last.
 * connect, disconnect, status, admin and location calls all act on that handle. Listeners are
 * stored only once a handle exists, and onData and onConnection forward callbacks to them.
 * finalize disconnects and destroys the handle. Most methods write a call log entry and a return
 * log entry, each tagged with the current handle value.
 */
package com.epson.epos2.msr;

import android.content.Context;

import com.epson.epos2.ConnectionListener;
import com.epson.epos2.Epos2Exception;
import com.epson.epos2.storage.ConnectionInfo;

public class Msr {
    public static final int PARAM_DEFAULT = -2;

    public static final int TRUE = 1;
    public static final int FALSE = 0;

    public static final int EVENT_RECONNECTING = 0;
    public static final int EVENT_RECONNECT = 1;
    public static final int EVENT_DISCONNECT = 2;
    
    /**
     * This is the status given to return logs on success. RETURN_NULL_CHARACTER is used when
     * getAdmin or getLocation has no string from a handle, and RETURN_NULL when getStauts gets
     * null.
     */
    private static final int NO_EXCEPTION = 0;

    private static final int RETURN_NULL_CHARACTER = 256;
    private static final int RETURN_NULL = 257;

    static {
        // Loads the native library once, when the class initializes. Only NoClassDefFoundError is
        // caught here; other errors thrown while loading propagate out of class initialization.
        try {
            System.loadLibrary("epos2");
            
        } catch (java.lang.NoClassDefFoundError e) {
        }
    }

    /**
     * A value of 0 means no native handle exists, either because creation never succeeded or
     * because finalize destroyed it. checkHandle and both listener setters test for this.
     */
    private long mMsrHandle = 0;
    private Context mContext = null;
    private DataListener mDataListener = null;
    private ConnectionListener mConnectionListener = null;
    /**
     * The field is static, so the latest getStauts result from any instance overwrites this one
     * shared value.
     */
    private static int connection = 0;
    
    /**
     * If a lookup in initializeOutputLogFunctions fails, this field and the Method fields after it
     * can stay null. The output helpers then swallow the resulting exception, and logging is
     * skipped.
     */
    private Class<?> mClassOutputLog = null;
    private java.lang.reflect.Method mOutputLogCallFunctionMethod = null;
    private java.lang.reflect.Method mOutputLogReturnFunctionMethod = null;
    private java.lang.reflect.Method mOutputExceptionMethod = null;
    private java.lang.reflect.Method mOutputLogEventMethod = null;
    private java.lang.reflect.Method mReadLogSettingsMethod = null;

    //constructor
    public Msr(Context context)
            throws Epos2Exception {
        // Logging must be ready before the call log below. mMsrHandle is still 0 here, so this
        // entry carries no handle.
        initializeOutputLogFunctions(context);
        outputLogCallFunction("Msr", context);

        ConnectionInfo.setStoragePath(context);

        // If the reflective lookup or the call fails, the error is logged and printed but
        // construction continues.
        try {
            // execute method initializeNativeEnv
            Class<?> classNativeInitializer = Class.forName("com.epson.epos2.NativeInitializer");
            java.lang.reflect.Method methodInitializeNativeEnv =
                classNativeInitializer.getDeclaredMethod("initializeNativeEnv", Context.class);

            // exec initializeNativeEnv
            methodInitializeNativeEnv.setAccessible(true);
            methodInitializeNativeEnv.invoke(classNativeInitializer, context);

        } catch (Exception e) {
            outputException("Msr", e);
            // initializeNativeEnv failed.
            e.printStackTrace();
        }

        mContext = context;
        // If handle creation throws Epos2Exception, the exception leaves the constructor, no
        // object is returned, and no return log is written.
        initializeMsrInstance();

        outputLogReturnFunction("Msr", NO_EXCEPTION, mContext);
    }

    /**
     * Checks run in order: a null target throws status 1 before the handle check can throw 255,
     * and a non-zero native code becomes the exception status. Each failure is logged with its
     * status and then rethrown. The int timeout widens to long for the native call.
     */
    public void connect(String targetInful, int timeoutInful)
            throws Epos2Exception {
        outputLogCallFunction("connect", targetInful, timeoutInful);

        try {
            if (targetInful == null) {
                throw new Epos2Exception(1);
            }

            checkHandle();

            int errCode = nativeEpos2Connect(mMsrHandle, targetInful, timeoutInful, mContext);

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
        // Needs a handle, otherwise it throws 255. A non-zero native result is thrown as its own
        // status, and both failures are logged before being rethrown.
        outputLogCallFunction("disconnect");

        try {

            checkHandle();

            int errCode = nativeEpos2Disconnect(mMsrHandle);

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
     * Unlike connect, this calls no checkHandle, so a zero handle goes straight to the native
     * call. A null result is returned to the caller and logged as RETURN_NULL.
     */
    public MsrStatusInfo getStauts()
	{
    	outputLogCallFunction("getStatus");
    	
		MsrStatusInfo msrStatusInfo = nativeEpos2GetStatus(mMsrHandle);
		if (msrStatusInfo != null) {
			connection = msrStatusInfo.getConnection();
			outputLogReturnFunction("getStatus", NO_EXCEPTION, "connection->" + connection);
		} else {
			outputLogReturnFunction("getStatus", RETURN_NULL);
		}
		
		return msrStatusInfo;
	}
    
    
  	//event interface
  	public void setDataEventListener(DataListener listener) {
  		// With no handle, the listener is dropped and no error is raised. With a handle, the
  		// argument replaces the current listener, and null clears it.
  		outputLogCallFunction("setDataEventListener", listener);
  		
  		if (mMsrHandle != 0) {
  			if(listener != null){
  				mDataListener = listener;
  				} else{
  				mDataListener = null;
  				}
  			}
  		}

  	/**
  	 * The listener runs first, and the event is logged only after it returns. If the listener
  	 * throws, both the event log and the return log are skipped.
  	 */
  	protected void onData(Data data){
  		outputLogCallFunction("onData", data, this);
  		
  		if(mDataListener != null){
  			mDataListener.onData(this, data);
  			outputLogEvent("onData", "Data->", data);
  			}
  		outputLogReturnFunction("onData", NO_EXCEPTION, data, this);
  		}


    /**
     * Follows the same rule as the data listener: the call is ignored without a handle, and
     * otherwise the argument replaces the listener.
     */
    public void setConnectionEventListener(ConnectionListener listener) {
    	outputLogCallFunction("setConnectionEventListener", listener);
    	
        if (mMsrHandle != 0) {
            if(listener != null){
                mConnectionListener = listener;
            } else {
                mConnectionListener = null;
            }
        }
    }

    /**
     * This method is private, so it can be reached only from this class or from native or
     * reflective code. The event type is logged after the listener returns.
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
     * The two empty outcomes differ. With no handle the method returns an empty string, while a
     * null from the native call is returned as null. Both cases log RETURN_NULL_CHARACTER.
     */
    public String getAdmin() {
    	outputLogCallFunction("getAdmin");
    	
        if (mMsrHandle == 0) {
        	outputLogReturnFunction("getAdmin",RETURN_NULL_CHARACTER);
            return "";
        }

        String admin = nativeEpos2GetAdmin(mMsrHandle);
        if (admin != null) {
        	outputLogReturnFunction("getAdmin", NO_EXCEPTION, admin);
        } else {
        	outputLogReturnFunction("getAdmin", RETURN_NULL_CHARACTER);
        }

        return admin;
    }

    /**
     * Has the same three outcomes as getAdmin: an empty string without a handle, a native null
     * passed through, or the native string.
     */
    public String getLocation() {
    	outputLogCallFunction("getLocation");
    	
        if (mMsrHandle == 0) {
        	outputLogReturnFunction("getLocation", RETURN_NULL_CHARACTER);
            return "";
        }

        String location = nativeEpos2GetLocation(mMsrHandle);
        if (location != null) {
        	outputLogReturnFunction("getLocation", NO_EXCEPTION, location);
        } else {
        	outputLogReturnFunction("getLocation", RETURN_NULL_CHARACTER);
        }

        return location;
    }

    protected void initializeMsrInstance()
        throws Epos2Exception {
        // The native call writes the new handle into this one-element array, which serves as an
        // out parameter.
        long[] handleReturn = new long[1];

        int errCode = nativeEpos2CreateHandle(handleReturn);

        // On failure mMsrHandle stays 0, and the exception propagates to the constructor.
        if (errCode != 0) {
            throw new Epos2Exception(errCode);
        }

        mMsrHandle = handleReturn[0];

        handleReturn[0] = 0;
    }

    protected void finalize()
            throws Throwable
    {
    	outputLogCallFunction("finalize");
    	
        // Listeners are cleared before the native disconnect, so any callback raised during
        // teardown finds no listener.
        mDataListener = null;
        mConnectionListener = null;
        try {
            if(mMsrHandle != 0) {
                // The disconnect result is ignored. The handle is destroyed and then zeroed, so
                // later calls see no handle.
                nativeEpos2Disconnect(mMsrHandle);
                nativeEpos2DestroyHandle(mMsrHandle);
                mMsrHandle = 0;
            }
        }
        finally {
            // super.finalize runs even if a native call throws. In that case the exception
            // propagates and the return log below is skipped.
            super.finalize();
        }

        // The handle was zeroed above, so this entry is tagged with 0.
        outputLogReturnFunction("finalize", NO_EXCEPTION);
    }

    private native int nativeEpos2CreateHandle(long[] msrHandle);
    
    private native int nativeEpos2DestroyHandle(long msrHandle);
    
    /**
     * timeout is a long, so int values from connect are widened. The context is passed as a plain
     * Object.
     */
    private native int nativeEpos2Connect(long msrHandle, String target, long timeout, Object context);
    
    private native int nativeEpos2Disconnect(long msrHandle);
    
    protected native String nativeEpos2GetAdmin(long msrHandle);
    
    protected native String nativeEpos2GetLocation(long msrHandle);
    
    protected native MsrStatusInfo nativeEpos2GetStatus(long msrHandle);


    /**
     * In this class, status 255 means that no native handle exists.
     */
    protected void checkHandle()
        throws Epos2Exception {
        if (mMsrHandle == 0) {
            throw new Epos2Exception(255);
        }
    }

    /**
     * Looks up each OutputLog method by its exact parameter types, then reads the log settings
     * with the context. The first failure stops the remaining lookups and leaves their fields
     * null. The exception is printed and not rethrown.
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
     * The Class object is passed as the receiver, the handle is boxed to match the long parameter,
     * and args goes in as a single Object[] element. Any exception, including one from a null
     * Method, is swallowed so that a logging failure does not reach the caller.
     */
    private void outputLogCallFunction(String methodName,
                                       Object... args) {
        try {
            mOutputLogCallFunctionMethod.invoke(mClassOutputLog, methodName, mMsrHandle, args);
        } catch (Exception e) { ; }
    }

    private void outputLogReturnFunction(String methodName,
                                         int exception,
                                         Object... args) {
        try {
            mOutputLogReturnFunctionMethod.invoke(mClassOutputLog, methodName, mMsrHandle, exception, args);
        } catch (Exception e) { ; }
    }

    private void outputException(String methodName,
                                 Exception e) {
        try {
            mOutputExceptionMethod.invoke(mClassOutputLog, methodName, mMsrHandle, e);
        } catch (Exception ex) { ; }
    }

    private void outputLogEvent(String methodName,
                                Object... args) {
        try {
            mOutputLogEventMethod.invoke(mClassOutputLog, methodName, mMsrHandle, args);
        } catch (Exception e) { ; }
    }

}
