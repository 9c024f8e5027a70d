/*
 * Wraps one native barcode-scanner handle behind a Java object. The constructor first sets up
 * reflective logging hooks, records the storage path and prepares the native environment, then
 * creates the handle. connect, disconnect and the status, admin and location queries pass that
 * handle to native calls, and connect and disconnect turn a nonzero status into Epos2Exception.
 * onScanData and onConnection forward events to listeners stored by the setters. Most operations
 * log their entry and result through helpers that pass the current handle and ignore logging
 * failures. finalize disconnects and destroys the handle.
 */
package com.epson.epos2.barcodescanner;

import android.content.Context;

import com.epson.epos2.ConnectionListener;
import com.epson.epos2.Epos2Exception;
import com.epson.epos2.storage.ConnectionInfo;

import java.lang.reflect.Method;

/**
 * A handle of zero means no native scanner exists, either before creation succeeds or after
 * finalize. Most methods check for zero before using the handle.
 */
public class BarcodeScanner {

    //////////////////////////////////////////////////
    //     Default parameter value
    //////////////////////////////////////////////////
    public static final int PARAM_DEFAULT = -2;

    //////////////////////////////////////////////////
    //     Boolean parameter values
    //////////////////////////////////////////////////
    /**
     * boolean FALSE
     */
    public static final int FALSE = 0;

    /**
     * boolean TRUE
     */
    public static final int TRUE = 1;

    /**
     * Function execute success
     */
    private static final int NO_EXCEPTION = 0;

    /**
     * Device is reconnecting
     */
    public static final int EVENT_RECONNECTING = 0;

	/**
     * Device reconnects
     */
    public static final int EVENT_RECONNECT = 1;

    /**
     * Device disconnects
     */
    public static final int EVENT_DISCONNECT = 2;

    /**
     * Passed as the error status to the return log when getAdmin or getLocation has no handle or
     * gets null from native code.
     */
    private static final int RETURN_NULL_CHARACTER = 256;

    /**
     * Passed as the error status to the return log when getStatus gets a null status object.
     */
    private static final int RETURN_NULL = 257;

    // Load native library
    static {
        // Only NoClassDefFoundError is caught here. The class can then load without the library,
        // and the failure shows up later when a native method is first called.
        try {
            System.loadLibrary("epos2");
        } catch (NoClassDefFoundError ne) {
        }
    }

    // Member variable
    /**
     * BCS handle
     */
    private long mScannerHandle = 0;

    /**
     * Passed as the last argument of nativeEpos2Connect. It is set in the constructor before the
     * handle is created.
     */
    private Context mContext = null;

    /**
     * Receives scan data in onScanData. It can only be changed while a handle exists.
     */
    private ScanListener mScanListener = null;

    /**
     * Receives connection events in onConnection. It can only be changed while a handle exists.
     */
    private ConnectionListener mConnectionListener = null;

    /**
     * The logging class and methods found by reflection. Any of them stay null if lookup fails,
     * and the output helpers then log nothing.
     */
    private Class<?> mClassOutputLog = null;

    private Method mOutputLogCallFunctionMethod = null;

    private Method mOutputLogReturnFunctionMethod = null;

    private Method mOutputExceptionMethod = null;

    private Method mOutputLogEventMethod = null;

    private Method mReadLogSettingsMethod = null;

    /**
     * Static, so every instance shares it. Each getStatus that returns a non-null result
     * overwrites it, and it is used only in the log text.
     */
    private static int connection = 0;
    
    /**
     * The order matters: logging hooks come first so that the call log can work. That first log
     * shows handle 0 because the handle is created last.
     */
    public BarcodeScanner(Context contect) throws Epos2Exception 
    {
    	initializeOuputLogFunctions(contect);
    	
        outputLogCallFunction("BarcodeScanner", contect);

        // Set the storage path for ConnectionInfo.
        ConnectionInfo.setStoragePath(contect);
        
        // If native environment setup fails, the error is logged and printed but construction
        // still goes on to create the handle.
        try {
            Class<?> c = Class.forName("com.epson.epos2.NativeInitializer");
            Method method = c.getDeclaredMethod("initializeNativeEnv", Context.class);
            method.setAccessible(true);
            // The Class object itself is passed as the receiver, along with the context.
            method.invoke(c, contect);
        } catch (Exception e) {
            outputException("BarcodeScanner", e);
            e.printStackTrace();
        }

        mContext = contect;

        // If this throws, the constructor propagates the Epos2Exception and skips the success log
        // below.
        initializeScannerInstance(); 

        outputLogReturnFunction("BarcodeScanner", 0, contect);
    }

    /**
     * The native call writes the new handle into a one-element array. A nonzero status is thrown
     * as Epos2Exception and leaves mScannerHandle at 0.
     */
    protected void initializeScannerInstance() throws Epos2Exception {

        long[] handler = new long[1];
        int status = nativeEpos2CreateHandle(handler);
        
        if (status != 0) {
            throw new Epos2Exception(status);
        }

        mScannerHandle = handler[0];

        // Clear the handle array.
        handler[0] = 0;
    }

    /**
     * The listeners are cleared first so no callback reaches them during teardown. The status
     * codes from disconnect and destroy are ignored. Because the handle is zeroed before the final
     * log, that log shows handle 0.
     */
    @Override
    protected void finalize() throws Throwable {
        // / OUTPUT_LOG_METHOD_START
    	outputLogCallFunction("finalize");
        // / OUTPUT_LOG_METHOD_END

        mScanListener = null;
        mConnectionListener = null;

        try {
            // The zero check keeps disconnect and destroy from running on a handle that was never
            // created or was already released.
            if (mScannerHandle != 0) {
                nativeEpos2Disconnect(mScannerHandle);
                nativeEpos2DestroyHandle(mScannerHandle);
                mScannerHandle = 0;
            }
        } finally {
            // super.finalize runs even if a native call throws.
            super.finalize();
        }

        // / OUTPUT_LOG_METHOD_START
        outputLogReturnFunction("finalize",  0);
        // / OUTPUT_LOG_METHOD_END
    }

    /**
     * Connects to the target device.
     * 
     * @param target
     *            target device string
     * @param timeout
     *            time-out length
     */
    public void connect(String target, int timeout) throws Epos2Exception {
    	// / OUTPUT_LOG_METHOD_START
        outputLogCallFunction("connect", target, timeout);
        // / OUTPUT_LOG_METHOD_END
    	
        try {
            // Status starts at 0 so that only a failed native connect or a null target raises an
            // exception.
            int status = 0;

            // A null target gives status 1 without any native call. With no handle, checkHandle
            // throws status 255 first.
            if (target == null) {
                status = 1;
            } else {
                checkHandle();
                status = nativeEpos2Connect(mScannerHandle, target, timeout, mContext);

            }
            if (status != 0) {
                throw new Epos2Exception(status);
            }

        } catch (Epos2Exception e) {
            // / OUTPUT_LOG_METHOD_START
            outputException("connect", e);
            // The exception's own status is logged as the result before it is rethrown unchanged.
            outputLogReturnFunction("connect", e.getErrorStatus(), target,
                    timeout);
            // / OUTPUT_LOG_METHOD_END
            throw e;
        }

        // / OUTPUT_LOG_METHOD_START
        outputLogReturnFunction("connect",  0, target, timeout);
        // / OUTPUT_LOG_METHOD_END
    }
    
    /**
     * Disconnects barcode
     * 
     */
    public void disconnect() throws Epos2Exception {

    	// / OUTPUT_LOG_METHOD_START
    	outputLogCallFunction("disconnect");
        // / OUTPUT_LOG_METHOD_END

        try {
            // Without a handle, this throws status 255 before any native call is made.
            checkHandle();
            int status = nativeEpos2Disconnect(mScannerHandle);

            if (status != 0) {
                throw new Epos2Exception(status);
            }
        } catch (Epos2Exception e) {
            // / OUTPUT_LOG_METHOD_START
            outputException("disconnect", e);
            outputLogReturnFunction("disconnect", e.getErrorStatus());
            // / OUTPUT_LOG_METHOD_END

            throw e;
        }

        // / OUTPUT_LOG_METHOD_START
        outputLogReturnFunction("disconnect", 0);
        // / OUTPUT_LOG_METHOD_END
    }

    /**
     * Status 255 is the error used when there is no native handle. connect and disconnect both
     * rely on it.
     */
    protected void checkHandle() throws Epos2Exception {
        if (mScannerHandle == 0) {
            int errStatus = 255;
            throw new Epos2Exception(errStatus);
        }
    }

    /**
     * setScanEventListener sets the handler of the scan event.
     * 
     * @param listener
     *            handler of the scan event
     */
    public void setScanEventListener(ScanListener listener) {
        // / OUTPUT_LOG_METHOD_START
        outputLogCallFunction("setScanEventListener", listener);
        // / OUTPUT_LOG_METHOD_END
        
        if (mScannerHandle != 0) {
            // Both branches just store the argument, null included. With no handle the whole call
            // is skipped and the old listener stays in place.
            if (listener != null) {
                mScanListener = listener;
            } else {
                mScanListener = null;
            }
        }
    }

    /**
     * getStatus Get status of the barcode.
     * 
     * @return ScannerStatusInfo class instance
     */
    public ScannerStatusInfo getStatus() {
        // / OUTPUT_LOG_METHOD_START
        outputLogCallFunction("getStatus");
        // / OUTPUT_LOG_METHOD_END

        ScannerStatusInfo scaninfo = nativeEpos2GetStatus(mScannerHandle);

        // The handle is not checked here, so a missing handle is passed to native code as 0. Only
        // a null result avoids updating the shared connection value.
        if (scaninfo != null) {
            // This overwrites the static value shared by all instances.
            connection =scaninfo.getConnection();
            // / OUTPUT_LOG_METHOD_START
            outputLogReturnFunction("getStatus", 0, "connection->" + connection);
            // / OUTPUT_LOG_METHOD_END
        } else {
            // / OUTPUT_LOG_METHOD_START
            outputLogReturnFunction("getStatus", RETURN_NULL);
            // / OUTPUT_LOG_METHOD_END
        }
        return scaninfo;
    }

    /**
     * onScanData successful scanning to get the bar code data.
     * 
     * @param data
     *            scanned data
     */
    protected void onScanData(String data) {
        // / OUTPUT_LOG_METHOD_START
        outputLogCallFunction("onScanData", data, this);
        // / OUTPUT_LOG_METHOD_END 

        if (mScanListener != null) {
            // The listener runs before the event is logged. If it throws, both the event log and
            // the return log are skipped.
            mScanListener.onScanData(this, data);
            // / OUTPUT_LOG_METHOD_START
            outputLogEvent("onScanData", "scanData->", data);
            // / OUTPUT_LOG_METHOD_END
        }

        // / OUTPUT_LOG_METHOD_START
        outputLogReturnFunction("onScanData", 0, data, this);
        // / OUTPUT_LOG_METHOD_END
    }

    /**
     * getAdmin Get Device Admin character stream
     * 
     * @return characters
     */
    public String getAdmin() {
        // Callers must allow for two empty results: "" when there is no handle, and null when
        // native code returns null. Both cases log RETURN_NULL_CHARACTER.
        String queryRet = null;
        // / OUTPUT_LOG_METHOD_START
        outputLogCallFunction("getAdmin");
        // / OUTPUT_LOG_METHOD_END

        if (mScannerHandle == 0) {
            // / OUTPUT_LOG_METHOD_START
            outputLogReturnFunction("getAdmin", RETURN_NULL_CHARACTER);
            // / OUTPUT_LOG_METHOD_END

            return "";
        }
        // Reached only with a nonzero handle.
        queryRet = nativeEpos2GetAdmin(mScannerHandle);
        // A null result is returned as null, not turned into "".
        if (queryRet != null) {
            // / OUTPUT_LOG_METHOD_START
        	 outputLogReturnFunction("getAdmin", 0, queryRet);
            // / OUTPUT_LOG_METHOD_END
        } else {
            // / OUTPUT_LOG_METHOD_START
        	 outputLogReturnFunction("getAdmin", RETURN_NULL_CHARACTER);
            // / OUTPUT_LOG_METHOD_END
        }

        return queryRet;
    }

    /**
     * getLocation Get Device Location character stream
     * 
     * @return characters
     */
    public String getLocation() {
        // Follows the same pattern as getAdmin: "" with no handle, the native result otherwise,
        // and that result may be null.
        String queryRet = null;
        // / OUTPUT_LOG_METHOD_START
        outputLogCallFunction("getLocation");
        // / OUTPUT_LOG_METHOD_END

        if (mScannerHandle == 0) {
            // / OUTPUT_LOG_METHOD_START
            outputLogReturnFunction("getLocation", RETURN_NULL_CHARACTER);
            // / OUTPUT_LOG_METHOD_END

            return "";
        }
        // Reached only with a nonzero handle.
        queryRet = nativeEpos2GetLocation(mScannerHandle);
        // A null result is logged with RETURN_NULL_CHARACTER and returned as null.
        if (queryRet != null) {
            // / OUTPUT_LOG_METHOD_START
        	 outputLogReturnFunction("getLocation", 0, queryRet);
            // / OUTPUT_LOG_METHOD_END
        } else {
            // / OUTPUT_LOG_METHOD_START
        	 outputLogReturnFunction("getLocation", RETURN_NULL_CHARACTER);
            // / OUTPUT_LOG_METHOD_END
        }

        return queryRet;
    }

    /**
     * setConnectionEventListener sets the handler of the connection event.
     * 
     * @param listener
     *            handler of the connection event
     */
    public void setConnectionEventListener(ConnectionListener listener) {
        // / OUTPUT_LOG_METHOD_START
        outputLogCallFunction("setConnectionEventListener", listener);
        // / OUTPUT_LOG_METHOD_END
        
        if (mScannerHandle != 0) {
            // As in setScanEventListener, the argument is stored as given only while a handle
            // exists.
            if (listener != null) {
                mConnectionListener = listener;
            } else {
                mConnectionListener = null;
            }
        }
    }

    /**
     * The event code is passed to the listener unchanged. With no listener, only the call and
     * return logs are written.
     */
    private void onConnection(int connection_event) {
    	// / OUTPUT_LOG_METHOD_START
    	 outputLogCallFunction("onConnection", connection_event, this);
         // / OUTPUT_LOG_METHOD_END
    	
        if (mConnectionListener != null) {
            mConnectionListener.onConnection(this, connection_event);
            
            // / OUTPUT_LOG_METHOD_START
            outputLogEvent("onConnection", "eventType->", connection_event);
            // / OUTPUT_LOG_METHOD_END            
        }

        // / OUTPUT_LOG_METHOD_START
        outputLogReturnFunction("onConnection", 0,connection_event, this);
        // / OUTPUT_LOG_METHOD_END
 
    }
//////////////////////////////////////////////////
//     Output Log Entry Point
////////////////////////////////////////////////// 
    private void initializeOuputLogFunctions(Context context)throws Epos2Exception 
    {
        // The methods are looked up in order. A failure stops the lookups, leaves the rest null
        // and prints the stack trace. The constructor goes on, because nothing here throws
        // Epos2Exception.
        try 
        {
            mClassOutputLog = Class.forName("com.epson.epos2.OutputLog");
            mOutputLogCallFunctionMethod = mClassOutputLog.getDeclaredMethod(
                    "outputLogCallFunction", String.class, long.class,
                    Object[].class);
            mOutputLogCallFunctionMethod.setAccessible(true);

            mOutputLogReturnFunctionMethod = mClassOutputLog
                    .getDeclaredMethod(
                    		"outputLogReturnFunction", String.class, long.class, int.class,
                    		Object[].class);
            mOutputLogReturnFunctionMethod.setAccessible(true);

            mOutputExceptionMethod = mClassOutputLog.getDeclaredMethod(
                    "outputException", String.class, long.class, Exception.class);
            mOutputExceptionMethod.setAccessible(true);

            mOutputLogEventMethod = mClassOutputLog.getDeclaredMethod(
                    "outputLogEvent", String.class, long.class,
                    Object[].class);
            mOutputLogEventMethod.setAccessible(true);

            mReadLogSettingsMethod = mClassOutputLog.getDeclaredMethod(
                    "readLogSettings", Context.class);
            mReadLogSettingsMethod.setAccessible(true);

            // Log settings are read with the caller's context before any entry is written.
            mReadLogSettingsMethod.invoke(mClassOutputLog, context);
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
    }
    
    /**
     * The current handle is passed, so entries made before creation or after finalize show 0.
     * Every exception is swallowed, including the one from a null Method.
     */
    private void outputLogCallFunction(String funcName, Object... args) {
        try {
            mOutputLogCallFunctionMethod.invoke(mClassOutputLog, funcName,
                    mScannerHandle, args);
        } catch (Exception e) {
        }
    }

    /**
     * errStatus is 0 on success, an exception's status on failure, or one of the RETURN_ constants
     * for an empty result.
     */
    private void outputLogReturnFunction(String funcName, int errStatus,
            Object... args) {
        try {
            mOutputLogReturnFunctionMethod.invoke(mClassOutputLog,
                    funcName, mScannerHandle, errStatus, args);
        } catch (Exception e) {
        }
    }

    /**
     * Logs the exception together with the current handle, and swallows any failure of the logging
     * call itself.
     */
    private void outputException(String funcName, Exception epe) {
        try {
            mOutputExceptionMethod.invoke(mClassOutputLog, funcName,
                    mScannerHandle, epe);
        } catch (Exception ie) {
        }
    }

    /**
     * Used only after a listener has been called, to record the event type or the scanned data.
     */
    private void outputLogEvent(String eventName, Object... args) {
        try {
        	mOutputLogEventMethod.invoke(mClassOutputLog, eventName,
                    mScannerHandle, args);
        } catch (Exception e) {
        }
    }


//////////////////////////////////////////////////
//     Native Methods
////////////////////////////////////////////////// 
    native protected ScannerStatusInfo nativeEpos2GetStatus(long handle);

    /**
     * Returns a string that may be null. getAdmin calls it only with a nonzero handle.
     */
    native protected String nativeEpos2GetAdmin(long handle);
    
    /**
     * getLocation calls it only with a nonzero handle, and its result may be null.
     */
    native protected String nativeEpos2GetLocation(long handle);

    /**
     * Writes the new handle into element 0 and returns 0 on success.
     */
    native private int nativeEpos2CreateHandle(long[] handle);

    /**
     * The int timeout from connect is widened to long, and mContext is passed as obj.
     */
    native private int nativeEpos2Connect(long handle, String target, long timeout, Object obj);

    /**
     * Called by disconnect, where a nonzero status is thrown, and by finalize, where the status is
     * ignored.
     */
    native private int nativeEpos2Disconnect(long handle);

    /**
     * Called only from finalize, right after disconnect.
     */
    native private int nativeEpos2DestroyHandle(long handle);
}
