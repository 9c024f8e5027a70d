package com.epson.eposprint;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.epson.epsonio.SupportUsb;

import java.io.File;

/**
 * Java side of one native printer connection. mPrinterHandle is 0 exactly when no printer is open,
 * and every operation checks this first.
 */
public class Print {

	/** Parameter can be omitted */
	public static final int PARAM_DEFAULT = -2;
	/** Parameter is not specifiable */
	public static final int PARAM_UNSPECIFIED = -1;
	
	/** Printer status has not changed */
	public static final int ST_NO_RESPONSE = (1 << 0);
    /** Printing successful or already set */
	public static final int ST_PRINT_SUCCESS = (1 << 1);
    /** Printer is offline (operation disabled) */
	public static final int ST_OFF_LINE = (1 << 3);
    /** Printer is waiting for recovery from automatic cutter error */
	public static final int ST_AUTOCUTTER_ERR = (1 << 11);
    /** Machine error has occurred in the main unit */
	public static final int ST_MECHANICAL_ERR = (1 << 10);
    /** A printer cover is open */
	public static final int ST_COVER_OPEN = (1 << 5);
    /** Continuous abnormal conditions occur on the paper end error or other printer */
	public static final int ST_UNRECOVER_ERR = (1 << 13);
    /** Printer is waiting for status check */
	public static final int ST_WAIT_ON_LINE = (1 << 8);
	/** Paper stopper detects paper */
    public static final int ST_PAPER_FEED = (1 << 6);
    /** Recoverable error (mainly the cutter error of cutter-equipped printer) */
	public static final int ST_AUTORECOVER_ERR = (1 << 14);
    /** Printed paper differ from the intended paper (paper width eg) */
	public static final int ST_WRONG_PAPER = (1 << 12);
    /** State of the external panel changed */
	public static final int ST_PANEL_SWITCH = (1 << 9);
    /** Receipt paper is near end */
	public static final int ST_RECEIPT_NEAR_END = (1 << 17);
    /** Receipt paper has run out */
	public static final int ST_RECEIPT_END = (1 << 19);
	/** Optional drive enabled by an automatic sensing of retraction */
	public static final int ST_DRAWER_KICK = (1 << 2);
    /** Battery is offline, or equipped with no battery  */
	public static final int ST_BATTERY_OFFLINE = (1 << 2);
    /** Buzzer enabled normally */
	public static final int ST_BUZZER = (1 << 24);
    /** Thermal head temperature error  */
	public static final int ST_HEAD_OVERHEAT = (1 << 28);
    /** Cutter temperature error  */
	public static final int ST_MOTOR_OVERHEAT = (1 << 29);
    /** Battery temperature error */
	public static final int ST_BATTERY_OVERHEAT = (1 << 30);
	
	/**
	 * Event type codes passed to eposEventLog to say which event fired.
	 */
	private static final int ON_STATUS_CHANGE = 0;
	private static final int ON_ONLINE = 1;
	private static final int ON_OFFLINE = 2;
	private	static final int ON_POWER_OFF = 3;
	private	static final int ON_COVER_OK = 4;
	private	static final int ON_COVER_OPEN = 5;
	private	static final int ON_PAPER_OK = 6;
	private	static final int ON_PAPER_NEAR_END = 7;
	private	static final int ON_PAPER_END = 8;
	private	static final int ON_DRAWER_CLOSED = 9;
	private	static final int ON_DRAWER_OPEN = 10;
	private	static final int ON_BATTERY_LOW = 11;
	private	static final int ON_BATTERY_OK = 12;
	private	static final int ON_BATTERY_STATUS_CHANGE = 13;
	
	/**
	 * Int flags, distinct from Java booleans.
	 */
	public static final int FALSE = 0;
	public static final int TRUE = 1;

	/** Device type: TCP */
	public static final int DEVTYPE_TCP = 0;
	/** Device type: Bluetooth */
	public static final int DEVTYPE_BLUETOOTH = 1;
	/** Device type: USB */
	public static final int DEVTYPE_USB = 2;

	private Context mContext = null;
	
	private long mPrinterHandle = 0L;

	private StatusChangeEventListener mStatusChangeEventListener = null;
	private OnlineEventListener mOnlineEventListener = null;
	private OfflineEventListener mOfflineEventListener = null;
	private PowerOffEventListener mPowerOffEventListener = null;
	private CoverOkEventListener mCoverOkEventListener = null;
	private CoverOpenEventListener mCoverOpenEventListener = null;
	private PaperOkEventListener mPaperOkEventListener = null;
	private PaperNearEndEventListener mPaperNearEndEventListener = null;
	private PaperEndEventListener mPaperEndEventListener = null;
	private DrawerClosedEventListener mDrawerClosedEventListener = null;
	private DrawerOpenEventListener mDrawerOpenEventListener = null;
	private BatteryLowEventListener mBatteryLowEventListener = null;
	private BatteryOkEventListener mBatteryOkEventListener = null;
	private BatteryStatusChangeEventListener mBatteryStatusChangeEventListener = null;


	static {
		try {
			System.loadLibrary("epos2");
		}
		catch(NoClassDefFoundError e) {
			
		}
	}	
	
	/**
	 * Class constructor
	 */
	public Print() {
		// Build.PRODUCT names matched here mark an emulator. Only then is eposSetAVDInfo called.
		boolean isAVD = false;
		
	    if (TextUtils.equals(Build.PRODUCT, "sdk")
	        || TextUtils.equals(Build.PRODUCT, "google_sdk")
	        || TextUtils.equals(Build.PRODUCT, "sdk_phone_armv7")
	        || TextUtils.equals(Build.PRODUCT, "sdk_google_phone_armv7")) {
	        isAVD = true;
	    }
	    
		if (isAVD) {		
			eposSetAVDInfo();
		}
	}

	/**
	 * Class constructor
	 * 
	 * @param context
	 */
	public Print(Context context) { 
		// The no-arg constructor runs first. On an emulator, eposSetAVDInfo is therefore reached
		// from both constructors.
		this();
		
		boolean isAVD = false;
		// Empty when the context is null or has no external files directory.
		String dbPath = "";
		
		if (context != null)
		{
		    File directory = null;
		    
		    try
		    {
		        directory = context.getExternalFilesDir(null);
		        
		        if (directory != null)
		        {
		            dbPath = directory.toString();
		        }
		    }
		    catch (Exception e) {
		    
		    }
			
		}
        
		String osType = "Android";
		String osVersion = "";
		String model = "";
		String freeMemory = "";
		String freeExternalMemory = "";
		
	    if (TextUtils.equals(Build.PRODUCT, "sdk")
	        || TextUtils.equals(Build.PRODUCT, "google_sdk")
	        || TextUtils.equals(Build.PRODUCT, "sdk_phone_armv7")
	        || TextUtils.equals(Build.PRODUCT, "sdk_google_phone_armv7")) {
	        isAVD = true;
	    }
	    
		osVersion = Build.VERSION.RELEASE;
		model = Build.MODEL;
		
		long freeInternalSize = 0;
		long internalSize = 0;
		long freeExternalSize = 0;
		
		// Both sizes come from getTotalMemorySize and getFreeMemorySize, which return -1 when the
		// File call throws IllegalArgumentException.
		internalSize = getTotalMemorySize(Environment.getDataDirectory());
		freeInternalSize = getFreeMemorySize(Environment.getDataDirectory());
		
		try {
			// A null context, or a null external directory, throws inside this call. The catch
			// turns either into 0.
			freeExternalSize = getFreeMemorySize(context.getExternalFilesDir(null));			
		}
		catch (Exception e) {
			freeExternalSize = 0;
		}
		
		// Formatted as "free/total", for example "1024/4096". A failed size lookup shows as -1.
		freeMemory = String.format("%d/%d", freeInternalSize, internalSize);
		freeExternalMemory = String.format("%d", freeExternalSize);
	    
		try {
			eposReadLogSettings(dbPath, Log.SDK_NAME, Log.SDK_VERSION, osType, osVersion, model, freeMemory, freeExternalMemory);
		}
		catch (Exception e) {
			
		}
		
		// Without a context, opening a USB device fails with ERR_ILLEGAL.
		mContext = context;
		
		if (isAVD) {		
			eposSetAVDInfo();
		}
		
		try {
			// Failures while setting up logging are swallowed so construction never fails on them.
			eposSetDBFilePath(dbPath);
		}
		catch (Exception e) {
			
		}
	}

	/**
	 * Class destructor
	 */
	@Override
	protected void finalize() throws Throwable {
		try {
			super.finalize();
		}
		finally
		{
			// Closes the connection if the owner never called closePrinter. The result is ignored,
			// and the handle is zeroed so no second close is made.
			if (0 != mPrinterHandle)
			{
				eposClosePrinter(mPrinterHandle);
				mPrinterHandle = 0;
			}
		}
	}
	
	/**
	 * Opens the printer or scanner.
	 *  
	 * @param deviceType
	 * @param target
	 * @throws EposException
	 */
	public void openPrinter(int deviceType, String target) throws EposException {
		openPrinter(deviceType, target, PARAM_DEFAULT, PARAM_DEFAULT);
	}
	
	/**
	 * Opens the printer or scanner.
	 * 
	 * @param deviceType
	 * @param target
	 * @param receiveTimeout
	 * @param sendTimeout
	 * @throws EposException
	 */
	public void openPrinter(int deviceType, String target, int receiveTimeout, int sendTimeout) throws EposException 
	{
		try
		{
			// A timeout while opening is reported as ERR_OPEN. Every rethrow keeps only the error
			// status; the printer status and cause are dropped.
			openPrinter(deviceType, target, receiveTimeout, sendTimeout, PARAM_DEFAULT);
		}
		catch(EposException e)
		{
			if (e.getErrorStatus() == EposException.ERR_TIMEOUT)
			{
				throw new EposException(EposException.ERR_OPEN);
			}
			
			throw new EposException(e.getErrorStatus());
		}
	}
	
	/**
	 * Opens the printer or scanner.
	 *  
	 * @param deviceType
	 * @param target
	 * @param receiveTimeout
	 * @param sendTimeout
	 * @param lang
	 * @throws EposException
	 */
	public void openPrinter(int deviceType, String target, int receiveTimeout, int sendTimeout, int lang) throws EposException {
		// Checks run in order: null target, then already open, then USB support and context. The
		// first failing check decides the error.
		int resultCode = EposException.ERR_FAILURE;

		if (target == null) {
			throw new EposException(EposException.ERR_PARAM);
		}

		if (0 != mPrinterHandle) {
			throw new EposException(EposException.ERR_ILLEGAL);
		}
		
		// USB needs both platform support and the Context from the context constructor.
		if (DEVTYPE_USB == deviceType)
		{
			Boolean supported = SupportUsb.isSupport();

			if (!supported)
			{
				throw new EposException(EposException.ERR_PARAM);
			}

			if (mContext == null)
			{
				throw new EposException(EposException.ERR_ILLEGAL);
			}
		}

		// One-element out parameter the native open writes the new handle into.
		long[] handleReturn = new long[1];
		handleReturn[0] = 0;

		resultCode = eposOpenPrinter(handleReturn, deviceType, target, receiveTimeout, sendTimeout, mContext, lang, true);

		if (resultCode != EposException.SUCCESS) {
			throw new EposException(resultCode);
		}

		// The handle is stored only after a successful open. A failed open leaves the object
		// closed and reusable.
		mPrinterHandle = handleReturn[0];
	}
	
	/**
	 * Closes the printer or scanner.
	 *  
	 * @throws EposException
	 */
	public void closePrinter() throws EposException {
		int resultCode = EposException.ERR_FAILURE;

		if (0 == mPrinterHandle) {
			throw new EposException(EposException.ERR_ILLEGAL);
		}
		
		// If the close fails, the handle is kept. closePrinter can then be retried, and finalize
		// will try again.
		resultCode = eposClosePrinter(mPrinterHandle);
	
		if (resultCode != EposException.SUCCESS) {
			throw new EposException(resultCode);
		}
		
		mPrinterHandle = 0;
	}

	/**
	 * Starts the data transactions to be sent between the application and printer or scanner.
	 *  
	 * @throws EposException
	 */
	public void beginTransaction() throws EposException {
		int resultCode = EposException.ERR_FAILURE;

		if (0 == mPrinterHandle) {
			throw new EposException(EposException.ERR_ILLEGAL);
		}
		
		resultCode = eposBeginTransaction(mPrinterHandle);
	
		if (resultCode != EposException.SUCCESS) {
			throw new EposException(resultCode);
		}
	}

	/**
	 * Ends the data transactions to be sent between the application and printer or scanner.
	 *  
	 * @throws EposException
	 */
	public void endTransaction() throws EposException {
		int resultCode = EposException.ERR_FAILURE;

		if (0 == mPrinterHandle) {
			throw new EposException(EposException.ERR_ILLEGAL);
		}
		
		resultCode = eposEndTransaction(mPrinterHandle);
	
		if (resultCode != EposException.SUCCESS) {
			throw new EposException(resultCode);
		}
	}

	/**
	 * Sends the print command.
	 *  
	 * @param builder
	 * @param timeout
	 * @param pStatusArray
	 * @throws EposException
	 */
	public void sendData(Builder builder, int timeout, int[] pStatusArray) throws EposException {
		// The battery array is a throwaway, so callers of this overload never see battery status.
		sendData(builder, timeout, pStatusArray, new int[1]);
	}
	
	/**
	 * Sends the print command and gets the battery status.
	 *  
	 * @param builder
	 * @param timeout
	 * @param pStatusArray
	 * @param pBatteryArray
	 * @throws EposException
	 */
	public void sendData(Builder builder, int timeout, int[] pStatusArray, int[] pBatteryArray) throws EposException {
		int resultCode = EposException.ERR_FAILURE;
		
		if (builder == null) {
			throw new EposException(EposException.ERR_PARAM);
		}

		// Only element 0 of each array is used, so each needs length 1 or more.
		if (pStatusArray == null || pStatusArray.length == 0) {
			throw new EposException(EposException.ERR_PARAM);
		}

		if (pBatteryArray == null || pBatteryArray.length == 0) {
			throw new EposException(EposException.ERR_PARAM);
		}
		
		if (0 == mPrinterHandle) {
			throw new EposException(EposException.ERR_ILLEGAL);
		}
		
		long builderHandle = builder.getHandle();
		
		resultCode = eposSendData(mPrinterHandle, builderHandle, timeout, pStatusArray, pBatteryArray);

		if (resultCode != EposException.SUCCESS) {
			// The exception carries whatever the native call left in pStatusArray[0], so callers
			// can read printer status on failure.
			throw new EposException(resultCode, pStatusArray[0]);
		}
	}

	/**
	 * Acquires printer status and battery status.
	 *  
	 * @param pStatusArray
	 * @param pBatteryArray
	 * @throws EposException
	 */
	public void getStatus(int[] pStatusArray, int[] pBatteryArray) throws EposException {
		int resultCode = EposException.ERR_FAILURE;

		if (pStatusArray == null || pStatusArray.length == 0) {
			throw new EposException(EposException.ERR_PARAM);
		}

		if (pBatteryArray == null || pBatteryArray.length == 0) {
			throw new EposException(EposException.ERR_PARAM);
		}
		
		if (0 == mPrinterHandle) {
			throw new EposException(EposException.ERR_ILLEGAL);
		}
		
		resultCode = eposGetStatus(mPrinterHandle, pStatusArray, pBatteryArray);

		if (resultCode != EposException.SUCCESS) {
			// Unlike sendData, a failed getStatus gives no printer status in the exception.
			throw new EposException(resultCode);
		}
	}

	/**
	 * Called when printer status changes.
	 *  
	 * @param target
	 * @param status
	 */
	private void onStatusChange(String target, int status) {
		// Each event handler calls its listener first, then writes a log entry. An exception from
		// the listener skips the log. Logging failures are swallowed, so they never reach the code
		// that raised the event.
		if (mStatusChangeEventListener != null) {
			mStatusChangeEventListener.onStatusChangeEvent(target, status);

			try
			{
				// The listener is identified in the log by its hex hashCode. Caller 1 plus status
				// is used only for status-change events.
				eposEventLog(target, Integer.toHexString(mStatusChangeEventListener.hashCode()), ON_STATUS_CHANGE, 1, status);
			}
			catch (Exception e)
			{
				
			}
		}
	}
	
	/**
	 * Called when the printer goes online.
	 * 
	 * @param target
	 */
	private void onOnline(String target) {
		
		if (mOnlineEventListener != null) {
			mOnlineEventListener.onOnlineEvent(target);
			
			try
			{
				eposEventLog(target, Integer.toHexString(mOnlineEventListener.hashCode()), ON_ONLINE);
			}
			catch (Exception e)
			{
				
			}
		}
	}
	
	/**
	 * Called when the printer goes to offline status.
	 *  
	 * @param target
	 */
	private void onOffline(String target) {
		
		if (mOfflineEventListener != null) {
			mOfflineEventListener.onOfflineEvent(target);

			try
			{
				eposEventLog(target, Integer.toHexString(mOfflineEventListener.hashCode()), ON_OFFLINE);
			}
			catch (Exception e) {
				
			}
		}
	}

	/**
	 * Called when the power is turned off.
	 * 
	 * @param target
	 */
	private void onPowerOff(String target) {
		
		if (mPowerOffEventListener != null) {
			mPowerOffEventListener.onPowerOffEvent(target);

			try {
				eposEventLog(target, Integer.toHexString(mPowerOffEventListener.hashCode()), ON_POWER_OFF);
			}
			catch (Exception e) {
				
			}
		}
	}

	/**
	 * Called when the printer cover is closed (closed normally).
	 *  
	 * @param target
	 */
	private void onCoverOk(String target) {
		
		if (mCoverOkEventListener != null) {
			mCoverOkEventListener.onCoverOkEvent(target);

			try {
				eposEventLog(target, Integer.toHexString(mCoverOkEventListener.hashCode()), ON_COVER_OK);
			}
			catch (Exception e) {
				
			}
		}
	}

	/**
	 * Called when the printer cover is open.
	 *  
	 * @param target
	 */
	private void onCoverOpen(String target) {
		
		if (mCoverOpenEventListener != null) {
			mCoverOpenEventListener.onCoverOpenEvent(target);

			try {
				eposEventLog(target, Integer.toHexString(mCoverOpenEventListener.hashCode()), ON_COVER_OPEN);
			}
			catch (Exception e) {
				
			}
		}
	}

	/**
	 * Called when the printer paper does not need replacing.
	 *  
	 * @param target
	 */
	private void onPaperOk(String target) {
		
		if (mPaperOkEventListener != null) {
			mPaperOkEventListener.onPaperOkEvent(target);
			
			try {
				eposEventLog(target, Integer.toHexString(mPaperOkEventListener.hashCode()), ON_PAPER_OK);
			}
			catch (Exception e) {
				
			}
		}
	}

	/**
	 * Called when the printer paper is near its end.
	 *  
	 * @param target
	 */
	private void onPaperNearEnd(String target) {
		
		if (mPaperNearEndEventListener != null) {
			mPaperNearEndEventListener.onPaperNearEndEvent(target);
			
			try
			{
				eposEventLog(target, Integer.toHexString(mPaperNearEndEventListener.hashCode()), ON_PAPER_NEAR_END);
			}
			catch (Exception e) {
				
			}
		}
	}

	/**
	 * Called when the printer paper runs out.
	 *  
	 * @param target
	 */
	private void onPaperEnd(String target) {
		
		if (mPaperEndEventListener != null) {
			mPaperEndEventListener.onPaperEndEvent(target);
			
			try {
				eposEventLog(target, Integer.toHexString(mPaperEndEventListener.hashCode()), ON_PAPER_END);
			}
			catch (Exception e) {
				
			}
		}
	}

	/**
	 * Called when the drawer is closed.
	 *  
	 * @param target
	 */
	private void onDrawerClosed(String target) {
		
		if (mDrawerClosedEventListener != null) {
			mDrawerClosedEventListener.onDrawerClosedEvent(target);
			
			try {
				eposEventLog(target, Integer.toHexString(mDrawerClosedEventListener.hashCode()), ON_DRAWER_CLOSED);
			}
			catch (Exception e) {
				
			}
		}
	}

	/**
	 * Called when the drawer is open.
	 *  
	 * @param target
	 */
	private void onDrawerOpen(String target) {
		
		if (mDrawerOpenEventListener != null) {
			mDrawerOpenEventListener.onDrawerOpenEvent(target);
			
			try {
				eposEventLog(target, Integer.toHexString(mDrawerOpenEventListener.hashCode()), ON_DRAWER_OPEN);
			}
			catch (Exception e) {
				
			}
		}
	}

	/**
	 * Called when the battery needs charging.
	 * 
	 * @param target
	 */
	private void onBatteryLow(String target) {
		
		if (mBatteryLowEventListener != null) {
			mBatteryLowEventListener.onBatteryLowEvent(target);
			
			try {
				eposEventLog(target, Integer.toHexString(mBatteryLowEventListener.hashCode()), ON_BATTERY_LOW);
			}
			catch (Exception e) {
				
			}
		}
	}

	/**
	 * Called when the battery does not need charging.
	 * 
	 * @param target
	 */
	private void onBatteryOk(String target) {
		
		if (mBatteryOkEventListener != null) {
			mBatteryOkEventListener.onBatteryOkEvent(target);

			try {
				eposEventLog(target, Integer.toHexString(mBatteryOkEventListener.hashCode()), ON_BATTERY_OK);
			}
			catch (Exception e) {
				
			}
		}
	}

	/**
	 * Called when the battery status changes.
	 * 
	 * @param target
	 * @param batteryStatus
	 */
	private void onBatteryStatusChange(String target, int batteryStatus) {
		
		if (mBatteryStatusChangeEventListener != null) {
			mBatteryStatusChangeEventListener.onBatteryStatusChangeEvent(target, batteryStatus);
			
			try {
				eposEventLog(target, Integer.toHexString(mBatteryStatusChangeEventListener.hashCode()), ON_BATTERY_STATUS_CHANGE,
								1,  batteryStatus);
			}
			catch (Exception e) {
				
			}
		}
	}

	
	/**
	 * Sets a callback for when printer status changes.
	 * 
	 * @param l
	 */
	public void setStatusChangeEventCallback(StatusChangeEventListener l) {
		// Passing null turns off both the callback and its log entry.
		mStatusChangeEventListener = l;
	}

	/**
	 * Sets a callback to be called when the printer goes online.
	 * 
	 * @param l
	 */
	public void setOnlineEventCallback(OnlineEventListener l) {
		mOnlineEventListener = l;
	}
	
	/**
	 * Sets the callback that is executed when the printer goes to offline status.
	 * 
	 * @param l
	 */
	public void setOfflineEventCallback(OfflineEventListener l) {
		mOfflineEventListener = l;
	}

	/**
	 * Sets a callback to be called when the power is turned off.
	 * 
	 * @param l
	 */
	public void setPowerOffEventCallback(PowerOffEventListener l) {
		mPowerOffEventListener = l;
	}

	/**
	 * Sets a callback to be called when the printer cover is closed (closed normally).
	 * 
	 * @param l
	 */
	public void setCoverOkEventCallback(CoverOkEventListener l) {
		mCoverOkEventListener = l;
	}

	/**
	 * Sets a callback to be called when the printer cover is open.
	 * 
	 * @param l
	 */
	public void setCoverOpenEventCallback(CoverOpenEventListener l) {
		mCoverOpenEventListener = l;
	}

	/**
	 * Sets a callback to be called when the printer paper does not need replacing.
	 * 
	 * @param l
	 */
	public void setPaperOkEventCallback(PaperOkEventListener l) {
		mPaperOkEventListener = l;
	}

	/**
	 * Sets a callback to be called when the printer paper is near its end.
	 * 
	 * @param l
	 */
	public void setPaperNearEndEventCallback(PaperNearEndEventListener l) {
		mPaperNearEndEventListener = l;
	}

	/**
	 * Sets a callback to be called when the printer paper runs out.
	 * 
	 * @param l
	 */
	public void setPaperEndEventCallback(PaperEndEventListener l) {
		mPaperEndEventListener = l;
	}

	/**
	 * Sets a callback to be called when the drawer is closed.
	 * 
	 * @param l
	 */
	public void setDrawerClosedEventCallback(DrawerClosedEventListener l) {
		mDrawerClosedEventListener = l;
	}

	/**
	 * Sets a callback to be called when the drawer is open.
	 * 
	 * @param l
	 */
	public void setDrawerOpenEventCallback(DrawerOpenEventListener l) {
		mDrawerOpenEventListener = l;
	}

	/**
	 * Sets a callback to be called when the battery is low.
	 * 
	 * @param l
	 */
	public void setBatteryLowEventCallback(BatteryLowEventListener l) {
		mBatteryLowEventListener = l;
	}

	/**
	 * Sets a callback to be called when the battery status is the standard level.
	 * 
	 * @param l
	 */
	public void setBatteryOkEventCallback(BatteryOkEventListener l) {
		mBatteryOkEventListener = l;
	}
	/**
	 * Sets a callback to be executed when the battery status changes.
	 * 
	 * @param l
	 */
	public void setBatteryStatusChangeEventCallback(BatteryStatusChangeEventListener l) {
		mBatteryStatusChangeEventListener = l;
	}
	
	private static long getTotalMemorySize(File file) {
		// -1 marks a failed lookup. A path with no partition yields 0 from File.
		long size = -1;
		
	    try {
	      size = file.getTotalSpace();
	    } catch (IllegalArgumentException e) {
	    	size = -1;
	    }

	    return size;
	}

	private static long getFreeMemorySize(File file) {
		long size = -1;
		
	    try {
	      size = file.getFreeSpace();
	    } catch (IllegalArgumentException e) {
	    	size = -1;
	    }
	    

	    return size;
	}
	
	/**
	 * waitReset is always true from openPrinter.
	 */
	private native int eposOpenPrinter(long[] handleReturn, int deviceType, String target, int receiveTimeout, int sendTimeout, Object context, int lang, boolean waitReset);
	
	private native int eposClosePrinter(long printerHandle);
	
	private native int eposBeginTransaction(long printerHandle);
	
	private native int eposEndTransaction(long printerHandle);

	private native int eposSendData(long printerHandle, long pBuilder, int timeout, int[] pStatusArray, int[] pBatteryArray);
	
	private native int eposGetStatus(long printerHandle, int[] pStatusArray, int[] pBatteryArray);
	
	private native int eposReadLogSettings(String dbPath, String sdkName, String sdkVersion, String osType, String osVersion, String model, String memoryFree, String externalMemoryFree);
	
	private native void eposSetAVDInfo();
	
	private native int eposEventLog(String target, String id, int eventsType);

	private native int eposEventLog(String target, String id, int eventsType, int caller, int deviceStatus);
	
	private native int eposSetDBFilePath(String dbPath);
        
	private native void eposSetEventCallback(long printerHandle);
}
