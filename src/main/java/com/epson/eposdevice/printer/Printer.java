package com.epson.eposdevice.printer;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.epson.eposdevice.EposException;

/**
 * Java side of a printer handle. Each public call logs its entry, turns a non-zero native result
 * into an EposException carrying that code, logs and rethrows any EposException, and logs a return
 * only on success. Halftone, brightness, force, timeout and interval live in Java fields and are
 * passed to native calls as arguments.
 */
public abstract class Printer extends NativePrinter {
	/**
	 * Constants (addTextAlign)
	 */
	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_CENTER = 1;
	public static final int ALIGN_RIGHT = 2;

	/**
	 * Constants (setHalftone)
	 */
	public static final int HALFTONE_DITHER = 0;
	public static final int HALFTONE_ERROR_DIFFUSION = 1;
	public static final int HALFTONE_THRESHOLD = 2;

	/**
	 * Constants (feed position)
	 */
	public static final int FEED_PEELING = 0;
	public static final int FEED_CUTTING = 1;
	public static final int FEED_CURRENT_TOF = 2;
	public static final int FEED_NEXT_TOF = 3;

	/**
	 * Constants (drawer)
	 */
	public static final int DRAWER_1 = 0;
	public static final int DRAWER_2 = 1;

	/**
	 * Constants (boolean value)
	 */
	public static final int FALSE = 0;
	public static final int TRUE = 1;

	/**
	 * Constants (addTextFont)
	 */
	public static final int FONT_A = 0;
	public static final int FONT_B = 1;
	public static final int FONT_C = 2;
	public static final int FONT_D = 3;
	public static final int FONT_E = 4;

	/**
	 * Constants (color)
	 */
	public static final int COLOR_1 = 1;
	public static final int COLOR_2 = 2;
	public static final int COLOR_3 = 3;
	public static final int COLOR_4 = 4;
	public static final int COLOR_NONE = 0;

	/**
	 * Constants (image mode)
	 */
	public static final int MODE_MONO = 0;
	public static final int MODE_GRAY16 = 1;

	/**
	 * Constants (addTextLang)
	 */
	public static final int LANG_EN = 0;
	public static final int LANG_JA = 1;
	public static final int LANG_ZH_CN = 2;
	public static final int LANG_ZH_TW = 3;
	public static final int LANG_KO = 4;
	public static final int LANG_TH = 5;

	/**
	 * Constants (addCut)
	 */
	public static final int CUT_NO_FEED = 0;
	public static final int CUT_FEED = 1;
	public static final int CUT_RESERVE = 2;

	/**
	 * Constants (addPulse)
	 */
	public static final int PULSE_100 = 0;
	public static final int PULSE_200 = 1;
	public static final int PULSE_300 = 2;
	public static final int PULSE_400 = 3;
	public static final int PULSE_500 = 4;

	/**
	 * Constants (setDrawerOpenLevel)
	 */
	public static final int DRAWER_OPEN_LEVEL_LOW = 0;
	public static final int DRAWER_OPEN_LEVEL_HIGH = 1;

	/**
	 * Constants (addSound)
	 */
	public static final int PATTERN_NONE = 0;
	public static final int PATTERN_A = 1;
	public static final int PATTERN_B = 2;
	public static final int PATTERN_C = 3;
	public static final int PATTERN_D = 4;
	public static final int PATTERN_E = 5;
	/**
	 * The values from here on are chained, so PATTERN_ERROR is 6, PATTERN_PAPER_END is 7 and
	 * PATTERN_1 to PATTERN_10 are 8 to 17. Inserting a constant in the chain renumbers everything
	 * after it.
	 */
	public static final int PATTERN_ERROR = PATTERN_E + 1;
	public static final int PATTERN_PAPER_END = PATTERN_ERROR + 1;
	public static final int PATTERN_1 = PATTERN_PAPER_END + 1;
	public static final int PATTERN_2 = PATTERN_1 + 1;
	public static final int PATTERN_3 = PATTERN_2 + 1;
	public static final int PATTERN_4 = PATTERN_3 + 1;
	public static final int PATTERN_5 = PATTERN_4 + 1;
	public static final int PATTERN_6 = PATTERN_5 + 1;
	public static final int PATTERN_7 = PATTERN_6 + 1;
	public static final int PATTERN_8 = PATTERN_7 + 1;
	public static final int PATTERN_9 = PATTERN_8 + 1;
	public static final int PATTERN_10 = PATTERN_9 + 1;

	/**
	 * Constants (addBarcode, type)
	 */
	/* UPC_A */
	public static final int BARCODE_UPC_A = 0;
	/* UPC_E */
	public static final int BARCODE_UPC_E = 1;
	/* EAN13 */
	public static final int BARCODE_EAN13 = 2;
	/* JAN13 */
	public static final int BARCODE_JAN13 = 3;
	/* EAN8 */
	public static final int BARCODE_EAN8 = 4;
	/* JAN8 */
	public static final int BARCODE_JAN8 = 5;
	/* CODE39 */
	public static final int BARCODE_CODE39 = 6;
	/* ITF(Interleaved 2 of 5) */
	public static final int BARCODE_ITF = 7;
	/* CODABAR(NW7) */
	public static final int BARCODE_CODABAR = 8;
	/* CODE93 */
	public static final int BARCODE_CODE93 = 9;
	/* CODE128 */
	public static final int BARCODE_CODE128 = 10;
	/* GS1-128(EAN/UCC128) */
	public static final int BARCODE_GS1_128 = 11;
	/* GS1 DataBar Omnidirectional */
	public static final int BARCODE_GS1_DATABAR_OMNIDIRECTIONAL = 12;
	/* GS1 DataBar Truncated */
	public static final int BARCODE_GS1_DATABAR_TRUNCATED = 13;
	/* GS1 DataBar Limited */
	public static final int BARCODE_GS1_DATABAR_LIMITED = 14;
	/* GS1 DataBar Expanded */
	public static final int BARCODE_GS1_DATABAR_EXPANDED = 15;

	/**
	 * Constants (addBarcode, hri)
	 */
	public static final int HRI_NONE = 0;
	public static final int HRI_ABOVE = 1;
	public static final int HRI_BELOW = 2;
	public static final int HRI_BOTH = 3;

	/**
	 * Constants (addLayout)
	 */
	public static final int LAYOUT_RECEIPT = 0;
	public static final int LAYOUT_LABEL = 1;
	public static final int LAYOUT_LABEL_BM = 2;
	public static final int LAYOUT_RECEIPT_BM = 3;

	/**
	 * Constants (addPageDirection)
	 */
	public static final int DIRECTION_LEFT_TO_RIGHT = 0;
	public static final int DIRECTION_BOTTOM_TO_TOP = 1;
	public static final int DIRECTION_RIGHT_TO_LEFT = 2;
	public static final int DIRECTION_TOP_TO_BOTTOM = 3;

	/**
	 * Constants (addPageLine)
	 */
	public static final int LINE_THIN = 0;
	public static final int LINE_MEDIUM = 1;
	public static final int LINE_THICK = 2;
	public static final int LINE_THIN_DOUBLE = 3;
	public static final int LINE_MEDIUM_DOUBLE = 4;
	public static final int LINE_THICK_DOUBLE = 5;

	/**
	 * Constants (printer status)
	 */
	public static final int ST_PRINT_SUCCESS = 0x00000002;
	public static final int ST_WAIT_ON_LINE = 0x00000100;
	public static final int ST_PANEL_SWITCH = 0x00000200;
	public static final int ST_MECHANICAL_ERR = 0x00000400;
	public static final int ST_AUTOCUTTER_ERR = 0x00000800;
	public static final int ST_UNRECOVER_ERR = 0x00002000;
	public static final int ST_AUTORECOVER_ERR = 0x00004000;
	public static final int ST_RECEIPT_NEAR_END = 0x00020000;
	public static final int ST_RECEIPT_END = 0x00080000;
	public static final int ST_BUZZER = 0x01000000;
	public static final int ST_NO_RESPONSE = 0x00000001;
	public static final int ST_OFF_LINE = 0x00000008;
	public static final int ST_PAPER_FEED = 0x00000040;
	/**
	 * ST_BATTERY_OFFLINE and ST_DRAWER_KICK share bit 0x4, so this bit alone cannot tell the two
	 * apart.
	 */
	public static final int ST_BATTERY_OFFLINE = 0x00000004;
	public static final int ST_COVER_OPEN = 0x00000020;
	public static final int ST_DRAWER_KICK = 0x00000004;
	/**
	 * This is the sign bit, so a status with it set is a negative int. Comparisons such as status
	 * > 0 give wrong answers; use a mask test.
	 */
	public static final int ST_SPOOLER_IS_STOPPED = 0x80000000;
	
	/**
	 * Constants for specifying default setting values.
	 */
	public static final int PARAM_DEFAULT = -2;  
	/**
	 * Constants for specifying unspecified settings.
	 */
	public static final int PARAM_UNSPECIFIED = -1;

	/**
	 * Constants (addSymbol, type)
	 */
	/* Symbol PDF417 Standard */
	public static final int SYMBOL_PDF417_STANDARD = 0;
	/* Symbol PDF417 Truncated */
	public static final int SYMBOL_PDF417_TRUNCATED = 1;
	/* Symbol QRCODE Model1 */
	public static final int SYMBOL_QRCODE_MODEL_1 = 2;
	/* Symbol QRCODE Model2 */
	public static final int SYMBOL_QRCODE_MODEL_2 = 3;
	/* Symbol MAXICODE Mode2 */
	public static final int SYMBOL_MAXICODE_MODE_2 = 4;
	/* Symbol MAXICODE Mode3 */
	public static final int SYMBOL_MAXICODE_MODE_3 = 5;
	/* Symbol MAXICODE Mode4 */
	public static final int SYMBOL_MAXICODE_MODE_4 = 6;
	/* Symbol MAXICODE Mode5 */
	public static final int SYMBOL_MAXICODE_MODE_5 = 7;
	/* Symbol MAXICODE Mode6 */
	public static final int SYMBOL_MAXICODE_MODE_6 = 8;
	/* Symbol GS1 DataBar Stacked */
	public static final int SYMBOL_GS1_DATABAR_STACKED = 9;
	/* Symbol GS1 DataBar Stacked Omnidirectional */
	public static final int SYMBOL_GS1_DATABAR_STACKED_OMNIDIRECTIONAL = 10;
	/* Symbol GS1 DataBar Expanded Stacked */
	public static final int SYMBOL_GS1_DATABAR_EXPANDED_STACKED = 11;
	/* Symbol AZTECCODE Fullrange */
	public static final int SYMBOL_AZTECCODE_FULLRANGE = 12;
	/* Symbol AZTECCODE Compact */
	public static final int SYMBOL_AZTECCODE_COMPACT = 13;
	/* Symbol DataMatrix Square */
	public static final int SYMBOL_DATAMATRIX_SQUARE = 14;
	/* Symbol DataMatrix Rectangle 8 */
	public static final int SYMBOL_DATAMATRIX_RECTANGLE_8 = 15;
	/* Symbol DataMatrix Rectangle 12 */
	public static final int SYMBOL_DATAMATRIX_RECTANGLE_12 = 16;
	/* Symbol DataMatrix Rectangle 16 */
	public static final int SYMBOL_DATAMATRIX_RECTANGLE_16 = 17;
	/* Symbol QRCODE Micro */
	public static final int SYMBOL_QRCODE_MICRO = 18;


	/**
	 * Constants (addSymbol, level)
	 */
	public static final int LEVEL_0 = 0;
	public static final int LEVEL_1 = 1;
	public static final int LEVEL_2 = 2;
	public static final int LEVEL_3 = 3;
	public static final int LEVEL_4 = 4;
	public static final int LEVEL_5 = 5;
	public static final int LEVEL_6 = 6;
	public static final int LEVEL_7 = 7;
	public static final int LEVEL_8 = 8;
	/**
	 * Levels 0 to 8 and L/M/Q/H share one numbering, so LEVEL_L is 9, not 0. LEVEL_DEFAULT follows
	 * at 13.
	 */
	public static final int LEVEL_L = 9;
	public static final int LEVEL_M = 10;
	public static final int LEVEL_Q = 11;
	public static final int LEVEL_H = 12;
	public static final int LEVEL_DEFAULT = 13;

	/*
	 * Default settings
	 */
	private static final double DEFAULT_BRIGHTNESS = 1.0;
	private static final int DEFAULT_INTERVAL = 3000;
	private static final int DEFAULT_TIMEOUT = 10000;

	/*
	 * Parameter limits
	 */
	private final int MIN_IMAGE_WIDTH = 1;
	private final int MIN_IMAGE_HEIGHT = 1;
	/**
	 * checkPrintJobIdFormat accepts IDs from 1 to 30 characters, inclusive.
	 */
	private final int MIN_PRINTJOBID_LENGTH = 1;
	private final int MAX_PRINTJOBID_LENGTH = 30;
	private final boolean BLANK_TRUE = true;
	private final boolean BLANK_FALSE = false;

	/**
	 * Internal handle (pointer) 
	 */
	private long mPrinterHandle;

	/*
	 * Halftone process
	 */
	private int mHalftone;

	/*
	 * Brightness process
	 */
	private double mBrightness;

	/*
	 * Force use
	 */
	private boolean mforce;

	/*
	 * Communication timeout
	 */
	private int mTimeout;

	/*
	 * Monitor interval
	 */
	private int mInterval;

	/*
	 * Drawer openning level
	 */
	private int mDrawerOpenLevel;

	/**
	 * Starting state is dither halftone, brightness 1.0, a 10000 ms timeout, a 3000 ms monitor
	 * interval and the low drawer-open level. Only the interval and drawer level are ever pushed
	 * to native code from their setters. The others ride along as arguments on later calls.
	 */
	protected Printer(long handle) {
		mPrinterHandle = handle;
		mHalftone = Printer.HALFTONE_DITHER;
		mBrightness = DEFAULT_BRIGHTNESS;
		mforce = false;
		mTimeout = DEFAULT_TIMEOUT;
		mInterval = DEFAULT_INTERVAL;
		mDrawerOpenLevel = Printer.DRAWER_OPEN_LEVEL_LOW;
	}

	/**
	 * Returns 0 once innerDeleteInstance has run.
	 */
	protected long getInnerHandle() {
		return mPrinterHandle;
	}

	/**
	 * Unregisters every native event callback while the handle is still valid, then zeroes it. The
	 * order matters because each unregister call needs the live handle. After this, checkHandle
	 * throws 255, the set*EventCallback methods return without doing anything, and
	 * clearCommandBuffer skips its native call.
	 */
	protected void innerDeleteInstance() {
		nativeSetPtrStatusChangeEventCallback(mPrinterHandle, null);
		nativeSetPtrOnlineEventCallback(mPrinterHandle, null);
		nativeSetPtrOfflineEventCallback(mPrinterHandle, null);
		nativeSetPtrPowerOffEventCallback(mPrinterHandle, null);
		nativeSetPtrCoverOkEventCallback(mPrinterHandle, null);
		nativeSetPtrCoverOpenEventCallback(mPrinterHandle, null);
		nativeSetPtrPaperOkEventCallback(mPrinterHandle, null);
		nativeSetPtrPaperNearEndEventCallback(mPrinterHandle, null);
		nativeSetPtrPaperEndEventCallback(mPrinterHandle, null);
		nativeSetPtrDrawerClosedEventCallback(mPrinterHandle, null);
		nativeSetPtrDrawerOpenEventCallback(mPrinterHandle, null);
		nativeSetPtrBatteryLowEventCallback(mPrinterHandle, null);
		nativeSetPtrBatteryOkEventCallback(mPrinterHandle, null);
		nativeSetPtrBatteryStatusChangeEventCallback(mPrinterHandle, null);
		nativeSetPtrReceiveEventCallback(mPrinterHandle, null);
		// Zero is the "deleted" marker that checkHandle and the callback setters test for.
		mPrinterHandle = 0;
	}

	/* Printer Checker */
	protected void checkHandle() throws EposException {
		// A zero handle means the instance has been deleted. Every API that calls this fails with
		// error 255 before checking any other argument. For example, addText(null) on a deleted
		// printer reports 255, not 1.
		if (0 == mPrinterHandle) {
			throw new EposException(255);
		}
	}
	
	/**
	 * A job ID must be non-null, 1 to 30 characters long, and contain only '-', '.', '_', digits
	 * and ASCII letters. Anything else throws error 1. For example, "job-01.a_b" passes, while
	 * "job 1" (space), "" and a 31-character ID fail.
	 */
	protected void checkPrintJobIdFormat(String printJobId)
			throws EposException {
		if (null == printJobId) {
			throw new EposException(1);
		} else if (MIN_PRINTJOBID_LENGTH > printJobId.length()
				|| MAX_PRINTJOBID_LENGTH < printJobId.length()) {
			throw new EposException(1);
		} else if (printJobId.matches(".*[^-._0-9A-Za-z].*")) {
			throw new EposException(1);
		}
	}

	/**
	 * Each onPtr* method silently drops the event when no listener is registered, and logs only
	 * when it does deliver. The same applies to every handler below.
	 */
	private void onPtrStatusChange(String eventName, String deviceId, int status) {
		if (null != mStatusChangeListener) {
			outputLogEvent("onPtrStatusChange", eventName, deviceId, status);
			mStatusChangeListener.onPtrStatusChange(eventName, deviceId, status);
		}
	}

	private void onPtrOnline(String eventName, String deviceId) {
		if (null != mOnlineListener) {
			outputLogEvent("onPtrOnline", eventName, deviceId);
			mOnlineListener.onPtrOnline(eventName, deviceId);
		}
	}

	private void onPtrOffline(String eventName, String deviceId) {
		if (null != mOfflineListener) {
			outputLogEvent("onPtrOffline", eventName, deviceId);
			mOfflineListener.onPtrOffline(eventName, deviceId);
		}
	}

	private void onPtrPowerOff(String eventName, String deviceId) {
		if (null != mPowerOffListener) {
			outputLogEvent("onPtrPowerOff", eventName, deviceId);
			mPowerOffListener.onPtrPowerOff(eventName, deviceId);
		}
	}

	private void onPtrCoverOk(String eventName, String deviceId) {
		if (null != mCoverOkListener) {
			outputLogEvent("onPtrCoverOk", eventName, deviceId);
			mCoverOkListener.onPtrCoverOk(eventName, deviceId);
		}
	}

	private void onPtrCoverOpen(String eventName, String deviceId) {
		if (null != mCoverOpenListener) {
			outputLogEvent("onPtrCoverOpen", eventName, deviceId);
			mCoverOpenListener.onPtrCoverOpen(eventName, deviceId);
		}
	}

	private void onPtrPaperOk(String eventName, String deviceId) {
		if (null != mPaperOkListener) {
			outputLogEvent("onPtrPaperOk", eventName, deviceId);
			mPaperOkListener.onPtrPaperOk(eventName, deviceId);
		}
	}

	private void onPtrPaperNearEnd(String eventName, String deviceId) {
		if (null != mPaperNearEndListener) {
			outputLogEvent("onPtrPaperNearEnd", eventName, deviceId);
			mPaperNearEndListener.onPtrPaperNearEnd(eventName, deviceId);
		}
	}

	private void onPtrPaperEnd(String eventName, String deviceId) {
		if (null != mPaperEndListener) {
			outputLogEvent("onPtrPaperEnd", eventName, deviceId);
			mPaperEndListener.onPtrPaperEnd(eventName, deviceId);
		}
	}

	private void onPtrDrawerClosed(String eventName, String deviceId) {
		if (null != mDrawerClosedListener) {
			outputLogEvent("onPtrDrawerClosed", eventName, deviceId);
			mDrawerClosedListener.onPtrDrawerClosed(eventName, deviceId);
		}
	}

	private void onPtrDrawerOpen(String eventName, String deviceId) {
		if (null != mDrawerOpenListener) {
			outputLogEvent("onPtrDrawerOpen", eventName, deviceId);
			mDrawerOpenListener.onPtrDrawerOpen(eventName, deviceId);
		}
	}

	private void onPtrBatteryLow(String eventName, String deviceId) {
		if (null != mBatteryLowListener) {
			outputLogEvent("onPtrBatteryLow", eventName, deviceId);
			mBatteryLowListener.onPtrBatteryLow(eventName, deviceId);
		}
	}

	private void onPtrBatteryOk(String eventName, String deviceId) {
		if (null != mBatteryOkListener) {
			outputLogEvent("onPtrBatteryOk", eventName, deviceId);
			mBatteryOkListener.onPtrBatteryOk(eventName, deviceId);
		}
	}

	private void onPtrBatteryStatusChange(String eventName, String deviceId,
			int level) {
		if (null != mBatteryStatusChangeListener) {
			outputLogEvent("onPtrBatteryStatusChange", eventName, deviceId,
					level);
			mBatteryStatusChangeListener.onPtrBatteryStatusChange(eventName,
					deviceId, level);
		}
	}

	private void onPtrReceive(String eventName, String deviceId, int code,
			int status, int battery, int value) {
		if (null != mReceiveListener) {
			outputLogEvent("onPtrReceive", eventName, deviceId, code, status,
					battery, value);
			mReceiveListener.onPtrReceive(eventName, deviceId, code, status,
					battery, value);
		}
	}

	/**
	 * This is the job-aware overload. It carries printJobId and goes only to mJobReceiveListener.
	 * nativeOnPtrReceive decides which overload runs.
	 */
	private void onPtrReceive(String eventName, String deviceId, int code,
			int status, int battery, int value, String printJobId) {
		if (null != mJobReceiveListener) {
			outputLogEvent("onPtrReceive", eventName, deviceId, code, status,
					battery, value, printJobId);
			mJobReceiveListener.onPtrReceive(eventName, deviceId, code, status,
					battery, value, printJobId);
		}
	}

	/**
	 * Sets image quality invariably using halftone processing.
	 * 
	 * @param halftone :  Quality control of graphic printing
	 * 
	 * @exception EposException
	 */
	public void setHalftone(int halftone) throws EposException {
		// Only the value is validated and stored here. It takes effect when addImage passes
		// mHalftone to the native call, so images added earlier are not affected by this call.
		outputLogCallFunction("setHalftone", halftone);

		try {
			// check parameter
			if ((Printer.HALFTONE_DITHER != halftone)
					&& (Printer.HALFTONE_ERROR_DIFFUSION != halftone)
					&& (Printer.HALFTONE_THRESHOLD != halftone)) {
				throw new EposException(1);
			}

			// Reached only for DITHER, ERROR_DIFFUSION or THRESHOLD. Any other value throws error
			// 1 and keeps the previous setting.
			mHalftone = halftone;
		} catch (EposException e) {
			outputException("setHalftone", e);
			throw e;
		}

		outputLogReturnFunction("setHalftone", halftone);
	}

	/**
	 * Returns halftone processing settings.
	 * 
	 * @return halftone : Quality control of graphic printing
	 */
	public int getHalftone() {
		return mHalftone;
	}

	/**
	 * Sets brightness for all print data.
	 * 
	 * @param brightness :  The brightness settings for printing images
	 * 
	 * @exception EposException
	 */
	public void setBrightness(double brightness) throws EposException {
		outputLogCallFunction("setBrightness", brightness);

		// Brightness is range-checked on a truncated tenfold value. For example, 0.1 gives 1
		// (accepted), 0.09 gives 0 (rejected), 10.05 gives 100 (accepted) and 10.1 gives 101
		// (rejected). Negative values, NaN (casts to 0) and infinities (cast to the int extremes)
		// are all rejected.
		int check = (int) (brightness * 10.0);

		try {
			if ((1 > check)
					|| (100 < check)) {
				throw new EposException(1);
			}

			// The original double is stored, not the truncated check value. So 10.05 is kept as
			// 10.05.
			mBrightness = brightness;
		} catch (EposException e) {
			outputException("setBrightness", e);
			throw e;
		}

		outputLogReturnFunction("setBrightness", brightness);
	}

	/**
	 * Returns image-printing brightness settings.
	 * 
	 * @return brightness : The brightness settings for printing images
	 */
	public double getBrightness() {
		return mBrightness;
	}

	/**
	 * Forces to use APIs.
	 * 
	 * @param force : Forced use
	 */
	public void setForce(boolean force) {
		outputLogCallFunction("setForce", force);

		// Force stays set until the next sendData, getPrintJobStatus or reset. Each of those
		// passes it once and then clears it.
		mforce = force;

		outputLogReturnFunction("setForce", force);
	}

	/**
	 * Returns settings of force.
	 * 
	 * @return force
	 */
	public boolean getForce() {
		return mforce;
	}

	/**
	 * Sets the communication timeout for all APIs that communicate with a printer.<BR>
	 * 0 to 600000 (msec) can be specified.
	 * 
	 * @param time :  Communication timeout
	 * 
	 * @exception EposException
	 */
	public void setTimeout(int time) throws EposException {
		// The timeout is stored only. It is read by sendData and getPrintJobStatus on every send,
		// so a change applies to the next send.
		outputLogCallFunction("setTimeout", time);

		try {
			// check parameter
			if ((0 > time)
					|| (600000 < time)) {
				throw new EposException(1);
			}

			mTimeout = time;
		} catch (EposException e) {
			outputException("setTimeout", e);
			throw e;
		}
		outputLogReturnFunction("setTimeout", time);
	}

	/**
	 * Returns settings of timeout.
	 * 
	 * @return timeout
	 */
	public int getTimeout() {
		return mTimeout;
	}

	/**
	 * Sets intervals for automatic acquisition of printer status.
	 * 
	 * @param interval :  Status Monitoring Interval
	 * 
	 * @exception EposException
	 */
	public void setInterval(int interval) throws EposException {
		outputLogCallFunction("setInterval", interval);

		try {
			// The accepted interval is 1000 to 6000 ms, inclusive. A rejected value leaves both
			// the field and the native interval unchanged.
			if ((1000 > interval)
					|| (6000 < interval)) {
				throw new EposException(1);
			}
			// The field is updated before the native call, so startMonitor uses the new interval
			// even though the native result here is not examined.
			mInterval = interval;
			nativeSetInterval(mPrinterHandle, mInterval);
		} catch (EposException e) {
			outputException("setInterval", e);
			throw e;
		}

		outputLogReturnFunction("setInterval", interval);
	}

	/**
	 * Returns interval settings.
	 * 
	 * @return interval
	 */
	public int getInterval() {
		return mInterval;
	}

	/**
	 * Sets drawer open level.
	 * 
	 * @param level :  Drawer open level
	 * 
	 * @exception EposException
	 */
	public void setDrawerOpenLevel(int level) throws EposException {
		outputLogCallFunction("setDrawerOpenLevel", level);

		try {
			// check parameter
			if ((Printer.DRAWER_OPEN_LEVEL_LOW != level)
					&& (Printer.DRAWER_OPEN_LEVEL_HIGH != level)) {
				throw new EposException(1);
			}

			// The native layer is updated first. mDrawerOpenLevel changes only after it returns 0,
			// so a failed call keeps the getter in step with the last successful level.
			int result = nativeSetDrawerOpenLevel(mPrinterHandle, level);
			if (0 != result) {
				throw new EposException(result);
			}

			mDrawerOpenLevel = level;
		} catch (EposException e) {
			outputException("setDrawerOpenLevel", e);
			throw e;
		}
	}

	/**
	 * Returns drawer open level settings.
	 * 
	 * @return level
	 */
	public int getDrawerOpenLevel() {
		return mDrawerOpenLevel;
	}

	/**
	 * Starts automatic acquisition of printer status.
	 * 
	 * @exception EposException
	 */
	public void startMonitor() throws EposException {
		outputLogCallFunction("startMonitor");

		try {
			checkHandle();
			// Passes the stored interval, so a value accepted earlier by setInterval (or the 3000
			// ms default) applies to monitoring.
			nativeStartMonitor(mPrinterHandle, mInterval);
		} catch (EposException e) {
			outputException("startMonitor", e);
			throw e;
		}

		outputLogReturnFunction("startMonitor");
	}

	/**
	 * Stops automatic acquisition of printer status.
	 * 
	 * @exception EposException
	 */
	public void stopMonitor() throws EposException {
		outputLogCallFunction("stopMonitor");

		try {
			// check handle
			checkHandle();

			// Native call
			nativeStopMonitor(mPrinterHandle);
		} catch (EposException e) {
			outputException("stopMonitor", e);
			throw e;
		}

		outputLogReturnFunction("stopMonitor");
	}

	/**
	 * Sends the built-command data for printing to a printer.<BR>
	 * The force setting is cleared after sending.
	 * 
	 * @exception EposException
	 */
	public void sendData() throws EposException {
		outputLogCallFunction("sendData");

		try {
			checkHandle();
			// The empty string stands for "no job ID". The overload with a job ID validates its
			// argument, while this one does not need to.
			int result = nativeSendData(mPrinterHandle, mTimeout,
					"", mforce, false);
			// Force is cleared before the result is checked. It is consumed by this send even when
			// the send fails and throws.
			mforce = false;
			if (0 != result) {
				throw new EposException(result);
			}
		} catch (EposException e) {
			outputException("sendData", e);
			throw e;
		}

		outputLogReturnFunction("sendData");
	}

	/**
	 * Sends the built-command data for printing to a printer with a print job ID.<BR>
	 * The force setting is cleared after sending.
	 * 
	 * @param printJobId :  Print job ID
	 * 
	 * @exception EposException
	 */
	public void sendData(String printJobId) throws EposException {
		outputLogCallFunction("sendData use JobId");

		try {
			checkHandle();
			// The ID is validated before anything is sent, so a malformed ID fails with error 1
			// and leaves force set.
			checkPrintJobIdFormat(printJobId);
			int nativeRet = nativeSendData(mPrinterHandle, mTimeout,
					printJobId, mforce, false);
			mforce = false;
			if (0 != nativeRet) {
				throw new EposException(nativeRet);
			}
		} catch (EposException e) {
			outputException("sendData use JobId", e);
			throw e;
		}

		outputLogReturnFunction("sendData use JobId");
	}

	/**
	 * Get the printer status corresponding to the print job ID.<BR>
	 * The result is delivered through the receive event.
	 * 
	 * @param printJobId  Print job ID
	 * 
	 * @exception EposException
	 */
	public void getPrintJobStatus(String printJobId) throws EposException {
		outputLogCallFunction("getPrintJobStatus");

		try {
			checkHandle();
			checkPrintJobIdFormat(printJobId);

			// This is the same native call as sendData(printJobId), except the last flag is true.
			// The outcome comes back through the receive event, not the return value, which only
			// reports whether the request failed.
			int retcode = nativeSendData(mPrinterHandle, mTimeout, printJobId,
					mforce, true);

			// As in sendData, force is consumed even if the request fails.
			mforce = false;

			if (0 != retcode) {
				throw new EposException(retcode);
			}
		} catch (EposException e) {
			outputException("getPrintJobStatus", e);
			throw e;
		}
		outputLogReturnFunction("getPrintJobStatus");
	}

	/**
	 * Clears the command buffer built with the addXXXX API.
	 */
	public void clearCommandBuffer() {
		outputLogCallFunction("clearCommandBuffer");

		// On a deleted handle this silently does nothing instead of throwing error 255 as the add*
		// methods do.
		if (0 != mPrinterHandle) {
			nativeClearCommandBuffer(mPrinterHandle);
		}

		outputLogReturnFunction("clearCommandBuffer");
	}

	/**
	 * Adds a text alignment command.
	 * 
	 * @param align :  Text alignment method
	 * 
	 * @exception EposException
	 */
	public void addTextAlign(int align) throws EposException {
		outputLogCallFunction("addTextAlign", align);

		try {
			checkHandle();

			// The alignment value is not range-checked here. Out-of-range values come back as a
			// non-zero native result, which becomes the exception code. Most add* methods below
			// follow the same pattern: Java checks only the handle and null references.
			int result = nativeAddTextAlign(mPrinterHandle, align);
			if (0 != result) {
				throw new EposException(result);
			}
		} catch (EposException e) {
			outputException("addTextAlign", e);
			throw e;
		}

		outputLogReturnFunction("addTextAlign", align);
	}

	/**
	 * Adds a text linespacing command.
	 * 
	 * @param linespc :  Line spacing (dot)
	 * 
	 * @exception EposException
	 */
	public void addTextLineSpace(int linespc) throws EposException {
		outputLogCallFunction("addTextLineSpace", linespc);

		try {
			checkHandle();

			int result = nativeAddTextLineSpace(mPrinterHandle, linespc);
			if (0 != result) {
				throw new EposException(result);
			}
		} catch (EposException e) {
			outputException("addTextLineSpace", e);
			throw e;
		}

		outputLogReturnFunction("addTextLineSpace", linespc);
	}

	/**
	 * Adds a text rotation command.
	 * 
	 * @param rotate :  Rotation setting
	 * 
	 * @exception EposException
	 */
	public void addTextRotate(int rotate) throws EposException {
		outputLogCallFunction("addTextRotate", rotate);

		try {
			checkHandle();

			int result = nativeAddTextRotate(mPrinterHandle, rotate);
			if (0 != result) {
				throw new EposException(result);
			}
		} catch (EposException e) {
			outputException("addTextRotate", e);
			throw e;
		}

		outputLogReturnFunction("addTextRotate", rotate);
	}

	/**
	 * Adds a text printing command.
	 * 
	 * @param data :  Printing text
	 * 
	 * @exception EposException
	 */
	public void addText(String data) throws EposException {
		outputLogCallFunction("addText", data);

		try {
			// check handle
			checkHandle();

			// check parameter
			if (null == data) {
				throw new EposException(1);
			}

			// data was null-checked above, so only non-null text reaches native code. An empty
			// string is passed through as is.
			int result = nativeAddText(mPrinterHandle, data);
			if (0 != result) {
				throw new EposException(result);
			}
		} catch (EposException e) {
			outputException("addText", e);
			throw e;
		}

		outputLogReturnFunction("addText", data);
	}

	/**
	 * Adds a text language command.
	 * 
	 * @param lang :  Language
	 * @exception EposException
	 */
	public void addTextLang(int lang) throws EposException {
		outputLogCallFunction("addTextLang", lang);
		try {
			checkHandle();
			int result = nativeAddTextLang(mPrinterHandle, lang);
			if (0 != result) {
				throw new EposException(result);
			}
		} catch (EposException e) {
			outputException("addTextLang", e);
			throw e;
		}

		outputLogReturnFunction("addTextLang", lang);
	}

	/**
	 * Adds text font settings.
	 * 
	 * @param font :  Font to be used for printing
	 * 
	 * @exception EposException
	 */
	public void addTextFont(int font) throws EposException {
		outputLogCallFunction("addTextFont", font);

		try {
			checkHandle();

			int result = nativeAddTextFont(mPrinterHandle, font);
			if (0 != result) {
				throw new EposException(result);
			}
		} catch (EposException e) {
			outputException("addTextFont", e);
			throw e;
		}

		outputLogReturnFunction("addTextFont", font);
	}

	/**
	 * Adds text smoothing settings.
	 * 
	 * @param smooth :  Font smoothing
	 * 
	 * @exception EposException
	 */
	public void addTextSmooth(int smooth) throws EposException {
		outputLogCallFunction("addTextSmooth", smooth);

		try {
			checkHandle();

			int result = nativeAddTextSmooth(mPrinterHandle, smooth);
			if (0 != result) {
				throw new EposException(result);
			}
		} catch (EposException e) {
			outputException("addTextSmooth", e);
			throw e;
		}

		outputLogReturnFunction("addTextSmooth", smooth);
	}

	/**
	 * Adds a double-size text command.
	 * 
	 * @param width :  Double width setting
	 * @param height : Double height setting
	 * 
	 * @exception EposException
	 */
	public void addTextDouble(int width, int height) throws EposException {
		outputLogCallFunction("addTextDouble", width, height);

		try {
			checkHandle();

			int result = nativeAddTextDouble(mPrinterHandle, width, height);
			if (0 != result) {
				throw new EposException(result);
			}
		} catch (EposException e) {
			outputException("addTextDouble", e);
			throw e;
		}

		outputLogReturnFunction("addTextDouble", width, height);
	}

	/**
	 * Adds a text size command specifying magnification factors for the horizontal and vertical directions of text.
	 * 
	 * @param width :  Multiplication factor of width
	 * @param height : Multiplication factor of height
	 * 
	 * @exception EposException
	 */
	public void addTextSize(int width, int height) throws EposException {
		outputLogCallFunction("addTextSize", width, height);

		try {
			checkHandle();

			int result = nativeAddTextSize(mPrinterHandle, width, height);
			if (0 != result) {
				throw new EposException(result);
			}
		} catch (EposException e) {
			outputException("addTextSize", e);
			throw e;
		}

		outputLogReturnFunction("addTextSize", width, height);
	}

	/**
	 * Adds text decoration settings.
	 * 
	 * @param reverse :    White/black reversing printing
	 * @param underline :  Underline
	 * @param emphasis :   Bold (thick print)
	 * @param color :      Color
	 * 
	 * @exception EposException
	 */
	public void addTextStyle(int reverse, int underline, int emphasis, int color)
			throws EposException {
		outputLogCallFunction("addTextStyle", reverse, underline, emphasis,
				color);

		try {
			checkHandle();
			int result = nativeAddTextStyle(mPrinterHandle, reverse, underline,
					emphasis, color);
			if (0 != result) {
				throw new EposException(result);
			}
		} catch (EposException e) {
			outputException("addTextStyle", e);
			throw e;
		}

		outputLogReturnFunction("addTextStyle", reverse, underline, emphasis,
				color);
	}

	/**
	 * Adds a text position command in the X direction.
	 * 
	 * @param x :  Printing position in the X direction (dot)
	 * 
	 * @exception EposException
	 */
	public void addTextPosition(int x) throws EposException {
		outputLogCallFunction("addTextPosition", x);

		try {
			checkHandle();

			int result = nativeAddTextPosition(mPrinterHandle, x);
			if (0 != result) {
				throw new EposException(result);
			}
		} catch (EposException e) {
			outputException("addTextPosition", e);
			throw e;
		}

		outputLogReturnFunction("addTextPosition", x);
	}

	/**
	 * Adds a text vertical position command.
	 * 
	 * @param y :  Printing position in the Y direction (dot)
	 * 
	 * @exception EposException
	 */
	public void addTextVPosition(int y) throws EposException {
		outputLogCallFunction("addTextVPosition", y);

		try {
			checkHandle();

			int result = nativeAddTextVPosition(mPrinterHandle, y);
			if (0 != result) {
				throw new EposException(result);
			}
		} catch (EposException e) {
			outputException("addTextVPosition", e);
			throw e;
		}

		outputLogReturnFunction("addTextVPosition", y);
	}

	/**
	 * Adds a paper feeding command specified in units.
	 * 
	 * @param unit :  Feed amount
	 * 
	 * @exception EposException
	 */
	public void addFeedUnit(int unit) throws EposException {
		outputLogCallFunction("addFeedUnit", unit);

		try {
			checkHandle();

			int result = nativeAddFeedUnit(mPrinterHandle, unit);
			if (0 != result) {
				throw new EposException(result);
			}
		} catch (EposException e) {
			outputException("addFeedUnit", e);
			throw e;
		}

		outputLogReturnFunction("addFeedUnit", unit);
	}

	/**
	 * Adds a paper feeding command specified in lines.
	 * 
	 * @param line :  Number of lines to be fed
	 * 
	 * @exception EposException
	 */
	public void addFeedLine(int line) throws EposException {
		outputLogCallFunction("addFeedLine", line);

		try {
			checkHandle();

			int result = nativeAddFeedLine(mPrinterHandle, line);
			if (0 != result) {
				throw new EposException(result);
			}
		} catch (EposException e) {
			outputException("addFeedLine", e);
			throw e;
		}

		outputLogReturnFunction("addFeedLine", line);
	}

	/**
	 * Adds a paper feeding command.
	 * 
	 * @exception EposException
	 */
	public void addFeed() throws EposException {
		outputLogCallFunction("addFeed");

		try {
			checkHandle();

			int result = nativeAddFeed(mPrinterHandle);
			if (0 != result) {
				throw new EposException(result);
			}
		} catch (EposException e) {
			outputException("addFeed", e);
			throw e;
		}

		outputLogReturnFunction("addFeed");
	}

	/**
	 * Adds the image data of a Bitmap.<br>
	 * Transparent pixels are blended onto white.
	 * 
	 * @param bitmap : Image data
	 * @param x:       Printing position in X direction (dot)
	 * @param y:       Printing position in Y direction (dot)
	 * @param width:   Image width (dot)
	 * @param height:  Image height (dot)
	 * @param color:   Color to be used for printing
	 * @param mode:    Print mode of an image
	 * 
	 * @exception EposException
	 */
	public void addImage(Bitmap bitmap, int x, int y, int width, int height,
			int color, int mode) throws EposException {
		outputLogCallFunction("addImage", bitmap, x, y, width, height, color,
				mode);

		Bitmap color_argb;
		int bitmap_width;
		int bitmap_height;
		int[] colors;
		double[] alpha_value;
		byte[] image;
		int alpha = 0;
		// Opaque white in ARGB. Fully transparent pixels are written as this colour, so they print
		// as paper.
		int target = Color.WHITE;

		try {
			// check handle
			checkHandle();

			// check parameter
			if (null == bitmap) {
				throw new EposException(1);
			}

			// Width and height come from the bitmap itself. The width and height parameters are
			// passed separately to native code and are not checked against them.
			bitmap_width = bitmap.getWidth();
			bitmap_height = bitmap.getHeight();
			colors = new int[bitmap_width];
			// This table has one entry per 8-bit channel value (0 to 255) and is filled in below.
			alpha_value = new double[256];

			if ((MIN_IMAGE_WIDTH > bitmap_width)
					|| (MIN_IMAGE_HEIGHT > bitmap_height)) {
				throw new EposException(1);
			}

			// Non-ARGB_8888 bitmaps are converted to a copy, and the caller's bitmap is never
			// modified. A copy that comes back null is reported as error 12, the same code used
			// for OutOfMemoryError below.
			if (Bitmap.Config.ARGB_8888 != bitmap.getConfig()) {
				color_argb = bitmap.copy(Bitmap.Config.ARGB_8888, false);
				if (null == color_argb) {
					throw new EposException(12);
				}
			} else {
				color_argb = bitmap;
			}

			// alpha_value[c] = 1 - c/255. Semitransparent pixels then use 255 - alpha_value[c] *
			// a, which equals c*a/255 + 255*(1 - a/255), an ordinary blend onto white. For
			// example, c=100 with a=51 gives 255 - (155/255)*51 = 224. Black (c=0) at a=128 gives
			// 127, and white (c=255) stays 255 for any alpha.
			for (int i = 0; i < 256; i++) {
				alpha_value[i] = 1.0 - (i / 255.0);
			}

			// Image data allocation (3 bytes per pixel in B, G, R order)
			image = new byte[bitmap_width * 3 * bitmap_height];

			// Each pixel takes 3 bytes in blue, green, red order, so a 576x1000 bitmap needs
			// 1,728,000 bytes.
			int image_offset = 0;
			int pixel_index = 0;
			int x_value = 0;
			int y_value = 0;
			int x_max = bitmap_width;
			int y_max = bitmap_height;
			for (y_value = 0; y_value < y_max; y_value++) {
				color_argb.getPixels(colors, 0, bitmap_width, 0, y_value,
					bitmap_width, 1);
				for (x_value = 0, pixel_index = 0; x_value < x_max; x_value++, image_offset += 3, pixel_index++) {
					// Check transparent component
					alpha = (colors[pixel_index] >> 24) & 0xff;
					// Opaque pixels are copied unchanged. The low byte of the ARGB int (blue) goes
					// first, then green, then red, matching the BGR layout.
					if (255 == alpha) {
						image[image_offset] = (byte) ((colors[pixel_index])&0xff);
						image[image_offset + 1] = (byte) ((colors[pixel_index] >> 8) & 0xff);
						image[image_offset + 2] = (byte) ((colors[pixel_index] >> 16) & 0xff);
					} else if (0 == alpha) {
						// Fully transparent pixels become white, whatever their RGB bits hold.
						image[image_offset] = (byte) (target & 0xff);
						image[image_offset + 1] = (byte) ((target >> 8) & 0xff);
						image[image_offset + 2] = (byte) ((target >> 16) & 0xff);
					} else {
						// Blend semitransparent pixels onto white
						image[image_offset] = (byte) (255.0 - alpha_value[(colors[pixel_index]) & 0xff]
								* alpha);
						// Green and red use the same blend as blue. The result always stays within
						// 0..255 because alpha_value[c] * a never exceeds 255.
						image[image_offset + 1] = (byte) (255.0 - alpha_value[(colors[pixel_index] >> 8) & 0xff]
								* alpha);
						image[image_offset + 2] = (byte) (255.0 - alpha_value[(colors[pixel_index] >> 16) & 0xff]
								* alpha);
					}
				}
			}
			// The halftone and brightness in effect at this moment are passed along with this
			// image.
			int result = nativeAddImage(mPrinterHandle, image, bitmap_width,
					bitmap_height, x, y, width, height, color, mode, mHalftone,
					mBrightness);
			if (0 != result) {
				throw new EposException(result);
			}
		} catch (OutOfMemoryError e) {
			// Allocation failure for the pixel buffer or the bitmap copy is turned into
			// EposException 12. Callers therefore see one exception type and never an Error.
			EposException exception = new EposException(12);
			outputException("addImage", exception);
			throw exception;
		} catch (EposException e) {
			outputException("addImage", e);
			throw e;
		}

		outputLogReturnFunction("addImage", bitmap, x, y, width, height, color,
				mode);
	}

	/**
	 * Adds the logo data to be printed.
	 * 
	 * @param key1: Key Code 1
	 * @param key2: Key Code 2
	 * 
	 * @exception EposException
	 */
	public void addLogo(int key1, int key2) throws EposException {
		outputLogCallFunction("addLogo", key1, key2);

		try {
			// check handle
			checkHandle();

			int result = nativeAddLogo(mPrinterHandle, key1, key2);
			if (0 != result) {
				throw new EposException(result);
			}
		} catch (EposException e) {
			outputException("addLogo", e);
			throw e;
		}

		outputLogReturnFunction("addLogo", key1, key2);
	}

	/**
	 * Adds a barcode printing command.
	 * 
	 * @param data :      Data to be printed
	 * @param type :      Barcode type
	 * @param hri_pos :   Print position of characters in data
	 * @param hri_font :  Font type of characters in data
	 * @param width :     Module width
	 * @param height :    Barcode height
	 * 
	 * @exception EposException
	 */
	public void addBarcode(String data, int type, int hri_pos, int hri_font,
			int width, int height) throws EposException {
		outputLogCallFunction("addBarcode", data, type, hri_pos, hri_font,
				width);

		try {
			// check handle
			checkHandle();

			// check parameter
			if (null == data) {
				throw new EposException(1);
			}

			// The type, HRI position, font, width and height are validated only by the native
			// layer. Any failure code it returns is rethrown as is.
			int result = nativeAddBarcode(mPrinterHandle, data, type, hri_pos,
					hri_font, width, height);
			if (0 != result) {
				throw new EposException(result);
			}
		} catch (EposException e) {
			outputException("addBarcode", e);
			throw e;
		}

		outputLogReturnFunction("addBarcode", data, type, hri_pos, hri_font,
				width);
	}

	/**
	 * Adds a two-dimensional code printing command.
	 * 
	 * @param data :    Data to be printed
	 * @param type :    Symbol type
	 * @param level :   Error correction level
	 * @param width :   Horizontal size (dot)
	 * @param height :  Vertical size (dot)
	 * @param size :    Symbol cell size
	 * 
	 * @exception EposException
	 */
	public void addSymbol(String data, int type, int level, int width,
			int height, int size) throws EposException {
		outputLogCallFunction("addSymbol", data, type, level, width, height,
				size);

		try {
			// check handle
			checkHandle();

			// check parameter
			if (null == data) {
				throw new EposException(1);
			}

			int result = nativeAddSymbol(mPrinterHandle, data, type, level,
					width, height, size);
			if (0 != result) {
				throw new EposException(result);
			}
		} catch (EposException e) {
			outputException("addSymbol", e);
			throw e;
		}

		outputLogReturnFunction("addSymbol", data, type, level, width, height,
				size);
	}

	/**
	 * Adds a horizontal line drawing command.
	 * 
	 * @param x :      Drawing starting position in X direction (dot)
	 * @param y :      Drawing position in Y direction (dot)
	 * @param length : Line length (dot)
	 * 
	 * @exception EposException
	 */
	public void addHLine(int x, int y, int length) throws EposException {
		outputLogCallFunction("addHLine", x, y, length);

		try {
			// check handle
			checkHandle();

			int result = nativeAddHLine(mPrinterHandle, x, y, length);
			if (0 != result) {
				throw new EposException(result);
			}
		} catch (EposException e) {
			outputException("addHLine", e);
			throw e;
		}

		outputLogReturnFunction("addHLine", x, y, length);
	}

	/**
	 * Adds a vertical line drawing starting position specification command.
	 * 
	 * @param x :  Starting position  of drawing in the X direction (dot)
	 * @param y :  Starting position of drawing in the Y direction (dot)
	 * 
	 * @exception EposException
	 */
	public void addVLineBegin(int x, int y) throws EposException {
		outputLogCallFunction("addVLineBegin", x, y);

		try {
			// check handle
			checkHandle();

			int result = nativeAddVLineBegin(mPrinterHandle, x, y);
			if (0 != result) {
				throw new EposException(result);
			}
		} catch (EposException e) {
			outputException("addVLineBegin", e);
			throw e;
		}

		outputLogReturnFunction("addVLineBegin", x, y);
	}

	/**
	 * Adds a vertical line drawing ending position specification command.
	 * 
	 * @param x :  Starting position of drawing in the X direction (dot)
	 * @param y :  Starting position of drawing in the Y direction (dot)
	 * 
	 * @exception EposException
	 */
	public void addVLineEnd(int x, int y) throws EposException {
		outputLogCallFunction("addVLineEnd", x, y);

		try {
			// check handle
			checkHandle();

			int result = nativeAddVLineEnd(mPrinterHandle, x, y);
			if (0 != result) {
				throw new EposException(result);
			}
		} catch (EposException e) {
			outputException("addVLineEnd", e);
			throw e;
		}

		outputLogReturnFunction("addVLineEnd", x, y);
	}

	/**
	 * Adds a command starting page mode.
	 * 
	 * @exception EposException
	 */
	public void addPageBegin() throws EposException {
		outputLogCallFunction("addPageBegin");

		try {
			// check handle
			checkHandle();

			int result = nativeAddPageBegin(mPrinterHandle);
			if (0 != result) {
				throw new EposException(result);
			}
		} catch (EposException e) {
			outputException("addPageBegin", e);
			throw e;
		}

		outputLogReturnFunction("addPageBegin");
	}

	/**
	 * Adds a command ending page mode.
	 * 
	 * @exception EposException
	 */
	public void addPageEnd() throws EposException {
		outputLogCallFunction("addPageEnd");

		try {
			// check handle
			checkHandle();

			int result = nativeAddPageEnd(mPrinterHandle);
			if (0 != result) {
				throw new EposException(result);
			}
		} catch (EposException e) {
			outputException("addPageEnd", e);
			throw e;
		}

		outputLogReturnFunction("addPageEnd");
	}

	/**
	 * Adds a command specifying printing areas for print data in page mode.
	 * 
	 * @param x :       Starting position of the printing area in X direction (dot)
	 * @param y :       Starting position of the printing area in Y direction (dot)
	 * @param width :   Width of the printing area (dot)
	 * @param height :  Height of the printing area (dot)
	 * 
	 * @exception EposException
	 */
	public void addPageArea(int x, int y, int width, int height)
			throws EposException {
		outputLogCallFunction("addPageArea", x, y, width, height);

		try {
			// check handle
			checkHandle();

			int result = nativeAddPageArea(mPrinterHandle, x, y, width, height);
			if (0 != result) {
				throw new EposException(result);
			}
		} catch (EposException e) {
			outputException("addPageArea", e);
			throw e;
		}

		outputLogReturnFunction("addPageArea", x, y, width, height);
	}

	/**
	 * Adds a command specifying printing directions for print data in page mode.
	 * 
	 * @param direction :  Direction of printing position movement
	 * 
	 * @exception EposException
	 */
	public void addPageDirection(int direction) throws EposException {
		outputLogCallFunction("addPageDirection", direction);

		try {
			// check handle
			checkHandle();

			int result = nativeAddPageDirection(mPrinterHandle, direction);
			if (0 != result) {
				throw new EposException(result);
			}
		} catch (EposException e) {
			outputException("addPageDirection", e);
			throw e;
		}

		outputLogReturnFunction("addPageDirection", direction);
	}

	/**
	 * Adds a command specifying the printing start position in page mode.
	 * 
	 * @param x :  Printing position in the X direction (dot)
	 * @param y :  Printing position in the Y direction (dot)
	 * 
	 * @exception EposException
	 */
	public void addPagePosition(int x, int y) throws EposException {
		outputLogCallFunction("addPagePosition", x, y);

		try {
			// check handle
			checkHandle();

			int result = nativeAddPagePosition(mPrinterHandle, x, y);
			if (0 != result) {
				throw new EposException(result);
			}
		} catch (EposException e) {
			outputException("addPagePosition", e);
			throw e;
		}

		outputLogReturnFunction("addPagePosition", x, y);
	}

	/**
	 * Adds a command for drawing a line in page mode.
	 * 
	 * @param sx :     Position of the starting point in X direction (dot)
	 * @param sy :     Position of the starting point in Y direction (dot)
	 * @param ex :     Position of the ending point in X direction (dot)
	 * @param ey :     Position of the ending point in Y direction (dot)
	 * @param width :  Line width (thickness)
	 * 
	 * @exception EposException
	 */
	public void addPageLine(int sx, int sy, int ex, int ey, int width)
			throws EposException {
		outputLogCallFunction("addPageLine", sx, sy, ex, ey, width);

		try {
			// check handle
			checkHandle();

			int result = nativeAddPageLine(mPrinterHandle, sx, sy, ex, ey, width);
			if (0 != result) {
				throw new EposException(result);
			}
		} catch (EposException e) {
			outputException("addPageLine", e);
			throw e;
		}

		outputLogReturnFunction("addPageLine", sx, sy, ex, ey, width);
	}

	/**
	 * Adds a command for drawing a rectangle in page mode.
	 * 
	 * @param sx :     Position of the starting point in X direction (dot)
	 * @param sy :     Position of the starting point in Y direction (dot)
	 * @param ex :     Position of the ending point in X direction (dot)
	 * @param ey :     Position of the ending point in Y direction (dot)
	 * @param width :  Line width (thickness)
	 * 
	 * @exception EposException
	 */
	public void addPageRectangle(int sx, int sy, int ex, int ey, int width)
			throws EposException {
		outputLogCallFunction("addPageRectangle", sx, sy, ex, ey, width);

		try {
			// check handle
			checkHandle();

			int result = nativeAddPageRectangle(mPrinterHandle, sx, sy, ex,
					ey, width);
			if (0 != result) {
				throw new EposException(result);
			}
		} catch (EposException e) {
			outputException("addPageRectangle", e);
			throw e;
		}

		outputLogReturnFunction("addPageRectangle", sx, sy, ex, ey, width);
	}

	/**
	 * Adds a paper-cutting command.
	 * 
	 * @param type :  Cut type
	 * 
	 * @exception EposException
	 */
	public void addCut(int type) throws EposException {
		outputLogCallFunction("addCut", type);

		try {
			// check handle
			checkHandle();

			int result = nativeAddCut(mPrinterHandle, type);
			if (0 != result) {
				throw new EposException(result);
			}
		} catch (EposException e) {
			outputException("addCut", e);
			throw e;
		}

		outputLogReturnFunction("addCut", type);
	}

	/**
	 * Adds a command to generate a kick-out pulse for a drawer.
	 * 
	 * @param drawer :  Drawer number to open
	 * @param time :    Pulse width
	 * 
	 * @exception EposException
	 */
	public void addPulse(int drawer, int time) throws EposException {
		outputLogCallFunction("addPulse", drawer, time);

		try {
			// check handle
			checkHandle();

			int result = nativeAddPulse(mPrinterHandle, drawer, time);
			if (0 != result) {
				throw new EposException(result);
			}
		} catch (EposException e) {
			outputException("addPulse", e);
			throw e;
		}

		outputLogReturnFunction("addPulse", drawer, time);
	}

	/**
	 * Adds a command to specify sound pattern, repeat count, and output interval.
	 * 
	 * @param pattern: Sound pattern
	 * @param repeat:  The number of times to repeat the sound
	 * @param cycle:   Interval of sound patterns
	 * 
	 * @exception EposException
	 */
	public void addSound(int pattern, int repeat, int cycle)
			throws EposException {
		outputLogCallFunction("addSound", pattern, repeat, cycle);

		try {
			// check handle
			checkHandle();

			int result = nativeAddSound(mPrinterHandle, pattern, repeat, cycle);
			if (0 != result) {
				throw new EposException(result);
			}
		} catch (EposException e) {
			outputException("addSound", e);
			throw e;
		}

		outputLogReturnFunction("addSound", pattern, repeat, cycle);
	}

	/**
	 * Adds a command for feeding paper to a position.
	 * 
	 * @param position :  Feed position
	 * 
	 * @exception EposException
	 */
	public void addFeedPosition(int position) throws EposException {
		outputLogCallFunction("addFeedPosition", position);

		try {
			// check handle
			checkHandle();

			int result = nativeAddFeedPosition(mPrinterHandle, position);
			if (0 != result) {
				throw new EposException(result);
			}
		} catch (EposException e) {
			outputException("addFeedPosition", e);
			throw e;
		}

		outputLogReturnFunction("addFeedPosition", position);
	}

	/**
	 * Adds a command to specify a paper layout.
	 * 
	 * @param type :   Layout type
	 * @param width :  Paper width
	 * @param height : Paper height
	 * @param pitch :  Pitch
	 * @param sensor:  Sensor setting
	 * @param offset_x: Offset in the X direction
	 * @param offset_y: Offset in the Y direction
	 * 
	 * @exception EposException
	 */
	public void addLayout(int type, int width, int height, int pitch,
			int sensor, int offset_x, int offset_y) throws EposException {
		outputLogCallFunction("addLayout", type, width, height, pitch, sensor,
				offset_x, offset_y);

		try {
			// check handle
			checkHandle();

			int result = nativeAddLayout(mPrinterHandle, type, width, height,
					pitch, sensor, offset_x, offset_y);
			if (0 != result) {
				throw new EposException(result);
			}
		} catch (EposException e) {
			outputException("addLayout", e);
			throw e;
		}

		outputLogReturnFunction("addLayout", type, width, height, pitch,
				sensor, offset_x, offset_y);
	}

	/**
	 * Adds raw command data to the buffer.
	 * 
	 * @param command: Command data
	 * 
	 * @exception EposException
	 */
	public void addCommand(byte[] command) throws EposException {
		outputLogCallFunction("addCommand", command);

		try {
			// check handle
			checkHandle();

			// check parameter
			if (null == command) {
				throw new EposException(1);
			}

			int result = nativeAddCommand(mPrinterHandle, command);
			if (0 != result) {
				throw new EposException(result);
			}
		} catch (EposException e) {
			outputException("addCommand", e);
			throw e;
		}

		outputLogReturnFunction("addCommand", command);
	}

	/**
	 * Adds a recovery command.
	 * 
	 * @exception EposException
	 */
	public void addRecovery() throws EposException {
		outputLogCallFunction("addRecovery");

		try {
			// check handle
			checkHandle();

			int result = nativeAddRecovery(mPrinterHandle);
			if (0 != result) {
				throw new EposException(result);
			}
		} catch (EposException e) {
			outputException("addRecovery", e);
			throw e;
		}

		outputLogReturnFunction("addRecovery");
	}

	/**
	 * Adds a command to select a device reset.
	 * 
	 * @exception EposException
	 */
	public void addReset() throws EposException {
		outputLogCallFunction("addReset");

		try {
			// check handle
			checkHandle();

			int result = nativeAddReset(mPrinterHandle);
			if (0 != result) {
				throw new EposException(result);
			}
		} catch (EposException e) {
			outputException("addReset", e);
			throw e;
		}

		outputLogReturnFunction("addReset");
	}

	/**
	 * Restores the device status if an unrecoverable error has occurred.
	 * 
	 * @exception EposException
	 */
	public void recover() throws EposException {
		outputLogCallFunction("recover");

		try {
			checkHandle();

			int result = nativeRecovery(mPrinterHandle);
			if (0 != result) {
				throw new EposException(result);
			}
		} catch (EposException e) {
			outputException("recover", e);
			throw e;
		}

		outputLogReturnFunction("recover");
	}

	/**
	 * Unlike addReset, reset processing is executed immediately.<br>
	 * The force setting is cleared afterwards.
	 * 
	 * @exception EposException
	 */
	public void reset() throws EposException {
		outputLogCallFunction("reset");

		try {
			// check handle
			checkHandle();

			// Force is passed to this immediate reset and cleared straight after, before the
			// result is checked. A failed reset still consumes it.
			int result = nativeReset(mPrinterHandle, mforce);
			mforce = false;
			if (0 != result) {
				throw new EposException(result);
			}
		} catch (EposException e) {
			outputException("reset", e);
			throw e;
		}

		outputLogReturnFunction("reset");
	}

	/**
	 * Sets status change event callback function. Setting to null can be used to release callback settings.
	 * 
	 * @param listener : Event listener
	 */
	public void setStatusChangeEventCallback(StatusChangeListener listener) {

		// On a deleted handle, registering or clearing a callback is silently ignored. No
		// exception is thrown, and the listener field is left unchanged.
		if (0 == mPrinterHandle) {
			return;
		}

		// The listener field is set before the native side is told to call back into this object.
		// An event that fires right after registration therefore finds a listener and is not
		// dropped. The same order applies in every set*EventCallback below.
		if (null != listener) {
			mStatusChangeListener = listener;
			nativeSetPtrStatusChangeEventCallback(mPrinterHandle, this);
		} else {
			// On release, native delivery is stopped first and the field is cleared second. Any
			// event that slips in between is dropped by the null check in the onPtr* handler. The
			// other setters follow the same order.
			nativeSetPtrStatusChangeEventCallback(mPrinterHandle, null);
			mStatusChangeListener = null;
		}
	}

	public void setOnlineEventCallback(OnlineListener listener) {

		if (0 == mPrinterHandle) {
			return;
		}

		if (null != listener) {
			mOnlineListener = listener;
			nativeSetPtrOnlineEventCallback(mPrinterHandle, this);
		} else {
			nativeSetPtrOnlineEventCallback(mPrinterHandle, null);
			mOnlineListener = null;
		}
	}

	public void setOfflineEventCallback(OfflineListener listener) {

		if (0 == mPrinterHandle) {
			return;
		}

		if (null != listener) {
			mOfflineListener = listener;
			nativeSetPtrOfflineEventCallback(mPrinterHandle, this);
		} else {
			nativeSetPtrOfflineEventCallback(mPrinterHandle, null);
			mOfflineListener = null;
		}
	}

	public void setPowerOffEventCallback(PowerOffListener listener) {

		if (0 == mPrinterHandle) {
			return;
		}

		if (null != listener) {
			mPowerOffListener = listener;
			nativeSetPtrPowerOffEventCallback(mPrinterHandle, this);
		} else {
			nativeSetPtrPowerOffEventCallback(mPrinterHandle, null);
			mPowerOffListener = null;
		}
	}

	/**
	 * Sets cover close event callback function.<br>
	 * Setting to null can be used to release callback settings.
	 * 
	 * @param listener: Event listener
	 */
	public void setCoverOkEventCallback(CoverOkListener listener) {

		if (0 == mPrinterHandle) {
			return;
		}

		if (null != listener) {
			mCoverOkListener = listener;
			nativeSetPtrCoverOkEventCallback(mPrinterHandle, this);
		} else {
			nativeSetPtrCoverOkEventCallback(mPrinterHandle, null);
			mCoverOkListener = null;
		}
	}

	/**
	 * Sets paper OK event callback function.<br>
	 * Setting to null can be used to release callback settings.
	 * 
	 * @param listener: Event listener
	 */
	public void setPaperOkEventCallback(PaperOkListener listener) {

		if (0 == mPrinterHandle) {
			return;
		}

		if (null != listener) {
			mPaperOkListener = listener;
			nativeSetPtrPaperOkEventCallback(mPrinterHandle, this);
		} else {
			nativeSetPtrPaperOkEventCallback(mPrinterHandle, null);
			mPaperOkListener = null;
		}
	}

	/**
	 * Sets paper near end event callback function.<br>
	 * Setting to null can be used to release callback settings.
	 * 
	 * @param listener: Event listener
	 */
	public void setPaperNearEndEventCallback(PaperNearEndListener listener) {

		if (0 == mPrinterHandle) {
			return;
		}

		if (null != listener) {
			mPaperNearEndListener = listener;
			nativeSetPtrPaperNearEndEventCallback(mPrinterHandle, this);
		} else {
			nativeSetPtrPaperNearEndEventCallback(mPrinterHandle, null);
			mPaperNearEndListener = null;
		}
	}

	/**
	 * Sets paper end event callback function.<br>
	 * Setting to null can be used to release callback settings.
	 * 
	 * @param listener: Event listener
	 */
	public void setPaperEndEventCallback(PaperEndListener listener) {

		if (0 == mPrinterHandle) {
			return;
		}

		if (null != listener) {
			mPaperEndListener = listener;
			nativeSetPtrPaperEndEventCallback(mPrinterHandle, this);
		} else {
			nativeSetPtrPaperEndEventCallback(mPrinterHandle, null);
			mPaperEndListener = null;
		}
	}

	/**
	 * Sets cover open event callback function.<br>
	 * Setting to null can be used to release callback settings.
	 * 
	 * @param listener: Event listener
	 */
	public void setCoverOpenEventCallback(CoverOpenListener listener) {

		if (0 == mPrinterHandle) {
			return;
		}

		if (null != listener) {
			mCoverOpenListener = listener;
			nativeSetPtrCoverOpenEventCallback(mPrinterHandle, this);
		} else {
			nativeSetPtrCoverOpenEventCallback(mPrinterHandle, null);
			mCoverOpenListener = null;
		}
	}

	/**
	 * Sets drawer close event callback function.<br>
	 * Setting to null can be used to release callback settings.
	 * 
	 * @param listener: Event listener
	 */
	public void setDrawerClosedEventCallback(DrawerClosedListener listener) {

		if (0 == mPrinterHandle) {
			return;
		}

		if (null != listener) {
			mDrawerClosedListener = listener;
			nativeSetPtrDrawerClosedEventCallback(mPrinterHandle, this);
		} else {
			nativeSetPtrDrawerClosedEventCallback(mPrinterHandle, null);
			mDrawerClosedListener = null;
		}
	}

	/**
	 * Sets drawer open event callback function.<br>
	 * Setting to null can be used to release callback settings.
	 * 
	 * @param listener: Event listener
	 */
	public void setDrawerOpenEventCallback(DrawerOpenListener listener) {

		if (0 == mPrinterHandle) {
			return;
		}

		if (null != listener) {
			mDrawerOpenListener = listener;
			nativeSetPtrDrawerOpenEventCallback(mPrinterHandle, this);
		} else {
			nativeSetPtrDrawerOpenEventCallback(mPrinterHandle, null);
			mDrawerOpenListener = null;
		}
	}

	/**
	 * Sets battery low event callback function.<br>
	 * Setting to null can be used to release callback settings.
	 * 
	 * @param listener: Event listener
	 */
	public void setBatteryLowEventCallback(BatteryLowListener listener) {
		if (0 == mPrinterHandle) {
			return;
		}

		if (null != listener) {
			mBatteryLowListener = listener;
			nativeSetPtrBatteryLowEventCallback(mPrinterHandle, this);
		} else {
			nativeSetPtrBatteryLowEventCallback(mPrinterHandle, null);
			mBatteryLowListener = null;
		}
	}

	/**
	 * Sets battery status OK event callback function.<br>
	 * Setting to null can be used to release callback settings.
	 * 
	 * @param listener: Event listener
	 */
	public void setBatteryOkEventCallback(BatteryOkListener listener) {
		if (0 == mPrinterHandle) {
			return;
		}

		if (null != listener) {
			mBatteryOkListener = listener;
			nativeSetPtrBatteryOkEventCallback(mPrinterHandle, this);
		} else {
			nativeSetPtrBatteryOkEventCallback(mPrinterHandle, null);
			mBatteryOkListener = null;
		}
	}

	/**
	 * Sets battery status change event callback function.<br>
	 * Setting to null can be used to release callback settings.
	 * 
	 * @param listener: Event listener
	 */
	public void setBatteryStatusChangeEventCallback(
			BatteryStatusChangeListener listener) {

		if (0 == mPrinterHandle) {
			return;
		}

		if (null != listener) {
			mBatteryStatusChangeListener = listener;
			nativeSetPtrBatteryStatusChangeEventCallback(mPrinterHandle, this);
		} else {
			nativeSetPtrBatteryStatusChangeEventCallback(mPrinterHandle, null);
			mBatteryStatusChangeListener = null;
		}
	}

	/**
	 * Sets receive event callback function.<br>
	 * Setting to null can be used to release callback settings.
	 * 
	 * @param listener: Event listener
	 */
	public void setReceiveEventCallback(ReceiveListener listener) {

		if (0 == mPrinterHandle) {
			return;
		}

		if (null != listener) {
			// A listener that implements JobReceiveListener is stored separately from a plain
			// ReceiveListener, but both register the same native receive callback. Registering a
			// plain listener does not clear an earlier job listener, and the job listener keeps
			// priority in nativeOnPtrReceive.
			if(listener instanceof JobReceiveListener){
				mJobReceiveListener = (JobReceiveListener) listener;
				nativeSetPtrReceiveEventCallback(mPrinterHandle, this);
			}else{
				mReceiveListener = listener;
				nativeSetPtrReceiveEventCallback(mPrinterHandle, this);
			}
		} else {
			// Null clears both receive listeners at once. There is no way to remove just one of
			// them.
			nativeSetPtrReceiveEventCallback(mPrinterHandle, null);
			mReceiveListener = null;
			mJobReceiveListener = null;
		}
	}

	private OfflineListener mOfflineListener;

	private OnlineListener mOnlineListener;

	private PowerOffListener mPowerOffListener;

	private CoverOkListener mCoverOkListener;

	private CoverOpenListener mCoverOpenListener;

	private PaperOkListener mPaperOkListener;

	private PaperNearEndListener mPaperNearEndListener;

	private PaperEndListener mPaperEndListener;

	private DrawerClosedListener mDrawerClosedListener;

	private DrawerOpenListener mDrawerOpenListener;

	private BatteryLowListener mBatteryLowListener;

	private BatteryOkListener mBatteryOkListener;

	private BatteryStatusChangeListener mBatteryStatusChangeListener;

	private ReceiveListener mReceiveListener;

	private StatusChangeListener mStatusChangeListener;
	
	private JobReceiveListener mJobReceiveListener;

	@Override
	protected void nativeOnPtrBatteryLow(String eventName, String deviceName) {
		onPtrBatteryLow(eventName, deviceName);
	}

	@Override
	protected void nativeOnPtrBatteryOk(String eventName, String deviceName) {
		onPtrBatteryOk(eventName, deviceName);
	}

	@Override
	protected void nativeOnPtrBatteryStatusChange(String eventName,
			String deviceName, int batteryLevel) {
		onPtrBatteryStatusChange(eventName, deviceName, batteryLevel);
	}

	@Override
	protected void nativeOnPtrCoverOk(String eventName, String deviceName) {
		onPtrCoverOk(eventName, deviceName);
	}

	@Override
	protected void nativeOnPtrCoverOpen(String eventName, String deviceName) {
		onPtrCoverOpen(eventName, deviceName);
	}

	@Override
	protected void nativeOnPtrDrawerClosed(String eventName, String deviceName) {
		onPtrDrawerClosed(eventName, deviceName);
	}

	@Override
	protected void nativeOnPtrDrawerOpen(String eventName, String deviceName) {
		onPtrDrawerOpen(eventName, deviceName);
	}

	@Override
	protected void nativeOnPtrOffline(String eventName, String deviceName) {
		onPtrOffline(eventName, deviceName);
	}

	@Override
	protected void nativeOnPtrOnline(String eventName, String deviceName) {
		onPtrOnline(eventName, deviceName);
	}

	@Override
	protected void nativeOnPtrPaperEnd(String eventName, String deviceName) {
		onPtrPaperEnd(eventName, deviceName);
	}

	@Override
	protected void nativeOnPtrPaperNearEnd(String eventName, String deviceName) {
		onPtrPaperNearEnd(eventName, deviceName);
	}

	@Override
	protected void nativeOnPtrPaperOk(String eventName, String deviceName) {
		onPtrPaperOk(eventName, deviceName);
	}

	@Override
	protected void nativeOnPtrPowerOff(String eventName, String deviceName) {
		onPtrPowerOff(eventName, deviceName);
	}

	@Override
	protected void nativeOnPtrReceive(String eventName, String deviceName,
			int code, int status, int battery, int value,
			String printJobId) {
		// When a job listener is present, only it is called and the plain listener receives
		// nothing. Otherwise the plain listener is called without printJobId.
		if(null != mJobReceiveListener){
		onPtrReceive(eventName, deviceName, code, status, battery, value,
				printJobId);
		}else{
		onPtrReceive(eventName, deviceName, code, status, battery, value);
		}
	}
	

	@Override
	protected void nativeOnPtrStatusChange(String eventName,
			String deviceName, int status) {
		onPtrStatusChange(eventName, deviceName, status);
	}
	
	/**
	 * Logging hooks that subclasses implement. Every public API calls outputLogCallFunction on
	 * entry. It calls outputException before rethrowing, and outputLogReturnFunction only after
	 * success. The event handlers call outputLogEvent only when a listener is present.
	 */
	protected abstract void outputException(String name, Exception e);

	protected abstract void outputLogCallFunction(String name, Object... arg);

	protected abstract void outputLogReturnFunction(String name, Object... arg);

	protected abstract void outputLogEvent(String name, Object... arg);
}
