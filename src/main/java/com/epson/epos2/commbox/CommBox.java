package com.epson.epos2.commbox;

import android.content.Context;

import com.epson.epos2.ConnectionListener;
import com.epson.epos2.Epos2Exception;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Controls the connection to a CommBox and the messages sent through it.
 *
 */
public class CommBox {
    /**
     * Default parameter value.
     */
    public static final int PARAM_DEFAULT = -2;

    /**
     * Indicates {@link ConnectionListener#onConnection ConnectionListener.onConnection} event. <br>
     */
    public static final int EVENT_RECONNECTING = 0;

    /**
     * Indicates {@link ConnectionListener#onConnection ConnectionListener.onConnection} event. <br>
     */
    public static final int EVENT_RECONNECT = 1;

    /**
     * Indicates {@link ConnectionListener#onConnection ConnectionListener.onConnection} event. <br>
     */
    public static final int EVENT_DISCONNECT = 2;

    /**
     * Indicates a true result.	<br/>
     */
    public static final int TRUE = 1;

    /**
     * Indicates a false result.	<br/>
     */
    public static final int FALSE = 0;

    /**
     * A constant for exception handling processing. (Do not touch)
     */
    private static final int NO_EXCEPTION = 0x00;

    /**
     * A constant for exception handling processing. (Do not touch)
     */
    private static final int RETURN_NULL_CHARACTER = 0x100;

    /**
     * A constant for exception handling processing. (Do not touch)
     */
    private static final int RETURN_NULL = 0x101;
    /**
     * 0 means no native handle; it is set only after a successful create and cleared again only in
     * finalize.
     */
    private long mCommBoxHandle = 0L;
    private Context mContext = null;
    private ReceiveListener mReceiveListener = null;
    private ConnectionListener mConnectionListener = null;
    /**
     * Static, so every instance shares one value, overwritten by whichever instance last got a
     * non-null status from getStatus.
     */
    private static int connection;

    private Class<?> mClassOutputLog = null;
    private Method   mOutputLogCallFunctionMethod = null;
    private Method   mOutputLogReturnFunctionMethod = null;
    private Method   mOutputExceptionMethod = null;
    private Method   mOutputLogEventMethod = null;
    private Method   mReadLogSettingsMethod = null;
    
    static {
        try {
            // Only NoClassDefFoundError is caught here; any other error from loading the library
            // propagates out of class initialization.
            System.loadLibrary("epos2");
        } catch (java.lang.NoClassDefFoundError e) {
        }
        // Set once at class load; afterwards only getStatus changes it.
        connection = 0;
    }

    /**
     * CommBox Native method
     * @param handle receives the created handle
     * @return return value
     */
    private native int nativeEpos2CreateHandle(long[] handle);

    private native int nativeEpos2DestroyHandle(long handle);

    protected native int nativeEpos2SendMessage(long handle, String receiverId, String message, CommBoxSendMessageCallbackAdapter callback);

    protected native int nativeEpos2GetCommHistory(long handle, CommBoxHistoryCallbackAdapter callback);

    protected native CommBoxStatusInfo nativeEpos2GetStatus(long handle);

    private native int nativeEpos2Connect(long handle, String target, long option, String path, Object context);

    private native int nativeEpos2Disconnect(long handle);


    /**
     * Constructor.
     * @param context context
     * @throws Epos2Exception An exception occurred.
     */
    public CommBox(Context context) throws Epos2Exception {

        // Must run before the first log call; if the OutputLog lookup fails, the method fields
        // stay null and every log helper silently does nothing.
        initializeOuputLogFunctions(context);
        
        outputLogCallFunction("CommBox", context);
        
        // A failure of the native environment setup is logged and printed but does not abort
        // construction; handle creation below still runs.
        try {
            Class<?> cls = Class.forName("com.epson.epos2.NativeInitializer");
            Method m = cls.getDeclaredMethod("initializeNativeEnv", Context.class);
            m.setAccessible(true);
            m.invoke(cls, context);
        } catch (Exception e) {
            outputException("CommBox", e);
            e.printStackTrace();
        }

        mContext = context;

        initializeCommBoxInstance();
        outputLogReturnFunction("CommBox", NO_EXCEPTION, context);
    }

  
    /**
     * Initialize commbox object.
     */
    protected void initializeCommBoxInstance() throws Epos2Exception {

        long[] handle = new long[1];
        handle[0] = 0;

        // The array is an out-parameter; handle[0] is copied into the field only on ERR_NONE, so a
        // failed create leaves mCommBoxHandle at 0 and the constructor throws.
        int ret = nativeEpos2CreateHandle(handle);

        if (ret != Epos2Exception.ERR_NONE) {
            throw new Epos2Exception(ret);
        }

        mCommBoxHandle = handle[0];

        // Clears the local copy so that only the field holds the handle.
        handle[0] = 0;
    }

    @Override
    protected void finalize() throws Throwable {
        outputLogCallFunction("finalize");
        
        mReceiveListener = null;
        mConnectionListener = null;

        try {
            // Disconnect runs before destroy so the handle is still valid for it; zeroing the
            // field prevents a second destroy if finalize runs again. Native return values are
            // ignored here.
            if (mCommBoxHandle != 0L) {
                nativeEpos2Disconnect(mCommBoxHandle);
                nativeEpos2DestroyHandle(mCommBoxHandle);
                mCommBoxHandle = 0L;
            }
        } finally {
            super.finalize();
        }
        // Reached only when super.finalize returns normally.
        outputLogReturnFunction("finalize", NO_EXCEPTION);
    }

    /**
     * Connects to the CommBox.
     * @param target The target string of connecting CommBox.
     * @param timeout connection timeout value(millisecond).
     * @param username username; null is passed on as an empty string.
     * @exception Epos2Exception An exception occurred.
     */
    public void connect(String target, int timeout, String username) throws Epos2Exception {
        outputLogCallFunction("connect", target, timeout, username);
        
        // Checked before the handle, so a null target reports ERR_PARAM even when no handle
        // exists.
        if (target == null) {
            Epos2Exception e = new Epos2Exception(Epos2Exception.ERR_PARAM);
            outputException("connect", e);
            outputLogReturnFunction("connect", e.getErrorStatus(), target, timeout, username);
            throw e;
        }

        try {
            checkHandle();

            // A null username is passed on as an empty string; target has no such fallback.
            String path = "";
            if (username != null) {
                path = username;
            }

            // The timeout is widened unchanged, so PARAM_DEFAULT (-2) arrives as -2L.
            int ret = nativeEpos2Connect(mCommBoxHandle, target, (long)timeout, path, mContext);

            if (ret != Epos2Exception.ERR_NONE) {
                throw new Epos2Exception(ret);
            }
        } catch (Epos2Exception e) {
            outputException("connect", e);
            outputLogReturnFunction("connect", e.getErrorStatus(), target, timeout, username);
            throw e;
        }
        outputLogReturnFunction("connect", NO_EXCEPTION, target, timeout, username);
    }

    /**
     * Disconnects from the CommBox.
     * @exception Epos2Exception An exception occurred.
     */
    public void disconnect() throws Epos2Exception {
        outputLogCallFunction("disconnect");
        
        try {
            checkHandle();

            int ret = nativeEpos2Disconnect(mCommBoxHandle);

            if (ret != Epos2Exception.ERR_NONE) {
                throw new Epos2Exception(ret);
            }
        } catch (Epos2Exception e) {
            outputException("disconnect", e);
            outputLogReturnFunction("disconnect", e.getErrorStatus());
            throw e;
        }
        outputLogReturnFunction("disconnect", NO_EXCEPTION);
    }

    /**
     * Checking handle.
     * @exception Epos2Exception An exception occurred.
     */
    protected void checkHandle() throws Epos2Exception {
        if (mCommBoxHandle == 0L) {
            // Reports error code 255, while getCommHistory and sendMessage test the handle
            // themselves and report ERR_ILLEGAL for the same state.
            throw new Epos2Exception(255);
        }
    }

    /**
     * Requests the communication history.<br/>
     * @see GetCommHistoryCallback
     * @param callback callback function
     * @exception Epos2Exception An exception occurred.
     */
    public void getCommHistory(GetCommHistoryCallback callback) throws Epos2Exception {
        outputLogCallFunction("getCommHistory", callback);
        try {
            // The handle is tested before the callback, so with no handle a null callback still
            // reports ERR_ILLEGAL.
            if (mCommBoxHandle == 0L) {
                throw new Epos2Exception(Epos2Exception.ERR_ILLEGAL);
            }

            if (callback == null) {
                throw new Epos2Exception(Epos2Exception.ERR_PARAM);
            }

            // A new adapter per request captures the handle at call time; entries added through
            // its addHistory accumulate only in that adapter's list.
            int ret = nativeEpos2GetCommHistory(
                mCommBoxHandle, new CommBoxHistoryCallbackAdapter(
                    mCommBoxHandle, callback, this
                )
            );

            if (ret != Epos2Exception.ERR_NONE) {
                throw new Epos2Exception(ret);
            }
        } catch (Epos2Exception e) {
            outputException("getCommHistory", e);
            outputLogReturnFunction("getCommHistory", e.getErrorStatus(), callback);
            throw e;
        }
        outputLogReturnFunction("getCommHistory", NO_EXCEPTION, callback);
    }

    /**
     * Sends a message; the result is reported through the callback.<br/>
     * @see SendMessageCallback
     * @param receiverId receiverId
     * @param message sending message
     * @param callback callback function
     * @exception Epos2Exception An exception occurred.
     */
    public void sendMessage(String receiverId, String message, SendMessageCallback callback)
        throws Epos2Exception {
        outputLogCallFunction("sendMessage", receiverId, message, callback);
        try {
            // Same order as getCommHistory: a missing handle is reported before any null argument.
            if (mCommBoxHandle == 0L) {
                throw new Epos2Exception(Epos2Exception.ERR_ILLEGAL);
            }

            if ((receiverId == null) || (callback == null)) {
                throw new Epos2Exception(Epos2Exception.ERR_PARAM);
            }

            // A null message is sent as an empty string, whereas a null receiverId or callback is
            // rejected with ERR_PARAM.
            String msgString = "";
            if (message != null) {
                msgString = message;
            }

            int ret = nativeEpos2SendMessage(
                mCommBoxHandle, receiverId, msgString, new CommBoxSendMessageCallbackAdapter(
                    mCommBoxHandle, callback, this
                )
            );

            if (ret != Epos2Exception.ERR_NONE) {
                throw new Epos2Exception(ret);
            }
        } catch (Epos2Exception e) {
            outputException("sendMessage", e);
            // Logs the caller's original message, which may be null, not msgString.
            outputLogReturnFunction("sendMessage", e.getErrorStatus(),
                receiverId, message, callback);
            throw e;
        }

        outputLogReturnFunction("sendMessage", NO_EXCEPTION,
            receiverId, message, callback);
    }

    /**
     * Sets a listener to receive events.
     * If the listener set is null, the existing listener will be released.
     * @param listener The listener.
     */
    public void setReceiveEventListener(ReceiveListener listener) {
        outputLogCallFunction("setReceiveEventListener", listener);
        // With no handle the call returns quietly and the listener is not stored; no exception is
        // raised.
        if (mCommBoxHandle == 0) {
            return;
        }

        // Both branches amount to storing the argument as given, null included.
        if (listener != null) {
            mReceiveListener = listener;
        } else {
            mReceiveListener = null;
        }
    }

    /**
     * The callback function for receiving.<br/>
     * @param handle handle
     * @param senderId senderId
     * @param receiverId receiverId
     * @param message receivered message
     */
    protected void onCommBoxReceive(long handle, String senderId, String receiverId, String message) {
        outputLogCallFunction("onCommBoxReceive", senderId, receiverId, message, this);
        
        // The event is logged only after the listener returns, so a listener that throws leaves no
        // event or return log.
        if (mReceiveListener != null) {
            mReceiveListener.onCommBoxReceive(this, senderId, receiverId, message);
            outputLogEvent("onCommBoxReceive", "senderId->", senderId, "receiverId->", receiverId, "message->", message);
        }
        outputLogReturnFunction("onCommBoxReceive", NO_EXCEPTION, senderId, receiverId, message, this);
    }

    /**
     * Gets CommBox'status.
     * @return status information.
     */
    public CommBoxStatusInfo getStatus() {
        outputLogCallFunction("getStatus");
        
        // The handle is not checked here; with no handle 0 is passed to the native call. A null
        // result leaves the shared connection value unchanged and is logged as RETURN_NULL.
        CommBoxStatusInfo info = nativeEpos2GetStatus(mCommBoxHandle);

        if (info != null) {
            connection = info.getConnection();
            outputLogReturnFunction("getStatus", NO_EXCEPTION, "connection->" + connection);
        } else {
            outputLogReturnFunction("getStatus", RETURN_NULL);
        }
        return info;
    }


   /**
     * Gets the admin name.
     * @return always an empty string
     */
    public String getAdmin() {
        // Always returns an empty string without touching the native layer.
        outputLogCallFunction("getAdmin");
        outputLogReturnFunction("getAdmin", NO_EXCEPTION);
        return "";
    }


   /**
     * Gets the location.
     * @return always an empty string
     */
    public String getLocation() {
        // Always returns an empty string without touching the native layer.
        outputLogCallFunction("getLocation");
        outputLogReturnFunction("getLocation", NO_EXCEPTION);
        return "";
    }

    /**
     * Sets a listener to receive connection events.
     * If the listener set is null, the existing listener will be released.
     * @param listener The listener.
     */
    public void setConnectionEventListener(ConnectionListener listener) {
        outputLogCallFunction("setConnectionEventListener", listener);
        
        // Like setReceiveEventListener, a missing handle makes this a silent no-op.
        if (mCommBoxHandle == 0) {
            return;
        }

        if (listener != null) {
            mConnectionListener = listener;
        } else {
            mConnectionListener = null;
        }
    }

    /**
     * The callback function for receiving status changeing connection.<br/>
     * @param eventType eventType
     */
    private void onConnection(int eventType) {
        // eventType is passed through to the listener unchanged; nothing is delivered when no
        // listener is set.
        outputLogCallFunction("onConnection", eventType, this);
        
        if (mConnectionListener != null) {
            mConnectionListener.onConnection(this, eventType);
            outputLogEvent("onConnection", "eventType->", eventType);
        }

        outputLogReturnFunction("onConnection", NO_EXCEPTION, eventType, this);
    }
    
    /**
     * A class of CommBoxHistoryCallbackAdapter.
     *
     */
    protected class CommBoxHistoryCallbackAdapter {

        private long mAdapterCommBoxHandle = 0L;

        private GetCommHistoryCallback mCallback = null;

        private CommBox mCommBoxObj = null;


        /**
         * One list per adapter, so entries from separate history requests never mix.
         */
        private ArrayList<HashMap<String, String>> mHistoryList =
            new ArrayList<HashMap<String, String>>();

        /**
         * Constructor.
         * @param commBoxHandle commbox handle
         * @param callback GetCommHistoryCallback function
         * @param obj self object
         */
        public CommBoxHistoryCallbackAdapter(
            long commBoxHandle, GetCommHistoryCallback callback, CommBox obj) {

            mAdapterCommBoxHandle = commBoxHandle;
            mCallback = callback;
            mCommBoxObj = obj;
        }

        /**
         * Gets adapter's handle.
         * @return mAdapterCommBoxHandle
         */
        public long getAdapterCommBoxHandle() {
            return mAdapterCommBoxHandle;
        }

        /**
         * Called when the history retrieval has completed.
         * @param commBoxHandle commbox handle
         * @param errorCode errorCode
         */
        public void onCommBoxHistory(long commBoxHandle, int errorCode) {
            outputLogCallFunction("onCommBoxHistory", errorCode, mHistoryList, mHistoryList.size(), "-", mCommBoxObj);
            
            // With no callback the collected entries are dropped without a log event.
            if (mCallback != null) {
                outputLogEvent("onCommBoxHistory", "code->", errorCode, "historyList->", mHistoryList,
                    "count->", mHistoryList.size());
                
                // Only errorCode 0 hands over the collected list; any other code delivers null
                // even if entries were added.
                if (errorCode == 0) {
                    mCallback.onGetCommHistory(mCommBoxObj, errorCode, mHistoryList);
                } else {
                    mCallback.onGetCommHistory(mCommBoxObj, errorCode, null);
                }
            }
            
            outputLogReturnFunction("onCommBoxHistory", NO_EXCEPTION, errorCode, mHistoryList, mHistoryList.size(), "-", mCommBoxObj);
        }

        /**
         * Adds a history entry.
         * @param senderId SenderId
         * @param receiverId ReceiverId
         * @param message Message
         */
        public void addHistory(String senderId, String receiverId, String message) {
            // Each entry is a fresh map with the keys senderId, receiverId and message; null
            // values are stored as given.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("senderId", senderId);
            map.put("receiverId", receiverId);
            map.put("message", message);
            
            mHistoryList.add(map);
        }

    }

    /**
     * A class of CommBoxSendMessageCallbackAdapter.
     *
     */
    protected class CommBoxSendMessageCallbackAdapter {

        private long mAdapterCommBoxHandle;

        private SendMessageCallback mListener;

        private CommBox mCommBoxObj;
        /**
         * Constructor.
         * @param commBoxHandle CommBox handle
         * @param sendMessageCallback SendMessageCallback function
         * @param obj self object
         */
        public CommBoxSendMessageCallbackAdapter(long commBoxHandle, SendMessageCallback sendMessageCallback, CommBox obj) {

            mAdapterCommBoxHandle = commBoxHandle;
            mListener = sendMessageCallback;
            mCommBoxObj = obj;
        }

        /**
         * Gets adapter's handle.
         * @return mAdapterCommBoxHandle
         */
        public long getAdapterCommBoxHandle() {
            return mAdapterCommBoxHandle;
        }


        /**
         * Called when sending has completed.
         * @param commBoxHandle CommBox handle
         * @param errorCode Error codes
         * @param sendSize count reported by the native layer
         */
        public void onCommBoxSendMessage(long commBoxHandle, int errorCode, long sendSize) {
            outputLogCallFunction("onCommBoxSendMessage", errorCode, sendSize, "-", mCommBoxObj);
            
            if (mListener != null) {
                outputLogEvent("onCommBoxSendMessage", "code->", errorCode, "count->", sendSize);
                // The long count is narrowed to int by dropping its high 32 bits, so 4294967297L
                // arrives as 1 and 2147483648L as -2147483648.
                mListener.onCommBoxSendMessage(mCommBoxObj, errorCode, (int)sendSize);
            }
            outputLogReturnFunction("onCommBoxSendMessage", NO_EXCEPTION, errorCode, sendSize, "-", mCommBoxObj);
        }

    }
    
    /* Output log methods */

    private void initializeOuputLogFunctions(Context context) throws Epos2Exception {

        try {
            mClassOutputLog = Class.forName("com.epson.epos2.OutputLog");

            // Parameter types must match OutputLog's declarations exactly, since getDeclaredMethod
            // throws on any mismatch and the catch below then leaves logging disabled.
            mOutputLogCallFunctionMethod = mClassOutputLog.getDeclaredMethod("outputLogCallFunction", new Class[]{String.class, long.class, Object[].class});
            mOutputLogCallFunctionMethod.setAccessible(true);

            mOutputLogReturnFunctionMethod = mClassOutputLog.getDeclaredMethod("outputLogReturnFunction", new Class[]{String.class, long.class, int.class, Object[].class});
            mOutputLogReturnFunctionMethod.setAccessible(true);
            
            mOutputExceptionMethod = mClassOutputLog.getDeclaredMethod("outputException", new Class[]{String.class, long.class, Exception.class});
            mOutputExceptionMethod.setAccessible(true);
            
            mOutputLogEventMethod = mClassOutputLog.getDeclaredMethod("outputLogEvent", new Class[]{String.class, long.class, Object[].class});
            mOutputLogEventMethod.setAccessible(true);
            
            mReadLogSettingsMethod= mClassOutputLog.getDeclaredMethod("readLogSettings", new Class[]{Context.class});
            mReadLogSettingsMethod.setAccessible(true);
            
            // Log settings are read once, at construction; any failure is only printed.
            mReadLogSettingsMethod.invoke(mClassOutputLog, new Object[]{context});

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void outputLogCallFunction(String methodName, Object... args) {
        try {
            // A null method field or any reflective failure is swallowed, so logging can never
            // change a method's outcome or exception.
            mOutputLogCallFunctionMethod.invoke(mClassOutputLog, new Object[]{methodName, mCommBoxHandle, args});
        } catch (Exception e) {
        }
    }

    private void outputLogReturnFunction(String methodName, int returnCode, Object... args) {
        try {
            mOutputLogReturnFunctionMethod.invoke(mClassOutputLog, new Object[]{methodName, mCommBoxHandle, returnCode, args});
        } catch (Exception e) {
        }
    }

    private void outputException(String methodName, Exception occured) {
        try {
            mOutputExceptionMethod.invoke(mClassOutputLog, new Object[]{methodName, mCommBoxHandle, occured});
        } catch (Exception e) {
        }
    }

    private void outputLogEvent(String event, Object... info) {
        try {
            mOutputLogEventMethod.invoke(mClassOutputLog, new Object[]{event, mCommBoxHandle, info});
        } catch (Exception e) {
        }
    }
}
