/*
 * Wraps one native keyboard handle for an Android app behind a Java API. The constructor loads the
 * logging methods by reflection, sets the storage path, runs the native environment setup and then
 * creates the handle. Most public methods check that the handle exists, call a native function,
 * and turn a nonzero status into an Epos2Exception. Each call, return and exception is logged
 * through reflected OutputLog methods. The protected and private on* callbacks pass key, string
 * and connection events to whichever listeners are registered. finalize disconnects and destroys
 * the handle.
 */
package com.epson.epos2.keyboard;

import android.content.Context;

import com.epson.epos2.ConnectionListener;
import com.epson.epos2.Epos2Exception;
import com.epson.epos2.storage.ConnectionInfo;

import java.lang.reflect.Method;

/**
 * An instance holds exactly one native handle in mKeyboardHandle, where zero means there is no
 * handle. Every method passes that value to native code and to the log helpers.
 */
public class Keyboard {
	
	/*************************************************
	 * 
	 * 		Parameter value
	 * 
	 *************************************************/
	/**
	 * <p>Constant variable indicating the default parameter value.</p>
	 */
	public static final int PARAM_DEFAULT = -2;

	/*************************************************
	 * 
	 * 		Event type
	 * 
	 *************************************************/
	/**
	 * <p>Constant Value: 1. {@link ConnectionListener} When this event occurs, the device has been reconnected.</p>
	 */
	public static final int EVENT_RECONNECT    						= 0x00000001;
	/**
	 * <p>Constant Value: 2. {@link ConnectionListener} When this event occurs, the device has been disconnected.</p>
	 */
	public static final int EVENT_DISCONNECT 						= 0x00000002;
	/**
	 * <p>Constant Value: 0. {@link ConnectionListener} When this event occurs, the device is trying to reconnect.</p>
	 */
	public static final int EVENT_RECONNECTING						= 0x00000000;
	
	
	/* Value */
	/**
	 * <p>Constant variable. Indicating the feature is available.</p>
	 */
	public static final int TRUE                                    = 1;
	/**
	 * <p>Constant variable. Indicating the feature is unavailable.</p>
	 */
	public static final int FALSE                                   = 0;
	
	
	/*************************************************
	 * 
	 * 		VK(Virtual Key) code
	 * 
	 *************************************************/
	 public static final int VK_BACK              = 0x08;
	 public static final int VK_TAB               = 0x09;
	 public static final int VK_RETURN            = 0x0D;
	 public static final int VK_ESCAPE            = 0x1B;
	 public static final int VK_SPACE             = 0x20;
	 public static final int VK_PRIOR             = 0x21;
	 public static final int VK_NEXT              = 0x22;
	 public static final int VK_END               = 0x23;
	 public static final int VK_HOME              = 0x24;
	 public static final int VK_LEFT              = 0x25;
	 public static final int VK_UP                = 0x26;
	 public static final int VK_RIGHT             = 0x27;
	 public static final int VK_DOWN              = 0x28;
	 public static final int VK_INSERT            = 0x2D;
	 public static final int VK_DELETE            = 0x2E;

	 /**
	  * The digit codes run in order from 0x30 to 0x39, so VK_0 + n is the code for digit n when n
	  * is 0 to 9; for example, VK_0 + 7 = 0x37 = VK_7.
	  */
	 public static final int VK_0                 = 0x30;
	 public static final int VK_1                 = 0x31;
	 public static final int VK_2                 = 0x32;
	 public static final int VK_3                 = 0x33;
	 public static final int VK_4                 = 0x34;
	 public static final int VK_5                 = 0x35;
	 public static final int VK_6                 = 0x36;
	 public static final int VK_7                 = 0x37;
	 public static final int VK_8                 = 0x38;
	 public static final int VK_9                 = 0x39;

	 /**
	  * The letter codes run from 0x41 to 0x5A in alphabet order, the same values as uppercase
	  * ASCII letters, so VK_A + 25 = 0x5A = VK_Z.
	  */
	 public static final int VK_A                 = 0x41;
	 public static final int VK_B                 = 0x42;
	 public static final int VK_C                 = 0x43;
	 public static final int VK_D                 = 0x44;
	 public static final int VK_E                 = 0x45;
	 public static final int VK_F                 = 0x46;
	 public static final int VK_G                 = 0x47;
	 public static final int VK_H                 = 0x48;
	 public static final int VK_I                 = 0x49;
	 public static final int VK_J                 = 0x4A;
	 public static final int VK_K                 = 0x4B;
	 public static final int VK_L                 = 0x4C;
	 public static final int VK_M                 = 0x4D;
	 public static final int VK_N                 = 0x4E;
	 public static final int VK_O                 = 0x4F;
	 public static final int VK_P                 = 0x50;
	 public static final int VK_Q                 = 0x51;
	 public static final int VK_R                 = 0x52;
	 public static final int VK_S                 = 0x53;
	 public static final int VK_T                 = 0x54;
	 public static final int VK_U                 = 0x55;
	 public static final int VK_V                 = 0x56;
	 public static final int VK_W                 = 0x57;
	 public static final int VK_X                 = 0x58;
	 public static final int VK_Y                 = 0x59;
	 public static final int VK_Z                 = 0x5A;

	 public static final int VK_MULTIPLY          = 0x6A;	/* * key  */
	 public static final int VK_ADD               = 0x6B;   /* + key  */
	 public static final int VK_SUBTRACT          = 0x6D;   /* - key  */

	 /**
	  * The function key codes are also in order, so VK_F1 + 11 = 0x7B = VK_F12.
	  */
	 public static final int VK_F1                = 0x70;
	 public static final int VK_F2                = 0x71;
	 public static final int VK_F3                = 0x72;
	 public static final int VK_F4                = 0x73;
	 public static final int VK_F5                = 0x74;
	 public static final int VK_F6                = 0x75;
	 public static final int VK_F7                = 0x76;
	 public static final int VK_F8                = 0x77;
	 public static final int VK_F9                = 0x78;
	 public static final int VK_F10               = 0x79;
	 public static final int VK_F11               = 0x7A;
	 public static final int VK_F12               = 0x7B;

	 public static final int VK_SHIFT             = 0x10;
	 public static final int VK_CONTROL           = 0x11;
	 public static final int VK_MENU              = 0x12;
	 public static final int VK_CAPITAL           = 0x14;

	 public static final int VK_CONVERT           = 0x1C;
	 public static final int VK_NONCONVERT        = 0x1D;

	 public static final int VK_OEM_ATTN          = 0xF0;
    
	 public static final int VK_OEM_1             = 0xBA;
	 public static final int VK_OEM_PLUS          = 0xBB;
	 public static final int VK_OEM_COMMA         = 0xBC;
	 public static final int VK_OEM_MINUS         = 0xBD;
	 public static final int VK_OEM_PERIOD        = 0xBE;
	 public static final int VK_OEM_2             = 0xBF;
	 public static final int VK_OEM_3             = 0xC0;
	 public static final int VK_OEM_4             = 0xDB;  
	 public static final int VK_OEM_5             = 0xDC;  
	 public static final int VK_OEM_6             = 0xDD;  
	 public static final int VK_OEM_7             = 0xDE;     
	 
	/*************************************************
	 * 
	 * 		Exception variable
	 * 
	 *************************************************/
	private static final int NO_EXCEPTION                   = 0;
	
	/**
	 * These are the codes given to outputLogReturnFunction when a getter returns an empty string
	 * or null. RETURN_NULL is 256 + 1 = 257, so the two stay different.
	 */
	private static final int RETURN_NULL_CHARACTER  = 256;
	private static final int RETURN_NULL            = RETURN_NULL_CHARACTER + 1;
	/**
	 * <p>Connection state reported by the last getStatus call.</p>
	 */
	private static int    connection;

	
	/*************************************************
	 * 
	 * 		Load library
	 * 
	 *************************************************/
	static {
		// Only NoClassDefFoundError is caught here. Other errors thrown while loading the library,
		// such as UnsatisfiedLinkError, escape from class initialization.
		try{
			System.loadLibrary("epos2");
		} catch (java.lang.NoClassDefFoundError e) {
		}

		// This static field is set to 0 once, when the class loads. All instances share it, so a
		// getStatus call on any instance overwrites it.
		connection      = 0;
	}
	
	
	/*************************************************
	 * 
	 * 		Member variable
	 * 
	 *************************************************/
	private long mKeyboardHandle                            = 0;
	
	/**
	 * This context is stored so that connect can pass it to the native connect call.
	 */
	private Context mContext                                = null;
	
	/**
	 * The listener fields are assigned only when a handle exists. The on* callbacks read them, and
	 * finalize sets them back to null.
	 */
	private KeyPressListener mKeyPressListener           = null;
	private ReadStringListener mStringListener                = null;
	private ConnectionListener  mConnectionListener         = null;

	/*************************************************
	 * 
	 * 		Output log variable
	 * 
	 *************************************************/
	
	private Class<?> mClassOutputLog 										= null;
	
	/**
	 * These fields stay null if their reflective lookup fails. A later invoke on a null field then
	 * throws NullPointerException inside a log helper, which swallows it, so logging just stops
	 * without any error.
	 */
	private Method mOutputLogCallFunctionMethod						= null;
	private Method mOutputLogReturnFunctionMethod					= null;
	private Method mOutputExceptionMethod									= null;
	private Method mOutputLogEventMethod									= null;
	
	/**
	 * This method is looked up and invoked once, at the end of initializeOuputLogFunctions, so the
	 * log settings are read before the first log call.
	 */
	private Method mReadLogSettingsMethod									= null;
	
	
	/**
	 * <p>The Keyboard constructor has these arguments: context.</p>
	 * @param context Application context
	 * @throws Epos2Exception When the native handle cannot be created.
	 */
	public Keyboard(Context context) throws Epos2Exception {
		// This call must run first, because every log helper uses the reflected methods it loads.
		// The log call right after it runs while mKeyboardHandle is still 0.
		initializeOuputLogFunctions(context);
		
		outputLogCallFunction("Keyboard", context);
		
		// The storage path is set before the native environment setup and before the handle is
		// created.
		ConnectionInfo.setStoragePath(context);
		
		try {
			// This calls a static method by reflection, so the receiver given to invoke is
			// ignored. Any failure is logged and printed, and construction continues.
			Class<?> initializerClass = Class.forName("com.epson.epos2.NativeInitializer");

            Method initMethod = initializerClass.getDeclaredMethod("initializeNativeEnv", Context.class);
            initMethod.setAccessible(true);
            initMethod.invoke(initializerClass, context);
		} catch (Exception e) {
			outputException("Keyboard", e);
			e.printStackTrace();
		}	
		
		mContext = context;
		
		// If the native create fails, this throws Epos2Exception and the constructor fails, so no
		// instance is handed out.
		initializeKeyboardInstance();
		
		outputLogEvent("Keyboard", context);
	}
	
	/**
	 * The native function writes the new handle into a one-element array used as an out-parameter.
	 * On a nonzero status the exception is thrown before mKeyboardHandle is assigned, so it stays
	 * 0.
	 */
	protected void initializeKeyboardInstance() throws Epos2Exception {
		long[] handle = new long[1];
		int errorStatus = NO_EXCEPTION;
		errorStatus = nativeEpos2CreateHandle(handle);
		if (errorStatus != NO_EXCEPTION) {
			throw new Epos2Exception(errorStatus);
		}
		mKeyboardHandle = handle[0];
		handle[0] = 0;
	}
	
	/**
	 * The listeners are cleared first, so a late event has no listener to reach. The disconnect
	 * status is ignored, and the handle is destroyed and then set to 0, so a second pass skips the
	 * native calls. super.finalize runs in finally, even if a native call throws.
	 */
	@Override
	protected void finalize() throws Throwable {
		outputLogCallFunction("finalize");
		
		mKeyPressListener = null;
		mStringListener = null;
		mConnectionListener = null;
		
		try {
			if (mKeyboardHandle != 0) {
				nativeEpos2Disconnect(mKeyboardHandle);
				nativeEpos2DestroyHandle(mKeyboardHandle);
				mKeyboardHandle = 0;
			}
		}
		finally {
			super.finalize();
		}
		
		// mKeyboardHandle was set to 0 above, so this return entry logs handle 0.
		outputLogReturnFunction("finalize", NO_EXCEPTION);
	}
	
	/**
	 * <p>Establishes a connection between the keyboard and application.</p>
	 * <p>The connect(String, int) function has these arguments: connection and timeout.</p>
	 * @param connection &nbsp;&nbsp; Connection target. Must not be null.
	 * @param timeout &nbsp;&nbsp;    Timeout value passed to the native connect.
	 *
	 * @throws Epos2Exception When the connection is null, the handle is not
	 * 					 available or the native connect fails.
	 */
	public void connect(String connection,
						int timeout) throws Epos2Exception {
		
		outputLogCallFunction("connect", connection, timeout);
		
		try {
			int errorStatus = NO_EXCEPTION;
			
			// The null test comes before checkHandle, so a null connection reports status 1 even
			// when there is no handle.
			if (connection == null) {
				// parameter error
				errorStatus = 1;
				throw new Epos2Exception(errorStatus);
			}

			checkHandle();
			
			// The int timeout is widened to the native long parameter. The context saved by the
			// constructor is passed along.
			errorStatus = nativeEpos2Connect(mKeyboardHandle, connection, timeout, mContext);
			
			if (errorStatus != NO_EXCEPTION) {
				throw new Epos2Exception(errorStatus);
			}
		}
		catch (Epos2Exception e) {
			outputException("connect", e);
			outputLogReturnFunction("connect", e.getErrorStatus(), connection, timeout);
			throw e;
		}
		
		outputLogReturnFunction("connect", NO_EXCEPTION, connection, timeout);
	}
	
	/**
	 * Releases the connection that was established by the connect method.
	 * 
	 * @throws Epos2Exception When the handle is not available or the native
	 * 				 disconnect fails.
	 */
	public void disconnect() throws Epos2Exception {
		
		outputLogCallFunction("disconnect");
		
		try {
			int errorStatus = NO_EXCEPTION;
			
			checkHandle();
			
			errorStatus = nativeEpos2Disconnect(mKeyboardHandle);
			if (errorStatus != NO_EXCEPTION) {
				throw new Epos2Exception(errorStatus);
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
	 * Status 255 is the error thrown by every method that calls this check when there is no
	 * handle.
	 */
	protected void checkHandle() throws Epos2Exception {
		if (mKeyboardHandle == 0) {
			// no native handle
			throw new Epos2Exception(255);
		}
	}
	
	/**
	 * <p>Sets prefix and suffix strings.</p>
	 * <p>The setPrefix method has these arguments: prefix : prefix and suffix values.</p>
	 * @param prefix &nbsp;&nbsp; Prefix and suffix values.
	 * @throws Epos2Exception When the handle is not available or the native
	 * 				 call fails.
	 */
	public void setPrefix(int prefix[]) throws Epos2Exception {
		outputLogCallFunction("setPrefix", prefix);
		
		try {
			int errorStatus = NO_EXCEPTION;
			
			checkHandle();
			
			// The array is passed to native code exactly as given, including when it is null.
			errorStatus = nativeEpos2SetPrefix(mKeyboardHandle, prefix);
			if (errorStatus != NO_EXCEPTION) {
				throw new Epos2Exception(errorStatus);
			}
		}
		catch (Epos2Exception e) {
			outputException("setPrefix", e);
			outputLogReturnFunction("setPrefix", e.getErrorStatus(), prefix);
			throw e;
		}
		
		outputLogReturnFunction("setPrefix", NO_EXCEPTION, prefix);
	}
	
	/**
	 * <p>Obtains the prefix string and suffix string.</p>
	 * @return Prefix and suffix values set by setPrefix. When there is no handle, it returns null.
	 */
	public int[] getPrefix() {
		outputLogCallFunction("getPrefix");
		// With no handle, this returns null and logs RETURN_NULL. Otherwise the NO_EXCEPTION
		// return is logged before the native call, and whatever the native call returns is handed
		// back.
		if(mKeyboardHandle == 0) {
			outputLogReturnFunction("getPrefix", RETURN_NULL);
			
			return null;
		}
		
		outputLogReturnFunction("getPrefix", NO_EXCEPTION);
		
		return nativeEpos2GetPrefix(mKeyboardHandle);
	}
	
	/**
	 * Registers a listener to receive key press events.
	 * 
	 */
	public void setKeyPressEventListener(KeyPressListener l) {
		outputLogCallFunction("setKeyPressEventListener", l);
		
		// With no handle, the call is logged but the listener is not stored. Once finalize has
		// run, the handle is 0 and later registrations are ignored.
		if (mKeyboardHandle == 0) {
			return;
		}
		
		// Both branches amount to storing l, so passing null removes the current listener.
		if (l != null) {
			mKeyPressListener = l;
		} else {
			mKeyPressListener = null;
		}
	}
	
	/**
	 * <p>Registers a listener to receive read string events.</p>
	 */
	public void setReadStringEventListener(ReadStringListener l) {
		outputLogCallFunction("setReadStringEventListener", l);
		
		if (mKeyboardHandle == 0) {
			return;
		}
		
		if (l != null) {
			mStringListener = l;
		} else {
			mStringListener = null;
		}
		
	}
	
	/**
	 * This passes this instance, the key code and the character to the listener. The event is
	 * logged only when a listener is registered, but the call and return entries are always
	 * logged.
	 */
	protected void onKbdKeyPress(int vkCode, String inputCharacter) {
		outputLogCallFunction("onKbdKeyPress", vkCode, inputCharacter, this);
		
		if (mKeyPressListener != null) {						
			mKeyPressListener.onKbdKeyPress(this, vkCode, inputCharacter);	
			outputLogEvent("onKbdKeyPress", "keyCode->", vkCode, "ascii->", inputCharacter);
		}
		
		outputLogReturnFunction("onKbdKeyPress", NO_EXCEPTION, vkCode, inputCharacter, this);
	}
	
	/**
	 * The event log labels inputState as "prefix->". The string and the state go to the listener
	 * unchanged.
	 */
	protected void onKbdReadString(String readString, int inputState) {
		outputLogCallFunction("onKbdReadString", readString, inputState, this);
		
		if ( mStringListener != null ) {
			mStringListener.onKbdReadString(this, readString, inputState);
			outputLogEvent("onKbdReadString", "readString->", readString, "prefix->", inputState);
		}
		
		outputLogReturnFunction("onKbdReadString", NO_EXCEPTION, readString, inputState, this);
	}
	
	/**
	 * Obtains the keyboard status.
	 * 
	 * @return Returns an object that contains the result of
	 * 				 acquiring the status, or null. 
	 */
	public KeyboardStatusInfo getStatus() {
		outputLogCallFunction("getStatus");
		
		KeyboardStatusInfo statusInfo = null;
		// Unlike the other getters, this has no handle check, so the native call gets whatever
		// value mKeyboardHandle holds, including 0.
		statusInfo = nativeEpos2GetStatus(mKeyboardHandle);
		if (statusInfo != null) {
			// Only a non-null result updates the shared static connection field. A null result
			// leaves the previous value and is logged as RETURN_NULL.
			connection = statusInfo.getConnection();
			outputLogReturnFunction("getStatus", NO_EXCEPTION, "connection->" + connection);
		}
		else {
			outputLogReturnFunction("getStatus", RETURN_NULL);
		}
		
		return statusInfo;
	}
	
	/**
	 * <p>Gets the management information.</p>
	 * @return Returns management information. When there is no handle, it returns "".
	 */
	public String getAdmin() {
		outputLogCallFunction("getAdmin");
		
		// With no handle, this returns "" and logs RETURN_NULL_CHARACTER (256). With a handle, a
		// null from native code is returned as null but logged with the same code.
		if (mKeyboardHandle == 0) {
			outputLogReturnFunction("getAdmin", RETURN_NULL_CHARACTER);
			
			return "";
		}
		
		String ret = "";
		ret = nativeEpos2GetAdmin(mKeyboardHandle);
		if (ret != null) {
			outputLogReturnFunction("getAdmin", NO_EXCEPTION, ret);
		}
		else {
			outputLogReturnFunction("getAdmin", RETURN_NULL_CHARACTER);
		}
		
		return ret;
	}
	
	/**
	 * <p>Gets the installation location information of the device.</p>
	 * @return Installation location information. When there is no handle, it returns "".
	 */
	public String getLocation() {
		outputLogCallFunction("getLocation");
		
		// This follows the same pattern as getAdmin: "" when there is no handle, and the native
		// value otherwise, with a null result logged as RETURN_NULL_CHARACTER.
		if (mKeyboardHandle == 0) {
			outputLogReturnFunction("getLocation", RETURN_NULL_CHARACTER);
			return "";
		}
		
		String ret = "";
		ret = nativeEpos2GetLocation(mKeyboardHandle);
		if (ret != null) {
			outputLogReturnFunction("getLocation", NO_EXCEPTION, ret);
		}
		else {
			outputLogReturnFunction("getLocation", RETURN_NULL_CHARACTER);
		}
		
		return ret;
	}
	
	/**
	 * <p>Registers a listener for the connection event.</p>
	 * @param l &nbsp;&nbsp; The callback called on connection events.
	 */
	public void setConnectionEventListener(ConnectionListener l) {
		
		outputLogCallFunction("setConnectionEventListener", l);
		
		// As with the other listener setters, this is ignored when there is no handle, and passing
		// null clears the listener.
		if (mKeyboardHandle == 0) {
			return;
		}
		
		if (l != null) {
			mConnectionListener = l;
		} else {
			mConnectionListener = null;
		}
	}
	
	/**
	 * eventType is passed to the listener unchanged. The EVENT_ constants define 0 as
	 * reconnecting, 1 as reconnected and 2 as disconnected.
	 */
	private void onConnection(int eventType) {
		outputLogCallFunction("onConnection", eventType, this);
		
		if (mConnectionListener != null) {
			mConnectionListener.onConnection(this, eventType);
			outputLogEvent("onConnection", "eventType->", eventType);
		}
		
		outputLogReturnFunction("onConnection", NO_EXCEPTION, eventType, this);
	}
	
	/**
	 * Each method is found by its name and exact parameter types. If one lookup fails, the fields
	 * after it stay null and the exception is only printed. Nothing is thrown, despite the throws
	 * clause.
	 */
	private void initializeOuputLogFunctions(Context context) throws Epos2Exception {
		try {
			mClassOutputLog 													= Class.forName("com.epson.epos2.OutputLog");
			
			mOutputLogCallFunctionMethod								= mClassOutputLog.getDeclaredMethod("outputLogCallFunction", String.class, long.class, Object[].class);
			mOutputLogCallFunctionMethod.setAccessible(true);
			
			mOutputLogReturnFunctionMethod							= mClassOutputLog.getDeclaredMethod("outputLogReturnFunction", String.class, long.class, int.class, Object[].class);
			mOutputLogReturnFunctionMethod.setAccessible(true);
			
			mOutputExceptionMethod											= mClassOutputLog.getDeclaredMethod("outputException", String.class, long.class, Exception.class);
			mOutputExceptionMethod.setAccessible(true);
			
			mOutputLogEventMethod												= mClassOutputLog.getDeclaredMethod("outputLogEvent", String.class, long.class, Object[].class);
			mOutputLogEventMethod.setAccessible(true);
			
			mReadLogSettingsMethod												= mClassOutputLog.getDeclaredMethod("readLogSettings", Context.class);
			mReadLogSettingsMethod.setAccessible(true);
			
			// readLogSettings is static, so the class object passed as receiver is ignored and
			// only the context matters.
			mReadLogSettingsMethod.invoke(mClassOutputLog, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each log helper sends the current mKeyboardHandle along with its arguments. A call logged
	 * before the handle is created shows 0. Any exception from the reflective invoke is dropped so
	 * that logging never breaks the caller.
	 */
	private void outputLogCallFunction(String functionName, Object... args) {
		try {
			mOutputLogCallFunctionMethod.invoke(
					mClassOutputLog, 
					functionName,
					mKeyboardHandle,
					args);			
		} catch (Exception e) {
		}
	}
	
	/**
	 * code is 0 (NO_EXCEPTION) on success, the error status on failure, or RETURN_NULL_CHARACTER
	 * or RETURN_NULL for empty or null getter results.
	 */
	private void outputLogReturnFunction(String functionName, int code, Object... args) {
		try {
			mOutputLogReturnFunctionMethod.invoke(
					mClassOutputLog, 
					functionName,
					mKeyboardHandle,
					code,
					args);			
			
		} catch (Exception e) {
		}
	}
	
	private void outputException(String functionName, Exception e) {
		try {
			mOutputExceptionMethod.invoke(
					mClassOutputLog, 
					functionName,
					mKeyboardHandle,
					e);			
		} catch (Exception ex) {
		}
	}
	
	private void outputLogEvent(String functionName, Object... args) {
		try {
			mOutputLogEventMethod.invoke(
					mClassOutputLog, 
					functionName,
					mKeyboardHandle,
					args);			
			
		} catch (Exception e) {
		}
	}
	
	protected native String nativeEpos2GetAdmin(long handle);
	
	protected native String nativeEpos2GetLocation(long handle);
	
	protected native int nativeEpos2SetPrefix(
									long handle, 
									int[] prefix);
	
	/**
	 * getPrefix returns this array to its caller directly.
	 */
	protected native int[] nativeEpos2GetPrefix(long handle);
	
	protected native KeyboardStatusInfo nativeEpos2GetStatus(long handle);
	
	/**
	 * This writes the new handle into handle[0] and returns 0 on success, which matches how
	 * initializeKeyboardInstance checks its result against NO_EXCEPTION.
	 */
	private native int nativeEpos2CreateHandle(long[] handle);
	
	private native int nativeEpos2DestroyHandle(long handle);
	
	/**
	 * The timeout is a long here, while connect takes an int and widens it. The context is typed
	 * as Object.
	 */
	private native int nativeEpos2Connect(
									long handle, 
									String connection,
									long timeout,
									Object context);
	
	private native int nativeEpos2Disconnect(long handle);
}
