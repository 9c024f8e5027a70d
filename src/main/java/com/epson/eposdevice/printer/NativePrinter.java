/*
 * Defines the integer codes passed across JNI for printer options and declares the native methods
 * that act on a printer handle. The class keeps no instance state, so everything a native call
 * affects lives behind the handle passed to it. Event delivery follows one pattern: each native
 * set...Callback method takes the handle and the NativePrinter to call back, and is paired with an
 * abstract nativeOn... receiver that a subclass implements. Native add... methods, nativeSendData
 * and the other commands take the same handle, and every native method here returns an int status
 * code.
 */
package com.epson.eposdevice.printer;

abstract class NativePrinter {

	protected static final int NATIVE_FALSE = 0;
	protected static final int NATIVE_TRUE = 1;
	protected static final int NATIVE_PARAM_UNSPECIFIED = -1;
	protected static final int NATIVE_PARAM_DEFAULT = -2;

	/**
	 * Codes for the align argument of nativeAddTextAlign.
	 */
	protected static final int NATIVE_ALIGN_LEFT = 0;
	protected static final int NATIVE_ALIGN_CENTER = 1;
	protected static final int NATIVE_ALIGN_RIGHT = 2;

	/**
	 * Consecutive codes 0–15 for the type argument of nativeAddBarcode. The EAN and JAN variants
	 * keep separate codes even where they sit side by side.
	 */
	protected static final int NATIVE_BARCODE_UPC_A = 0;
	protected static final int NATIVE_BARCODE_UPC_E = 1;
	protected static final int NATIVE_BARCODE_EAN13 = 2;
	protected static final int NATIVE_BARCODE_JAN13 = 3;
	protected static final int NATIVE_BARCODE_EAN8 = 4;
	protected static final int NATIVE_BARCODE_JAN8 = 5;
	protected static final int NATIVE_BARCODE_CODE39 = 6;
	protected static final int NATIVE_BARCODE_ITF = 7;
	protected static final int NATIVE_BARCODE_CODABAR = 8;
	protected static final int NATIVE_BARCODE_CODE93 = 9;
	protected static final int NATIVE_BARCODE_CODE128 = 10;
	protected static final int NATIVE_BARCODE_GS1_128 = 11;
	protected static final int NATIVE_BARCODE_GS1_DATABAR_OMNIDIRECTIONAL = 12;
	protected static final int NATIVE_BARCODE_GS1_DATABAR_TRUNCATED = 13;
	protected static final int NATIVE_BARCODE_GS1_DATABAR_LIMITED = 14;
	protected static final int NATIVE_BARCODE_GS1_DATABAR_EXPANDED = 15;

	/**
	 * Codes for the int color argument of nativeAddTextStyle. Here 0 stands for no color, and 1–4
	 * select a color slot.
	 */
	protected static final int NATIVE_COLOR_NONE = 0;
	protected static final int NATIVE_COLOR_1 = 1;
	protected static final int NATIVE_COLOR_2 = 2;
	protected static final int NATIVE_COLOR_3 = 3;
	protected static final int NATIVE_COLOR_4 = 4;

	/**
	 * Codes for the type argument of nativeAddCut.
	 */
	protected static final int NATIVE_CUT_NO_FEED = 0;
	protected static final int NATIVE_CUT_FEED = 1;
	protected static final int NATIVE_CUT_RESERVE = 2;

	/**
	 * Codes for the direction argument of nativeAddPageDirection.
	 */
	protected static final int NATIVE_DIRECTION_LEFT_TO_RIGHT = 0;
	protected static final int NATIVE_DIRECTION_BOTTOM_TO_TOP = 1;
	protected static final int NATIVE_DIRECTION_RIGHT_TO_LEFT = 2;
	protected static final int NATIVE_DIRECTION_TOP_TO_BOTTOM = 3;

    /**
     * The drawer and open-level groups reuse 0 and 1, so a bare value does not show which group it
     * came from. Pass each only to the parameter it belongs to.
     */
    protected static final int NATIVE_DRAWER_1 = 0;
    protected static final int NATIVE_DRAWER_2 = 1;
    protected static final int NATIVE_DRAWER_OPEN_LEVEL_LOW = 0;
    protected static final int NATIVE_DRAWER_OPEN_LEVEL_HIGH = 1;

	/**
	 * Codes for the position argument of nativeAddFeedPosition.
	 */
	protected static final int NATIVE_FEED_PEELING = 0;
	protected static final int NATIVE_FEED_CUTTING = 1;
	protected static final int NATIVE_FEED_CURRENT_TOF = 2;
	protected static final int NATIVE_FEED_NEXT_TOF = 3;

	/**
	 * Font codes. They fit nativeAddTextFont and the font argument of nativeAddBarcode.
	 */
	protected static final int NATIVE_FONT_A = 0;
	protected static final int NATIVE_FONT_B = 1;
	protected static final int NATIVE_FONT_C = 2;
	protected static final int NATIVE_FONT_D = 3;
	protected static final int NATIVE_FONT_E = 4;

	/**
	 * Codes for the halftone argument of nativeAddImage.
	 */
	protected static final int NATIVE_HALFTONE_DITHER = 0;
	protected static final int NATIVE_HALFTONE_ERROR_DIFFUSION = 1;
	protected static final int NATIVE_HALFTONE_THRESHOLD = 2;

	/**
	 * Codes for the hri argument of nativeAddBarcode.
	 */
	protected static final int NATIVE_HRI_NONE = 0;
	protected static final int NATIVE_HRI_ABOVE = 1;
	protected static final int NATIVE_HRI_BELOW = 2;
	protected static final int NATIVE_HRI_BOTH = 3;

	/**
	 * Codes for the level argument of nativeAddSymbol. Numeric levels 0–8 take codes 0–8, and the
	 * lettered levels continue at 9–12. LEVEL_DEFAULT is its own code, 13, not
	 * NATIVE_PARAM_DEFAULT (-2).
	 */
	protected static final int NATIVE_LEVEL_0 = 0;
	protected static final int NATIVE_LEVEL_1 = 1;
	protected static final int NATIVE_LEVEL_2 = 2;
	protected static final int NATIVE_LEVEL_3 = 3;
	protected static final int NATIVE_LEVEL_4 = 4;
	protected static final int NATIVE_LEVEL_5 = 5;
	protected static final int NATIVE_LEVEL_6 = 6;
	protected static final int NATIVE_LEVEL_7 = 7;
	protected static final int NATIVE_LEVEL_8 = 8;
	protected static final int NATIVE_LEVEL_L = 9;
	protected static final int NATIVE_LEVEL_M = 10;
	protected static final int NATIVE_LEVEL_Q = 11;
	protected static final int NATIVE_LEVEL_H = 12;
	protected static final int NATIVE_LEVEL_DEFAULT = 13;

	/**
	 * Codes for the lang argument of nativeAddTextLang.
	 */
	protected static final int NATIVE_LANG_EN = 0;
	protected static final int NATIVE_LANG_JA = 1;
	protected static final int NATIVE_LANG_ZH_CN = 2;
	protected static final int NATIVE_LANG_ZH_TW = 3;
	protected static final int NATIVE_LANG_KO = 4;
	protected static final int NATIVE_LANG_TH = 5;

	/**
	 * Codes for the layout argument of nativeAddLayout.
	 */
	protected static final int NATIVE_LAYOUT_RECEIPT = 0;
	protected static final int NATIVE_LAYOUT_LABEL = 1;
	protected static final int NATIVE_LAYOUT_LABEL_BM = 2;
	protected static final int NATIVE_LAYOUT_RECEIPT_BM = 3;

	/**
	 * Line style codes, used for the style argument of nativeAddHLine.
	 */
	protected static final int NATIVE_LINE_THIN = 0;
	protected static final int NATIVE_LINE_MEDIUM = 1;
	protected static final int NATIVE_LINE_THICK = 2;
	protected static final int NATIVE_LINE_THIN_DOUBLE = 3;
	protected static final int NATIVE_LINE_MEDIUM_DOUBLE = 4;
	protected static final int NATIVE_LINE_THICK_DOUBLE = 5;

	/**
	 * Codes for the mode argument of nativeAddImage. That parameter is a long, so these ints widen
	 * without change.
	 */
	protected static final int NATIVE_MODE_MONO = 0;
	protected static final int NATIVE_MODE_GRAY16 = 1;

	/**
	 * Codes for the pattern argument of nativeAddSound. The lettered, named and numbered patterns
	 * share one sequence, 0–17; for example, PATTERN_1 is passed as 8.
	 */
	protected static final int NATIVE_PATTERN_NONE = 0;
	protected static final int NATIVE_PATTERN_A = 1;
	protected static final int NATIVE_PATTERN_B = 2;
	protected static final int NATIVE_PATTERN_C = 3;
	protected static final int NATIVE_PATTERN_D = 4;
	protected static final int NATIVE_PATTERN_E = 5;
	protected static final int NATIVE_PATTERN_ERROR = 6;
	protected static final int NATIVE_PATTERN_PAPER_END = 7;
	protected static final int NATIVE_PATTERN_1 = 8;
	protected static final int NATIVE_PATTERN_2 = 9;
	protected static final int NATIVE_PATTERN_3 = 10;
	protected static final int NATIVE_PATTERN_4 = 11;
	protected static final int NATIVE_PATTERN_5 = 12;
	protected static final int NATIVE_PATTERN_6 = 13;
	protected static final int NATIVE_PATTERN_7 = 14;
	protected static final int NATIVE_PATTERN_8 = 15;
	protected static final int NATIVE_PATTERN_9 = 16;
	protected static final int NATIVE_PATTERN_10 = 17;

	/**
	 * These are index codes, not durations: PULSE_300 is passed to nativeAddPulse as 2.
	 */
	protected static final int NATIVE_PULSE_100 = 0;
	protected static final int NATIVE_PULSE_200 = 1;
	protected static final int NATIVE_PULSE_300 = 2;
	protected static final int NATIVE_PULSE_400 = 3;
	protected static final int NATIVE_PULSE_500 = 4;

	/**
	 * Each status value is a single power of two, so flags can be tested with a bitwise AND.
	 * DRAWER_KICK and BATTERY_OFFLINE share the value 4 and cannot be told apart by value.
	 * SPOOLER_IS_STOPPED is bit 31, which equals Integer.MIN_VALUE, so a status with that bit set
	 * is negative. For example, 8 | 32 = 40 holds OFF_LINE and COVER_OPEN.
	 */
	protected static final int NATIVE_ST_NO_RESPONSE = 1;
	protected static final int NATIVE_ST_PRINT_SUCCESS = 2;
	protected static final int NATIVE_ST_DRAWER_KICK = 4;
	protected static final int NATIVE_ST_BATTERY_OFFLINE = 4;
	protected static final int NATIVE_ST_OFF_LINE = 8;
	protected static final int NATIVE_ST_COVER_OPEN = 32;
	protected static final int NATIVE_ST_PAPER_FEED = 64;
	protected static final int NATIVE_ST_WAIT_ON_LINE = 256;
	protected static final int NATIVE_ST_PANEL_SWITCH = 512;
	protected static final int NATIVE_ST_MECHANICAL_ERR = 1024;
	protected static final int NATIVE_ST_AUTOCUTTER_ERR = 2048;
	protected static final int NATIVE_ST_UNRECOVER_ERR = 8192;
	protected static final int NATIVE_ST_AUTORECOVER_ERR = 16384;
	protected static final int NATIVE_ST_RECEIPT_NEAR_END = 131072;
	protected static final int NATIVE_ST_RECEIPT_END = 524288;
	protected static final int NATIVE_ST_BUZZER = 16777216;
	protected static final int NATIVE_ST_SPOOLER_IS_STOPPED = -2147483648;

	/**
	 * Codes 0–18 for the type argument of nativeAddSymbol. QRCODE_MICRO comes last at 18 rather
	 * than next to the other QR codes.
	 */
	protected static final int NATIVE_SYMBOL_PDF417_STANDARD = 0;
	protected static final int NATIVE_SYMBOL_PDF417_TRUNCATED = 1;
	protected static final int NATIVE_SYMBOL_QRCODE_MODEL_1 = 2;
	protected static final int NATIVE_SYMBOL_QRCODE_MODEL_2 = 3;
	protected static final int NATIVE_SYMBOL_MAXICODE_MODE_2 = 4;
	protected static final int NATIVE_SYMBOL_MAXICODE_MODE_3 = 5;
	protected static final int NATIVE_SYMBOL_MAXICODE_MODE_4 = 6;
	protected static final int NATIVE_SYMBOL_MAXICODE_MODE_5 = 7;
	protected static final int NATIVE_SYMBOL_MAXICODE_MODE_6 = 8;
	protected static final int NATIVE_SYMBOL_GS1_DATABAR_STACKED = 9;
	protected static final int NATIVE_SYMBOL_GS1_DATABAR_STACKED_OMNIDIRECTIONAL = 10;
	protected static final int NATIVE_SYMBOL_GS1_DATABAR_EXPANDED_STACKED = 11;
	protected static final int NATIVE_SYMBOL_AZTECCODE_FULLRANGE = 12;
	protected static final int NATIVE_SYMBOL_AZTECCODE_COMPACT = 13;
	protected static final int NATIVE_SYMBOL_DATAMATRIX_SQUARE = 14;
	protected static final int NATIVE_SYMBOL_DATAMATRIX_RECTANGLE_8 = 15;
	protected static final int NATIVE_SYMBOL_DATAMATRIX_RECTANGLE_12 = 16;
	protected static final int NATIVE_SYMBOL_DATAMATRIX_RECTANGLE_16 = 17;
	protected static final int NATIVE_SYMBOL_QRCODE_MICRO = 18;

	/**
	 * The object passed here is the one native code calls nativeOnPtrReceive on. The receiver gets
	 * a result code, a status value, battery and drawer integers, and a string value.
	 */
	protected native int nativeSetPtrReceiveEventCallback(long handle,
			NativePrinter obj);

	protected abstract void nativeOnPtrReceive(String devId, String deviceName,
			int code, int status, int battery, int drawer, String value);

	/**
	 * The online, offline, paper, cover, drawer and battery events below follow the same shape.
	 * Each registration native takes the handle and the target object, and each receiver gets only
	 * the device id and name.
	 */
	protected native int nativeSetPtrOnlineEventCallback(long handle,
			NativePrinter obj);

	protected abstract void nativeOnPtrOnline(String devId, String deviceName);

	protected native int nativeSetPtrOfflineEventCallback(long handle,
			NativePrinter obj);

	protected abstract void nativeOnPtrOffline(String devId, String deviceName);

	protected native int nativeSetPtrPaperOkEventCallback(long handle,
			NativePrinter obj);

	protected abstract void nativeOnPtrPaperOk(String devId, String deviceName);

	protected native int nativeSetPtrPaperNearEndEventCallback(long handle,
			NativePrinter obj);

	protected abstract void nativeOnPtrPaperNearEnd(String devId,
			String deviceName);

	protected native int nativeSetPtrPaperEndEventCallback(long handle,
			NativePrinter obj);

	protected abstract void nativeOnPtrPaperEnd(String devId, String deviceName);

	protected native int nativeSetPtrCoverOkEventCallback(long handle,
			NativePrinter obj);

	protected abstract void nativeOnPtrCoverOk(String devId, String deviceName);

	protected native int nativeSetPtrCoverOpenEventCallback(long handle,
			NativePrinter obj);

	protected abstract void nativeOnPtrCoverOpen(String devId,
			String deviceName);

	protected native int nativeSetPtrDrawerClosedEventCallback(long handle,
			NativePrinter obj);

	protected abstract void nativeOnPtrDrawerClosed(String devId,
			String deviceName);

	protected native int nativeSetPtrDrawerOpenEventCallback(long handle,
			NativePrinter obj);

	protected abstract void nativeOnPtrDrawerOpen(String devId,
			String deviceName);

	protected native int nativeSetPtrBatteryOkEventCallback(long handle,
			NativePrinter obj);

	protected abstract void nativeOnPtrBatteryOk(String devId, String deviceName);

	protected native int nativeSetPtrBatteryLowEventCallback(long handle,
			NativePrinter obj);

	protected abstract void nativeOnPtrBatteryLow(String devId,
			String deviceName);

    /**
     * Status-change and battery-status-change receivers also get an int status, while power-off
     * carries only the id and name.
     */
    protected native int nativeSetPtrStatusChangeEventCallback(long handle, NativePrinter obj);
    protected abstract void nativeOnPtrStatusChange(String devId, String deviceName, int status);
    protected native int nativeSetPtrBatteryStatusChangeEventCallback(long handle, NativePrinter obj);
    protected abstract void nativeOnPtrBatteryStatusChange(String devId, String deviceName, int status);
    protected native int nativeSetPtrPowerOffEventCallback(long handle, NativePrinter obj);
    protected abstract void nativeOnPtrPowerOff(String devId, String deviceName);

	/**
	 * Sends using the given timeout and access string. The two boolean flags are passed straight
	 * through, and the int result is a native status code.
	 */
	protected native int nativeSendData(long handle, int timeout, String access,
			boolean buffer, boolean reserve);

	/**
	 * The type, hri and font arguments take the BARCODE, HRI and FONT codes above, while width and
	 * height are longs.
	 */
	protected native int nativeAddBarcode(long handle, String data, int type,
			int hri, int font, long width, long height);

	/**
	 * Passes raw command bytes through unchanged.
	 */
	protected native int nativeAddCommand(long handle, byte[] command);

	protected native int nativeAddCut(long handle, int type);

	protected native int nativeAddFeed(long handle);

	protected native int nativeAddFeedLine(long handle, long line);

	protected native int nativeAddFeedPosition(long handle, int position);

	protected native int nativeAddFeedUnit(long handle, long unit);

	/**
	 * Style takes a LINE code, and xpos and width are longs.
	 */
	protected native int nativeAddHLine(long handle, long xpos, long width,
			int style);

	/**
	 * Image pixels arrive as a byte array. Mode takes a MODE code widened to long, halftone takes
	 * a HALFTONE code, and gamma is a double.
	 */
	protected native int nativeAddImage(long handle, byte[] data, long x,
			long y, long width, long height, long color, long mode,
			int halftone, int brightness, int compress, double gamma);

	/**
	 * Layout takes a LAYOUT code, followed by six long measurements.
	 */
	protected native int nativeAddLayout(long handle, int layout, long width,
			long height, long marginTop, long marginBottom, long offsetCut,
			long offsetLabel);

	protected native int nativeAddLogo(long handle, long key1, long key2);

	/**
	 * Page-area arguments are the handle, an x and y origin, and a width and height.
	 */
	protected native int nativeAddPageArea(long handle, long x, long y,
			long width, long height);

	protected native int nativeAddPageBegin(long handle);

	protected native int nativeAddPageDirection(long handle, int direction);

	protected native int nativeAddPageEnd(long handle);

	/**
	 * The page line and rectangle both take two corner points and an int width.
	 */
	protected native int nativeAddPageLine(long handle, long x1, long y1,
			long x2, long y2, int width);

	protected native int nativeAddPagePosition(long handle, long x, long y);

	protected native int nativeAddPageRectangle(long handle, long x1, long y1,
			long x2, long y2, int width);
    
    /**
     * The drawer argument takes DRAWER_1 or DRAWER_2 (0 or 1), and time takes a PULSE index code.
     */
    protected native int nativeAddPulse(long handle, int drawer, int time);

	protected native int nativeAddRecovery(long handle);

	protected native int nativeAddReset(long handle);
    
	/**
	 * The pattern argument takes a PATTERN code, followed by repeat and cycle counts as longs.
	 */
	protected native int nativeAddSound(long handle, int pattern,
			long repeat, long cycle);

	/**
	 * Type takes a SYMBOL code and level takes a LEVEL code, with width, height and size as longs.
	 */
	protected native int nativeAddSymbol(long handle, String data, int type,
			int level, long width, long height, long size);

	protected native int nativeAddText(long handle, String data);

	protected native int nativeAddTextAlign(long handle, int align);

	/**
	 * Both arguments are ints, so they take NATIVE_TRUE or NATIVE_FALSE rather than Java booleans.
	 */
	protected native int nativeAddTextDouble(long handle, int doubleWidth,
			int doubleHeight);

	protected native int nativeAddTextFont(long handle, int font);

	protected native int nativeAddTextLang(long handle, int lang);

	protected native int nativeAddTextLineSpace(long handle, long linespc);

	protected native int nativeAddTextPosition(long handle, long pos);

	protected native int nativeAddTextRotate(long handle, int rotate);

	protected native int nativeAddTextSize(long handle, long width, long height);

	protected native int nativeAddTextSmooth(long handle, int smooth);

	/**
	 * The reverse, ul and em arguments are int flags like those of nativeAddTextDouble, and color
	 * takes a COLOR code.
	 */
	protected native int nativeAddTextStyle(long handle, int reverse, int ul,
			int em, int color);

	protected native int nativeAddTextVPosition(long handle, long pos);

	protected native int nativeAddVLineBegin(long handle, long xpos, int width);

	protected native int nativeAddVLineEnd(long handle, long xpos, int width);

	protected native int nativeClearCommandBuffer(long handle);

	protected native int nativeRecovery(long handle);

	/**
	 * Unlike the int flags elsewhere, buffer here is a Java boolean.
	 */
	protected native int nativeReset(long handle, boolean buffer);

	protected native int nativeSetDrawerOpenLevel(long handle, int drawer);

	protected native int nativeSetInterval(long handle, long waitInterval);

    /**
     * Starts monitoring with a long waitInterval and is paired with nativeStopMonitor on the same
     * handle.
     */
    protected native int nativeStartMonitor(long handle, long waitInterval);

    protected native int nativeStopMonitor(long handle);
}
