/*
 * Wraps one native cash-changer handle from the epos2 JNI library, turning each Java request into
 * a native call and each native event into a listener callback. The constructor first resolves the
 * reflective logger, then sets the storage path and native environment, and last creates the
 * handle. Each public operation after that checks the handle, calls the matching native method,
 * and turns any non-success code into a logged Epos2Exception. Native events arrive through the
 * private on* methods, which rebuild key/value maps from parallel arrays and pass them to
 * whichever listener the matching setter stored. Every step logs its call and return through
 * OutputLog methods found by reflection, and finalize disconnects and destroys the handle.
 */
package com.epson.epos2.cashchanger;

import android.content.Context;

import com.epson.epos2.ConnectionListener;
import com.epson.epos2.Epos2Exception;
import com.epson.epos2.storage.ConnectionInfo;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CashChanger {
    
    /**
     * Public int codes for callers of this API; no method in this class reads any of them, so they
     * pass through unchanged to and from the native layer and listeners.
     */
    public static final int STATUS_END                       = 2;
    public static final int STATUS_PAUSE                     = 1;
    public static final int STATUS_BUSY                      = 0;
    public static final int STATUS_ERR                       = 3;
    
    public static final int SUE_STATUS_JAM                   = 31;
    public static final int SUE_STATUS_JAMOK                 = 32;
    public static final int SUE_STATUS_FULL                  = 21;
    public static final int SUE_STATUS_FULLOK                = 23;
    public static final int SUE_STATUS_NEARFULL              = 22;
    public static final int SUE_STATUS_EMPTY                 = 11;
    public static final int SUE_STATUS_EMPTYOK               = 13;
    public static final int SUE_STATUS_NEAREMPTY             = 12;
    
    public static final int SUE_POWER_ONLINE                 = 2001;
    public static final int SUE_POWER_OFF                    = 2002;
    public static final int SUE_POWER_OFFLINE                = 2003;
    public static final int SUE_POWER_OFF_OFFLINE            = 2004;
    
    public static final int EVENT_RECONNECTING               = 0;
    public static final int EVENT_RECONNECT                  = 1;
    public static final int EVENT_DISCONNECT                 = 2;
    
    public static final int ST_EMPTY                         = 0;
    public static final int ST_NEAR_EMPTY                    = 1;
    public static final int ST_OK                            = 2;
    public static final int ST_NEAR_FULL                     = 3;
    public static final int ST_FULL                          = 4;
    
    public static final int COLLECT_PART_OF_CASH             = 1;
    public static final int COLLECT_ALL_CASH                 = 0;
    
    public static final int TRUE                             = 1;
    public static final int FALSE                            = 0;
    
    public static final int PARAM_DEFAULT                    = -2;
    
    public static final int DEPOSIT_REPAY                    = 2;
    public static final int DEPOSIT_NOCHANGE                 = 1;
    public static final int DEPOSIT_CHANGE                   = 0;
    
    public static final int COUNT_MODE_AUTO_COUNT            = 1;
    public static final int COUNT_MODE_MANUAL_INPUT          = 0;
    
    static { 
        try { 
            // Loads the JNI library that every native method below is bound to. Only
            // NoClassDefFoundError is swallowed; any other error from loading propagates out of
            // class initialization.
            System.loadLibrary( "epos2" ); 
        } catch( NoClassDefFoundError e ) {
        } 
    } 
    
    /**
     * Status passed to the return logger on success, in place of an Epos2Exception error status.
     */
    private static final int NO_EXCEPTION                 = 0; 
    /**
     * Logged as the return status when a String getter returns "" or null, so the log shows an
     * empty result rather than success.
     */
    private static final int RETURN_NULL_CHARACTER        = 256;
    /**
     * Logged as the return status when getStatus receives null from the native layer.
     */
    private static final int RETURN_NULL                  = 256 + 1;
    
    /**
     * Native handle passed to every native call and to every log entry; 0 means no handle. It is
     * set only by initializeCashChangerInstance and reset to 0 only by finalize.
     */
    private long mCashChangerHandle = 0; 
    /**
     * Kept only so connect can hand it to the native layer; it is assigned before the handle is
     * created.
     */
    private Context mContext = null; 
    /**
     * Each listener field is written only by its setter and read by the matching on* callback;
     * while it is null the callback still logs its call and return but dispatches nothing.
     */
    private CashCountListener               mCashCountListener               = null; 
    private DepositListener                 mDepositListener                 = null; 
    private DispenseListener                mDispenseListener                = null; 
    private DirectIOCommandReplyListener    mDirectIOCommandReplyListener    = null; 
    private DirectIOListener                mDirectIOListener                = null; 
    private StatusUpdateListener            mStatusUpdateListener            = null; 
    private ConfigChangeListener            mConfigChangeListener            = null; 
    private CollectListener                 mCollectListener                 = null; 
    private CommandReplyListener            mCommandReplyListener            = null; 
    private StatusChangeListener            mStatusChangeListener            = null; 
    private ConnectionListener              mConnectionListener              = null; 
    
    /**
     * Logger class and methods resolved by initializeOuputLogFunctions; if resolution fails they
     * stay null and every logging helper quietly does nothing.
     */
    private Class<?>                        mClassOutputLog                  = null; 
    private Method                          mOutputLogCallFunctionMethod     = null; 
    private Method                          mOutputLogReturnFunctionMethod   = null; 
    private Method                          mOutputExceptionMethod           = null; 
    private Method                          mOutputLogEventMethod            = null; 
    private Method                          mReadLogSettingsMethod           = null; 
    
    /**
     * Static, so it is shared by all instances and holds whatever connection value the most recent
     * getStatus call on any instance read.
     */
    private static int                      connection                       = 0;
    
    // Constructor
	public CashChanger(Context context) 
        throws Epos2Exception {
        // Must run first: the logging helpers used on the next line and throughout the class
        // invoke the Method fields this call fills in.
        initializeOuputLogFunctions(context);
        
        // The handle is still 0 here, so this entry is logged against handle 0.
        outputLogCallFunction("CashChanger", context);
        
        ConnectionInfo.setStoragePath(context);
        
        try {
            // Native environment setup is reached through reflection. Any failure is logged and
            // printed but does not stop construction, so the handle is still created below.
            final Class<?> pkgClazz = Class.forName("com.epson.epos2.NativeInitializer");
            final Method method = pkgClazz.getDeclaredMethod("initializeNativeEnv", Context.class);
            method.setAccessible(true);
            method.invoke(pkgClazz, context);
        }
        catch(Exception e) {
            outputException("CashChanger", e);
            e.printStackTrace();        
        }
        
        // Stored before the handle is created so that connect always has a context to pass.
        this.mContext = context;
        
        // Throws Epos2Exception if the native layer cannot create a handle, so a constructed
        // object always holds a non-zero handle until finalize.
        initializeCashChangerInstance();
        
        outputLogEvent("CashChanger", context);
    }
	
    protected void initializeCashChangerInstance()
        throws Epos2Exception {
    
        // A one-element array serves as an out-parameter: the native call writes the new handle
        // into element 0 and returns a status code.
        long[] handleReturn = new long[1];
        handleReturn[0] = 0;
        
        int result = nativeEpos2CreateHandle(handleReturn);
        
        if (result != Epos2Exception.SUCCESS) {
            throw new Epos2Exception(result);
        }
        
        // The handle is copied only after success, so a failed creation leaves mCashChangerHandle
        // at 0 and makes checkHandle reject later calls.
        mCashChangerHandle = handleReturn[0];
        handleReturn[0] = 0;
    }
	
    protected void finalize() throws Throwable {
        outputLogCallFunction("finalize");
        
        // Listeners are dropped first so that callbacks arriving during teardown find null and
        // dispatch nothing.
        mCashCountListener              = null;
        mDepositListener                = null;
        mDispenseListener               = null;
        mDirectIOCommandReplyListener   = null;
        mDirectIOListener               = null;
        mStatusUpdateListener           = null;
        mConfigChangeListener           = null;
        mCollectListener                = null;
        mCommandReplyListener           = null;
        mStatusChangeListener           = null;
        mConnectionListener             = null;

        try {
            if (mCashChangerHandle != 0) {
                // Disconnect runs before destroy, and both return codes are ignored. Zeroing the
                // handle afterwards makes every later operation fail with ERR_FAILURE through
                // checkHandle.
                nativeEpos2Disconnect(mCashChangerHandle);
                nativeEpos2DestroyHandle(mCashChangerHandle);
                mCashChangerHandle = 0;
            }
        }
        finally {
            // Placed in finally so the superclass finalizer runs even if a native call throws.
            super.finalize();
        }
        
        outputLogReturnFunction("finalize", NO_EXCEPTION);
	}

    /**
     * Shared guard for the public operations: a zero handle, meaning it was never created or has
     * already been destroyed, becomes ERR_FAILURE before any native call is made.
     */
    protected void checkHandle() throws Epos2Exception {
        if (mCashChangerHandle == 0) {
            throw new Epos2Exception(Epos2Exception.ERR_FAILURE);
        }
    }
    
    // CashChanger Public methods
	public void connect(String target, int timeout) 
			throws Epos2Exception {
	    outputLogCallFunction("connect", target, timeout);
        
		try {
	    	// The null target is checked before the handle, so a null target yields ERR_PARAM even
	    	// when no handle exists.
	    	if (target == null) {
	    		throw new Epos2Exception(Epos2Exception.ERR_PARAM);
	    	}
	    	
			checkHandle();
	
	        // timeout is widened from int to long for the native call, and it is not range-checked
	        // here.
	        int result = nativeEpos2Connect(mCashChangerHandle, target, timeout, mContext);
	    
	        if (result != Epos2Exception.SUCCESS) {
	            throw new Epos2Exception(result);
	        }
		}
		catch(Epos2Exception e) {
		    outputException("connect", e);
		    outputLogReturnFunction("connect", e.getErrorStatus(), target, timeout);
		    throw e;
		}
    
		outputLogReturnFunction("connect", NO_EXCEPTION, target, timeout);
	}
    
    public void disconnect() throws Epos2Exception {
        outputLogCallFunction("disconnect");
        
        try {
	        checkHandle();
	
	        // No state changes on the Java side; the handle stays valid, so connect can be called
	        // again later.
	        int result = nativeEpos2Disconnect(mCashChangerHandle);
	
	        if (result != Epos2Exception.SUCCESS) {
	            throw new Epos2Exception(result);
	        }
		}
		catch(Epos2Exception e) {
		    outputException("disconnect", e);
		    outputLogReturnFunction("disconnect", e.getErrorStatus());
		    throw e;
		}
    
		outputLogReturnFunction("disconnect", NO_EXCEPTION);
    }
    
    public CashChangerStatusInfo getStatus() {
        outputLogCallFunction("getStatus");    
        
        // Unlike the other operations there is no checkHandle here, so the native call also runs
        // with handle 0, and null is passed straight back to the caller.
        CashChangerStatusInfo rtn = nativeEpos2GetStatus(mCashChangerHandle);
        
        if (rtn != null) {
            // Caches the connection value in the shared static field before logging it as
            // "connection->N".
            connection = rtn.getConnection();
            outputLogReturnFunction("getStatus", NO_EXCEPTION, "connection->" + connection);    
        }
        else {
            outputLogReturnFunction("getStatus", RETURN_NULL);
        }
        
        return rtn;
    }
    
    public int getOposErrorCode() {
        outputLogCallFunction("getOposErrorCode");
        
        // With no handle this returns 0 without a native call and without a return log entry.
        if (mCashChangerHandle == 0) {
            return 0;
        }
        
        int rtn = nativeEpos2GetOposErrorCode(mCashChangerHandle);
        
        outputLogReturnFunction("getOposErrorCode", rtn);
        
        return rtn;
    }
    
    public void readCashCount() throws Epos2Exception {
        outputLogCallFunction("readCashCount");
        
        try {
            checkHandle();
            
            // The method returns nothing, so it reports only whether the native layer accepted the
            // request.
            int result = nativeEpos2ReadCashCount(mCashChangerHandle);
    
            if (result != Epos2Exception.SUCCESS) {
                throw new Epos2Exception(result);
            }
        }
        catch(Epos2Exception e) {
            outputException("readCashCount", e);
            outputLogReturnFunction("readCashCount", e.getErrorStatus());
            throw e;
        }
        
        outputLogReturnFunction("readCashCount", NO_EXCEPTION);
    }
    
    public void beginDeposit() throws Epos2Exception {
        outputLogCallFunction("beginDeposit");
        
        try {
            checkHandle();
            
            // Like the other deposit methods, this is a single guarded native call; it keeps no
            // deposit state of its own to enforce call order.
            int result = nativeEpos2BeginDeposit(mCashChangerHandle);
    
            if (result != Epos2Exception.SUCCESS) {
                throw new Epos2Exception(result);
            }
        }
        catch(Epos2Exception e) {
            outputException("beginDeposit", e);
            outputLogReturnFunction("beginDeposit", e.getErrorStatus());
            throw e;
        }
        
        outputLogReturnFunction("beginDeposit", NO_EXCEPTION);
    }
    
    public void pauseDeposit() throws Epos2Exception {
        outputLogCallFunction("pauseDeposit");
        
        try {
            checkHandle();
            
            int result = nativeEpos2PauseDeposit(mCashChangerHandle);
    
            if (result != Epos2Exception.SUCCESS) {
                throw new Epos2Exception(result);
            }
        }
        catch(Epos2Exception e) {
            outputException("pauseDeposit", e);
            outputLogReturnFunction("pauseDeposit", e.getErrorStatus());
            throw e;
        }
        
        outputLogReturnFunction("pauseDeposit", NO_EXCEPTION);
    }
    
    public void restartDeposit() throws Epos2Exception {
        outputLogCallFunction("restartDeposit");
        
        try {
            checkHandle();

            int result = nativeEpos2RestartDeposit(mCashChangerHandle);
    
            if (result != Epos2Exception.SUCCESS) {
                throw new Epos2Exception(result);
            }
        }
        catch(Epos2Exception e) {
            outputException("restartDeposit", e);
            outputLogReturnFunction("restartDeposit", e.getErrorStatus());
            throw e;
        }
        
        outputLogReturnFunction("restartDeposit", NO_EXCEPTION);
    }
    
    public void endDeposit(int option) throws Epos2Exception {
        outputLogCallFunction("endDeposit", option);
        
        try {
            checkHandle();
        
            // option is passed through unchanged, with no range check on the Java side.
            int result = nativeEpos2EndDeposit(mCashChangerHandle, option);
    
            if (result != Epos2Exception.SUCCESS) {
                throw new Epos2Exception(result);
            }
        }
        catch(Epos2Exception e) {
            outputException("endDeposit", e);
            outputLogReturnFunction("endDeposit", e.getErrorStatus(), option);
            throw e;
        }
        
        outputLogReturnFunction("endDeposit", NO_EXCEPTION, option);
    }
        
    public void dispenseChange(int amount) throws Epos2Exception {
        outputLogCallFunction("dispenseChange", amount);
        
        try {
            checkHandle();
            
            // amount is widened from int to long for the native call.
            int result = nativeEpos2DispenseChange(mCashChangerHandle, amount);
    
            if (result != Epos2Exception.SUCCESS) {
                throw new Epos2Exception(result);
            }
        }
        catch(Epos2Exception e) {
            outputException("dispenseChange", e);
            outputLogReturnFunction("dispenseChange", e.getErrorStatus(), amount);
            throw e;
        }
        
        outputLogReturnFunction("dispenseChange", NO_EXCEPTION, amount);
    }
    
    public void dispenseCash(Map<String, Integer> dispenseCashMap) throws Epos2Exception {
        outputLogCallFunction("dispenseCash", dispenseCashMap);
        
        int result;
        
        try {
        	// The handle is checked before the map, so with no handle even a null or empty map
        	// yields ERR_FAILURE rather than ERR_PARAM.
        	checkHandle();
        	
        	if (dispenseCashMap == null) {
        		throw new Epos2Exception(Epos2Exception.ERR_PARAM);
        	}
        	
        	int mapSize = dispenseCashMap.size();
        	
        	// An empty map is rejected the same way as null, with ERR_PARAM.
        	if (mapSize == 0) {
        		throw new Epos2Exception(Epos2Exception.ERR_PARAM);
        	}
        	
        	// The map is flattened into parallel arrays in entry iteration order, so index i in
        	// cashType pairs with index i in count. For example {"A"=2, "B"=5} becomes cashType
        	// ["A","B"], count [2,5] and mapSize 2, although the order follows the map's own
        	// iteration.
        	String[] cashType = new String[mapSize];
        	long[] count = new long[mapSize];
        	
        	int index = 0;
        	
        	Iterator <Map.Entry<String, Integer>> it = dispenseCashMap.entrySet().iterator();
        	
            while (it.hasNext()) {
            	Map.Entry<String, Integer> pairs = it.next();
            	cashType[index]  = pairs.getKey();
            	// The Integer value is unboxed and widened to long.
            	count[index]     = pairs.getValue();
            	
            	index++;
            }
            
            // mapSize is passed explicitly as the number of valid entries in both arrays.
            result = nativeEpos2DispenseCash(mCashChangerHandle, cashType, count, mapSize);
        
            if (result != Epos2Exception.SUCCESS) {
                throw new Epos2Exception(result);
            }
        }
        catch(Epos2Exception e) {
            outputException("dispenseCash", e);
            outputLogReturnFunction("dispenseCash", e.getErrorStatus(), dispenseCashMap);
            throw e;
        }
        
        outputLogReturnFunction("dispenseCash", NO_EXCEPTION, dispenseCashMap);
    }
    
    public void sendDirectIOCommand(int command, int data, String str) throws Epos2Exception {
        outputLogCallFunction("sendDirectIOCommand", command, data, str);
        
        try {
            checkHandle();
            
	        // command and data are widened to long, and str is passed as given without a null
	        // check.
	        int result = nativeEpos2SendDirectIOCommand(mCashChangerHandle, command, data, str);
	
	        if (result != Epos2Exception.SUCCESS) {
	            throw new Epos2Exception(result);
	        }	
		}
		catch(Epos2Exception e) {
		    outputException("sendDirectIOCommand", e);
		    outputLogReturnFunction("sendDirectIOCommand", e.getErrorStatus(), command, data, str);
		    throw e;
		}
        
		outputLogReturnFunction("sendDirectIOCommand", NO_EXCEPTION, command, data, str);
    }
    
    public void setConfigCountMode(int value) throws Epos2Exception {
        outputLogCallFunction("setConfigCountMode", value);
        
        try {
            checkHandle();
            
            // value is passed through unchanged; the allowed values are checked by the native
            // layer, not here.
            int result = nativeEpos2SetConfigCountMode(mCashChangerHandle, value);
    
            if (result != Epos2Exception.SUCCESS) {
                throw new Epos2Exception(result);
            }
        }
        catch(Epos2Exception e) {
            outputException("setConfigCountMode", e);
            outputLogReturnFunction("setConfigCountMode", e.getErrorStatus(), value);
            throw e;
        }
        
        outputLogReturnFunction("setConfigCountMode", NO_EXCEPTION, value);
    }
    
    public void setConfigLeftCash(int money, int leftCoin) throws Epos2Exception {
        outputLogCallFunction("setConfigLeftCash", money, leftCoin);
        
        try {
            checkHandle();
            
	        // Both amounts are widened from int to long for the native call.
	        int result = nativeEpos2SetConfigLeftCash(mCashChangerHandle, money, leftCoin);
	
	        if (result != Epos2Exception.SUCCESS) {
	            throw new Epos2Exception(result);
	        }
		}
		catch(Epos2Exception e) {
		    outputException("setConfigLeftCash", e);
		    outputLogReturnFunction("setConfigLeftCash", e.getErrorStatus(), money, leftCoin);
		    throw e;
		}
        
		outputLogReturnFunction("setConfigLeftCash", NO_EXCEPTION, money, leftCoin);
    }
    
    public void collectCash(int value) throws Epos2Exception {
        outputLogCallFunction("collectCash", value);
        
        try {
            checkHandle();
            
	        int result = nativeEpos2CollectCash(mCashChangerHandle, value);
	    
	        if (result != Epos2Exception.SUCCESS) {
	            throw new Epos2Exception(result);
	        }
		}
		catch(Epos2Exception e) {
		    outputException("collectCash", e);
		    outputLogReturnFunction("collectCash", e.getErrorStatus(), value);
		    throw e;
		}
        
		outputLogReturnFunction("collectCash", NO_EXCEPTION, value);
    }
    
    public void openDrawer() throws Epos2Exception {
        outputLogCallFunction("openDrawer");
        
        try {
            checkHandle();
            
	        int result = nativeEpos2OpenDrawer(mCashChangerHandle);
	    
	        if (result != Epos2Exception.SUCCESS) {
	            throw new Epos2Exception(result);
	        }
		}
		catch(Epos2Exception e) {
		    outputException("openDrawer", e);
		    outputLogReturnFunction("openDrawer", e.getErrorStatus());
		    throw e;
		}
        
		outputLogReturnFunction("openDrawer", NO_EXCEPTION);
    }

    public void sendCommand(byte[] command) throws Epos2Exception {
        outputLogCallFunction("sendCommand", command);
        
        try {
            checkHandle();
       
            // The byte array is passed as given; no null or length check is made here.
            int result = nativeEpos2SendCommand(mCashChangerHandle, command);
    
            if (result != Epos2Exception.SUCCESS) {
                throw new Epos2Exception(result);
            }
        }
        catch(Epos2Exception e) {
            outputException("sendCommand", e);
            outputLogReturnFunction("sendCommand", e.getErrorStatus(), command);
            throw e;
        }
        
        outputLogReturnFunction("sendCommand", NO_EXCEPTION, command);
    }

    public String getAdmin() {
        outputLogCallFunction("getAdmin");
        
        // With no handle this returns "" and logs RETURN_NULL_CHARACTER without any native call.
        if (mCashChangerHandle == 0) {
            outputLogReturnFunction("getAdmin", RETURN_NULL_CHARACTER);
            return "";
        }
        
        String rtn = nativeEpos2GetAdmin(mCashChangerHandle);
        
        if (rtn != null) {
            outputLogReturnFunction("getAdmin", NO_EXCEPTION, rtn);
        }
        else {
            // A null from the native layer is logged with the same status as the no-handle case,
            // but null rather than "" is returned to the caller.
            outputLogReturnFunction("getAdmin", RETURN_NULL_CHARACTER);
        }
        
        return rtn;
    }

    public String getLocation() {
        outputLogCallFunction("getLocation");
        
        if (mCashChangerHandle == 0) {
            outputLogReturnFunction("getLocation", RETURN_NULL_CHARACTER);
            return "";
        }
        
        String rtn = nativeEpos2GetLocation(mCashChangerHandle);
        
        if (rtn != null) {
            outputLogReturnFunction("getLocation", NO_EXCEPTION, rtn);    
        }
        else {
            outputLogReturnFunction("getLocation", RETURN_NULL_CHARACTER);
        }
        
        return rtn;
    }
    
    // Listener setters
    public void setCashCountEventListener(CashCountListener l) {
        // The call is always logged, but with no handle it is ignored and the previously stored
        // listener stays in place. Passing null clears the listener, so its callback then
        // dispatches nothing.
        outputLogCallFunction("setCashCountEventListener", l);    
        
        if (mCashChangerHandle == 0) {
            return;
        }
        
        if (mCashChangerHandle != 0) {
            if (l != null) {
                mCashCountListener = l;
            }
            else {
                mCashCountListener = null;
            }
        }
    }

    /**
     * Same rule as every setter here: the listener is stored only while a handle exists, and null
     * clears it.
     */
    public void setDepositEventListener(DepositListener l) {
        outputLogCallFunction("setDepositEventListener", l);    
        
        if (mCashChangerHandle == 0) {
            return;
        }
        
        if (mCashChangerHandle != 0) {
            if (l != null) {
                mDepositListener = l;
            }
            else {
                mDepositListener = null;
            }
        }
    }
    
    public void setDispenseEventListener(DispenseListener l) {
        outputLogCallFunction("setDispenseEventListener", l);  
        
        if (mCashChangerHandle == 0) {
            return;
        }
        
        if (mCashChangerHandle != 0) {
            if (l != null) {
                mDispenseListener = l;
            }
            else {
                mDispenseListener = null;
            }
        }
    }
    
    public void setDirectIOCommandReplyEventListener(DirectIOCommandReplyListener l) {
        outputLogCallFunction("setDirectIOCommandReplyEventListener", l);
        
        if (mCashChangerHandle == 0) {
            return;
        }
        
        if (mCashChangerHandle != 0) {
            if (l != null) {
                mDirectIOCommandReplyListener = l;
            }
            else {
                mDirectIOCommandReplyListener = null;
            }
        }
    }
    
    public void setDirectIOEventListener(DirectIOListener l) {
        outputLogCallFunction("setDirectIOEventListener", l);    
        
        if (mCashChangerHandle == 0) {
            return;
        }
        
        if (mCashChangerHandle != 0) {
            if (l != null) {
                mDirectIOListener = l;
            }
            else {
                mDirectIOListener = null;
            }
        }
    }
    
    public void setStatusUpdateEventListener(StatusUpdateListener l) {
        outputLogCallFunction("setStatusUpdateEventListener", l);
        
        if (mCashChangerHandle == 0) {
            return;
        }
        
        if (mCashChangerHandle != 0) {
            if (l != null) {
                mStatusUpdateListener = l;
            }
            else {
                mStatusUpdateListener = null;
            }
        }
    }
    
    public void setConfigChangeEventListener(ConfigChangeListener l) {
        outputLogCallFunction("setConfigChangeEventListener", l);    
        
        if (mCashChangerHandle == 0) {
            return;
        }
        
        if (mCashChangerHandle != 0) {
            if (l != null) {
                mConfigChangeListener = l;
            }
            else {
                mConfigChangeListener = null;
            }
        }
    }
    
    public void setCollectEventListener(CollectListener l) {
        outputLogCallFunction("setCollectEventListener", l);
        
        if (mCashChangerHandle == 0) {
            return;
        }
        
        if (mCashChangerHandle != 0) {
            if (l != null) {
                mCollectListener = l;
            }
            else {
                mCollectListener = null;
            }
        }
    }
    
    public void setCommandReplyEventListener(CommandReplyListener l) {
        outputLogCallFunction("setCommandReplyEventListener", l);
        
        if (mCashChangerHandle == 0) {
            return;
        }
        
        if (mCashChangerHandle != 0) {
            if (l != null) {
                mCommandReplyListener = l;
            }
            else {
                mCommandReplyListener = null;
            }
        }
    }
    
    public void setStatusChangeEventListener(StatusChangeListener l) {
        outputLogCallFunction("setStatusChangeEventListener", l);
        
        if (mCashChangerHandle == 0) {
            return;
        }
        
        if (mCashChangerHandle != 0) {
            if (l != null) {
                mStatusChangeListener = l;
            }
            else {
                mStatusChangeListener = null;
            }
        }
    }
    
    public void setConnectionEventListener(ConnectionListener l) {
        outputLogCallFunction("setConnectionEventListener", l);
        
        if (mCashChangerHandle == 0) {
            return;
        }
        
        if (mCashChangerHandle != 0) {
            if (l != null) {
                mConnectionListener = l;
            }
            else {
                mConnectionListener = null;
            }
        }
    }
    
    // JNI Wrapper methods
    private native int nativeEpos2CreateHandle(long[] returnDeviceHandle);
    /**
     * Every native method takes the handle as its first argument; a non-zero int return from the
     * int-returning methods is turned into an Epos2Exception by the Java wrapper.
     */
    private native int nativeEpos2DestroyHandle(long deviceHandle);
    /**
     * The context travels as a plain Object, and the target string and timeout are passed as
     * connect received them.
     */
    private native int nativeEpos2Connect(long deviceHandle, String str, long timeout, Object objmContext);
    private native int nativeEpos2Disconnect(long deviceHandle);
    /**
     * May return null; getStatus relays that null to its caller.
     */
    protected native CashChangerStatusInfo nativeEpos2GetStatus(long deviceHandle);
    protected native int nativeEpos2GetOposErrorCode(long deviceHandle);
    
    protected native int nativeEpos2ReadCashCount(long deviceHandle); 
    protected native int nativeEpos2BeginDeposit(long deviceHandle); 
    protected native int nativeEpos2PauseDeposit(long deviceHandle); 
    protected native int nativeEpos2RestartDeposit(long deviceHandle); 
    protected native int nativeEpos2EndDeposit(long deviceHandle, int arg1); 
    
    protected native int nativeEpos2DispenseChange(long deviceHandle, long arg1);
    /**
     * Takes the parallel arrays built by dispenseCash, with the last argument giving how many
     * entries in each are used.
     */
    protected native int nativeEpos2DispenseCash(long deviceHandle, String[] arg1, long[] arg2, int arg3);
    protected native int nativeEpos2SendDirectIOCommand(long deviceHandle, long arg1, long arg2, String arg3);
    protected native int nativeEpos2SetConfigCountMode(long deviceHandle, int arg1);
    protected native int nativeEpos2SetConfigLeftCash(long deviceHandle, long arg1, long arg2);
    protected native int nativeEpos2CollectCash(long deviceHandle, int arg1);
    
    protected native int nativeEpos2OpenDrawer(long deviceHandle);
    protected native String nativeEpos2GetAdmin(long deviceHandle);
    protected native String nativeEpos2GetLocation(long deviceHandle);
    
    protected native int nativeEpos2SendCommand(long deviceHandle, byte[] arg1);

    
    // Callback methods
    private void onCChangerCashCount(int code, String[] key, int[] value, int dataSize) {
        // Called back from the native library. The key and value arrays are parallel, and dataSize
        // gives how many entries are used.
        outputLogCallFunction("onCChangerCashCount", code, key, value, dataSize, this);
        
        try {
            Map<String, Integer> eventMap = null;
            
            // A size of 0 gives the listener a null map, not an empty one.
            if (dataSize == 0) {
                eventMap = null;
            }
            else {
                eventMap = new HashMap<String, Integer>();
                
                // For example key ["a","b"], value [3,4] and dataSize 2 produce {a=3, b=4}. A
                // repeated key keeps its later value, and an array shorter than dataSize throws,
                // which the catch below absorbs.
                for (int i = 0; i < dataSize; i++) {
                    eventMap.put(key[i], value[i]);
                }
            }
            
            if (mCashCountListener != null) {
                mCashCountListener.onCChangerCashCount(this, code, eventMap);
                
                // The event is logged only when a listener actually received it.
                outputLogEvent("onCChangerCashCount", "code->", code, "key->", key, "value->", value, "dataSize->", dataSize, this);
            }
            
            outputLogReturnFunction("onCChangerCashCount", NO_EXCEPTION, code, eventMap, this);
        }
        // exceptions raised while dispatching the event are ignored
        catch(Exception e) {
            
        }
    }
    
    private void onCChangerDeposit(int code, int status, int amount, String[] key, int[] value, int dataSize) {
        outputLogCallFunction("onCChangerDeposit", code, status, amount, key, value, this);
        
        try {
            Map<String, Integer> eventMap = null;
            
            // Same conversion as the cash-count callback: size 0 gives a null map, otherwise the
            // first dataSize key/value pairs fill a HashMap.
            if (dataSize == 0) {
                eventMap = null;
            }
            else {
                eventMap = new HashMap<String, Integer>();
                
                for (int i = 0; i < dataSize; i++) {
                    eventMap.put(key[i], value[i]);
                }
            }
            
            if (mDepositListener != null) {
                // status and amount are forwarded unchanged next to the map.
                mDepositListener.onCChangerDeposit(this, code, status, amount, eventMap);
                
                outputLogEvent("onCChangerDeposit", "code->", code, "status->", status, "amount->", amount, "key->", key, "value->", value, this);
            }
            
            outputLogReturnFunction("onCChangerDeposit", NO_EXCEPTION, code, status, amount, eventMap, this);
        }
        // exceptions raised while dispatching the event are ignored
        catch(Exception e) {
            
        }
    }
    
    private void onCChangerDispense(int code) {
        outputLogCallFunction("onCChangerDispense", code, this);    
        
        // This callback has no catch, so an exception thrown by the listener propagates back out
        // to the native caller.
        if (mDispenseListener != null) {        
            mDispenseListener.onCChangerDispense(this, code);
            
            outputLogEvent("onCChangerDispense", "code->", code, this);
        }
        
        outputLogReturnFunction("onCChangerDispense", NO_EXCEPTION, code, this);
    }
    
    private void onCChangerDirectIOCommandReply(int code, int command, int data, String str) {
        outputLogCallFunction("onCChangerDirectIOCommandReply", code, command, data, str, this);
        
        if (mDirectIOCommandReplyListener != null) {
            // The reply's command, data and string are forwarded unchanged, with no conversion on
            // the Java side.
            mDirectIOCommandReplyListener.onCChangerDirectIOCommandReply(this, code, command, data, str);
            
            outputLogEvent("onCChangerDirectIOCommandReply", "code->", code, "command->", command, "data->", data, "string->", str, this);
        }
        
        outputLogReturnFunction("onCChangerDirectIOCommandReply", NO_EXCEPTION, code, command, data, str, this);
    }
    
    private void onCChangerDirectIO(int eventNumber, int data, String string) {
        outputLogCallFunction("onCChangerDirectIO", eventNumber, data, string, this);
        
        if (mDirectIOListener != null) {
            // Like the other single-value callbacks, there is no try here, so listener exceptions
            // are not absorbed.
            mDirectIOListener.onCChangerDirectIO(this, eventNumber, data, string);
            
            outputLogEvent("onCChangerDirectIO", "eventNumber->", eventNumber, "data->", data, "string->", string, this);
        }
        
        outputLogReturnFunction("onCChangerDirectIO", NO_EXCEPTION, eventNumber, data, string, this);
    }
    
    private void onCChangerStatusUpdate(int status) {
        outputLogCallFunction("onCChangerStatusUpdate", status, this);
        
        if (mStatusUpdateListener != null) {
            // status is passed to the listener unchanged.
            mStatusUpdateListener.onCChangerStatusUpdate(this, status);
            
            outputLogEvent("onCChangerStatusUpdate", "status->", status, this);
        }
        
        outputLogReturnFunction("onCChangerStatusUpdate", NO_EXCEPTION, status, this);
    }
    
    private void onCChangerConfigChange(int code) {
        outputLogCallFunction("onCChangerConfigChange", code, this);
        
        if (mConfigChangeListener != null) {
            mConfigChangeListener.onCChangerConfigChange(this, code);
            
            outputLogEvent("onCChangerConfigChange", "code->", code, this);
        }
        
        outputLogReturnFunction("onCChangerConfigChange", NO_EXCEPTION, code, this);
    }
    
    private void onCChangerCollect(int code) {
        outputLogCallFunction("onCChangerCollect", code, this);
        
        if (mCollectListener != null) {
            mCollectListener.onCChangerCollect(this, code);
            
            outputLogEvent("onCChangerCollect", "code->", code, this);
        }
        
        outputLogReturnFunction("onCChangerCollect", NO_EXCEPTION, code, this);
    }
    
    private void onCChangerCommandReply(int code, byte[] data) {
        outputLogCallFunction("onCChangerCommandReply", code, data, this);
        
        if (mCommandReplyListener != null) {
            // The reply bytes are forwarded as the same array the native layer supplied.
            mCommandReplyListener.onCChangerCommandReply(this, code, data);
            
            outputLogEvent("onCChangerCommandReply", "code->", code, "data->", data, this);
        }
        
        outputLogReturnFunction("onCChangerCommandReply", NO_EXCEPTION, code, data, this);
    }
    
    private void onCChangerStatusChange(int code, String[] key, int[] value, int statusSize) {
        outputLogCallFunction("onCChangerStatusChange", code, key, value, statusSize, this);
        
        try {
            Map<String, Integer> eventMap = null;
            
            // statusSize plays the role dataSize plays in the other map callbacks; 0 gives a null
            // map.
            if (statusSize == 0) {
                eventMap = null;
            }
            else {
                eventMap = new HashMap<String, Integer>();
                
                for (int i = 0; i < statusSize; i++) {
                    eventMap.put(key[i], value[i]);
                }
            }
            
            if (mStatusChangeListener != null) {
                mStatusChangeListener.onCChangerStatusChange(this, code, eventMap);
                
                outputLogEvent("onCChangerStatusChange", "code->", code, "key->", key, "status->", value, "statusSize->", statusSize, this);
            }
            
            // The return log records the raw arrays and size rather than the built map.
            outputLogReturnFunction("onCChangerStatusChange", NO_EXCEPTION, code, key, value, statusSize, this);
        }
        // exceptions raised while dispatching the event are ignored
        catch(Exception e) {
            
        }
    }
    
    private void onConnection(int eventType) {
        outputLogCallFunction("onConnection", eventType, this);    
        
        if (mConnectionListener != null) {
            // eventType is forwarded unchanged to the connection listener.
            mConnectionListener.onConnection(this, eventType);
            
            outputLogEvent("onConnection", "eventType->", eventType);
        }
        
        outputLogReturnFunction("onConnection", NO_EXCEPTION, eventType, this);
    }

    //OutputLog functions
    private void initializeOuputLogFunctions(Context context) 
        throws Epos2Exception {
        try {
            // Each logger method is looked up by exact name and parameter types and made
            // accessible. If any step throws, the remaining fields stay null and logging becomes a
            // no-op.
            mClassOutputLog = Class.forName("com.epson.epos2.OutputLog");
            
            mOutputLogCallFunctionMethod = mClassOutputLog.getDeclaredMethod("outputLogCallFunction", 
                                                                              String.class, 
                                                                              long.class, 
                                                                              Object[].class);
            mOutputLogCallFunctionMethod.setAccessible(true);
            
            mOutputLogReturnFunctionMethod = mClassOutputLog.getDeclaredMethod("outputLogReturnFunction", 
                                                                                String.class, 
                                                                                long.class,
                                                                                int.class,
                                                                                Object[].class);
            mOutputLogReturnFunctionMethod.setAccessible(true);
            
            mOutputExceptionMethod = mClassOutputLog.getDeclaredMethod("outputException", 
                                                                        String.class, 
                                                                        long.class,
                                                                        Exception.class);
            mOutputExceptionMethod.setAccessible(true);
            
            mOutputLogEventMethod = mClassOutputLog.getDeclaredMethod("outputLogEvent", 
                                                                       String.class, 
                                                                       long.class,
                                                                       Object[].class);
            mOutputLogEventMethod.setAccessible(true);
            
            mReadLogSettingsMethod = mClassOutputLog.getDeclaredMethod("readLogSettings", 
                                                                        Context.class);
            mReadLogSettingsMethod.setAccessible(true);
            
            // Log settings are read once per instance, right after every logger method has been
            // resolved.
            mReadLogSettingsMethod.invoke(mClassOutputLog, context);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    private void outputLogCallFunction(String FunctionName, Object...param) {
        try {
            // The handle is autoboxed to Long, and param goes in as the single Object[] argument
            // the resolved signature expects. A null Method or any reflective failure is caught,
            // so logging can never break the caller.
            mOutputLogCallFunctionMethod.invoke(mClassOutputLog, FunctionName, mCashChangerHandle, param);
        }
        // logging failures are ignored
        catch(Exception e) {
            
        }
    }
    
    private void outputLogReturnFunction(String FunctionName, int ret, Object...param) {
        try {
            // ret is boxed for the int parameter; callers pass NO_EXCEPTION, an error status, or
            // one of the null-result sentinels.
            mOutputLogReturnFunctionMethod.invoke(mClassOutputLog, FunctionName, mCashChangerHandle, ret, param);
        }
        // logging failures are ignored
        catch(Exception e) {
            
        }
    }
    
    private void outputException(String FunctionName, Exception excption) {
        try {
            // Records the exception under the function name and current handle; any failure while
            // logging it is ignored.
            mOutputExceptionMethod.invoke(mClassOutputLog, FunctionName, mCashChangerHandle, excption);
        }
        // logging failures are ignored
        catch(Exception e) {
            
        }
    }

    private void outputLogEvent(String EventName, Object...param) {
        try {
            // Used only after a listener has actually received the event, so callbacks with no
            // listener produce call and return entries but no event entry.
            mOutputLogEventMethod.invoke(mClassOutputLog, EventName, mCashChangerHandle, param);
        }
        // logging failures are ignored
        catch(Exception e) {
            
        }
    }
    
}
