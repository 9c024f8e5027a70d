package com.epson.eposprint;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * Converting the user data to a command buffer for printing.
 */
public class Builder {
	/**
	 * False
	 */
	public static final int FALSE = 0;
	/**
	 * True
	 */
	public static final int TRUE = 1;
	/**
	 * Parameter unspecified
	 */
	public static final int PARAM_UNSPECIFIED = -1;
	/**
	 * Parameter default
	 */
	public static final int PARAM_DEFAULT = -2;
	
	/**
	 * Model ANK
	 */
	public static final int MODEL_ANK = 0;
	/**
	 * Model Japanese
	 */
	public static final int MODEL_JAPANESE = 1;
	/**
	 * Model Chinese
	 */
	public static final int MODEL_CHINESE = 2;
	/**
	 * Model Taiwan
	 */
	public static final int MODEL_TAIWAN = 3;
	/**
	 * Model Korean
	 */
	public static final int MODEL_KOREAN = 4;
	/**
	 * Model Thai
	 */
	public static final int MODEL_THAI = 5;
	/**
	 * Model SouthAsia
	 */
	public static final int MODEL_SOUTHASIA = 6;
	
	/**
	 * Language English
	 */
	public static final int LANG_EN = 0;
	/**
	 * Language Japanese
	 */
	public static final int LANG_JA = 1;
	/**
	 * Language Simplified Chinese
	 */
	public static final int LANG_ZH_CN = 2;
	/**
	 * Language Traditional Chinese
	 */
	public static final int LANG_ZH_TW = 3;
	/**
	 * Language Korean
	 */
	public static final int LANG_KO = 4;
	/**
	 * Language Thai
	 */
	public static final int LANG_TH = 5;
	/**
	 * Language Vietnamese
	 */
	public static final int LANG_VI = 6;
	
	/**
	 * Alignment Left 
	 */
	public static final int ALIGN_LEFT = 0;
	/**
	 * Alignment Center
	 */
	public static final int ALIGN_CENTER = 1;
	/**
	 * Alignment Right
	 */
	public static final int ALIGN_RIGHT = 2;
	
	
	/**
	 * Font Type A
	 */
	public static final int FONT_A = 0;
	/**
	 * Font Type B
	 */
	public static final int FONT_B = 1;
	/**
	 * Font Type C
	 */
	public static final int FONT_C = 2;
	/**
	 * Font Type D
	 */
	public static final int FONT_D = 3;
	/**
	 * Font Type E
	 */
	public static final int FONT_E = 4;
	
	
	/**
	 * Color None (print a monochrome)
	 */
	public static final int COLOR_NONE = 0;
	/**
	 * Color 1
	 */
	public static final int COLOR_1 = 1;
	/**
	 * Color 2
	 */
	public static final int COLOR_2 = 2;
	/**
	 * Color 3
	 */
	public static final int COLOR_3 = 3;
	/**
	 * Color 4
	 */
	public static final int COLOR_4 = 4;
	
	
	/**
	 * One-dimensional code UPC-A
	 */
	public static final int BARCODE_UPC_A = 0;
	/**
	 * One-dimensional code UPC-E
	 */
	public static final int BARCODE_UPC_E = 1;
	/**
	 * One-dimensional code EAN13
	 */
	public static final int BARCODE_EAN13 = 2;
	/**
	 * One-dimensional code JAN13
	 */
	public static final int BARCODE_JAN13 = 3;
	/**
	 * One-dimensional code EAN8
	 */
	public static final int BARCODE_EAN8 = 4;
	/**
	 * One-dimensional code JAN8
	 */
	public static final int BARCODE_JAN8 = 5;
	/**
	 * One-dimensional code CODE39
	 */
	public static final int BARCODE_CODE39 = 6;
	/**
	 * One-dimensional code ITF
	 */
	public static final int BARCODE_ITF = 7;
	/**
	 * One-dimensional code CODABAR
	 */
	public static final int BARCODE_CODABAR = 8;
	/**
	 * One-dimensional code CODE93
	 */
	public static final int BARCODE_CODE93 = 9;
	/**
	 * One-dimensional code CODE128
	 */
	public static final int BARCODE_CODE128 = 10;
	/**
	 * One-dimensional code GS1-128
	 */
	public static final int BARCODE_GS1_128 = 11;
	/**
     * One-dimensional code GS1 DataBar (formerly RSS) Omnidirectional Format
     */
    public static final int BARCODE_GS1_DATABAR_OMNIDIRECTIONAL = 12;
    /**
     * One-dimensional code GS1 DataBar (formerly RSS) Truncated Format
     */
    public static final int BARCODE_GS1_DATABAR_TRUNCATED = 13;
    /**
     * One-dimensional code GS1 DataBar (formerly RSS) Limited Format
     */
    public static final int BARCODE_GS1_DATABAR_LIMITED = 14;
    /**
     * One-dimensional code GS1 DataBar (formerly RSS) Expanded Format.
     */
    public static final int BARCODE_GS1_DATABAR_EXPANDED = 15;
	
	
	/**
	 * HRI No HRI characters 
	 */
	public static final int HRI_NONE = 0;
	/**
	 * HRI HRI characters are printed above the barcode 
	 */
	public static final int HRI_ABOVE = 1;
	/**
	 * HRI HRI characters are printed below the barcode 
	 */
	public static final int HRI_BELOW = 2;
	/**
	 * HRI HRI characters are printed above and below the barcode
	 */
	public static final int HRI_BOTH = 3;
	
	
	/**
	 * Symbol PDF417 standard 
	 */
	public static final int SYMBOL_PDF417_STANDARD = 0;
	/**
	 * Symbol PDF417 truncated 
	 */
	public static final int SYMBOL_PDF417_TRUNCATED = 1;
	/**
	 * Symbol QR model1 
	 */
	public static final int SYMBOL_QRCODE_MODEL_1 = 2;
	/**
	 * Symbol QR model2
	 */
	public static final int SYMBOL_QRCODE_MODEL_2 = 3;
	/**
	 * Symbol MaxiCode Mode 2 
	 */
	public static final int SYMBOL_MAXICODE_MODE_2 = 4;
	/**
	 * Symbol MaxiCode Mode 3 
	 */
	public static final int SYMBOL_MAXICODE_MODE_3 = 5;
	/**
	 * Symbol MaxiCode Mode 4 
	 */
	public static final int SYMBOL_MAXICODE_MODE_4 = 6;
	/**
	 * Symbol MaxiCode Mode 5 
	 */
	public static final int SYMBOL_MAXICODE_MODE_5 = 7;
	/**
	 * Symbol MaxiCode Mode 6 
	 */
	public static final int SYMBOL_MAXICODE_MODE_6 = 8;
	/**
	 * Symbol GS1 DataBar Stacked
	 */
	public static final int SYMBOL_GS1_DATABAR_STACKED = 9;
	/**
	 * Symbol GS1 DataBar Stacked Omnidirectional
	 */
	public static final int SYMBOL_GS1_DATABAR_STACKED_OMNIDIRECTIONAL = 10;
	/**
	 * Symbol GS1 DataBar Expanded Stacked
	 */
	public static final int SYMBOL_GS1_DATABAR_EXPANDED_STACKED = 11;
	/**
	 * Symbol Aztec Code Full-range
	 */
	public static final int SYMBOL_AZTECCODE_FULLRANGE = 12;
	/**
	 * Symbol Aztec Code Compact
	 */
	public static final int SYMBOL_AZTECCODE_COMPACT = 13;
	/**
	 * Symbol Data Matrix Square
	 */
	public static final int SYMBOL_DATAMATRIX_SQUARE = 14;
	/**
	 * Symbol Data Matrix Rectangle 8
	 */
	public static final int SYMBOL_DATAMATRIX_RECTANGLE_8 = 15;
	/**
	 * Symbol Data Matrix Rectangle 12
	 */
	public static final int SYMBOL_DATAMATRIX_RECTANGLE_12 = 16;
	/**
	 * Symbol Data Matrix Rectangle 16
	 */
	public static final int SYMBOL_DATAMATRIX_RECTANGLE_16 = 17;
	
	/**
	 * Level Level L
	 */
	public static final int LEVEL_L = 9;
	/**
	 * Level Level M
	 */
	public static final int LEVEL_M = 10;
	/**
	 * Level Level Q
	 */
	public static final int LEVEL_Q = 11;
	/**
	 * Level Level H
	 */
	public static final int LEVEL_H = 12;
	/**
	 * Level Default of Level
	 */
	public static final int LEVEL_DEFAULT = 13;
	
	/**
	 * Level Level 0
	 */
	public static final int LEVEL_0 = 0;
	/**
	 * Level Level 1
	 */
	public static final int LEVEL_1 = 1;
	/**
	 * Level Level 2
	 */
	public static final int LEVEL_2 = 2;
	/**
	 * Level Level 3
	 */
	public static final int LEVEL_3 = 3;
	/**
	 * Level Level 4
	 */
	public static final int LEVEL_4 = 4;
	/**
	 * Level Level 5
	 */
	public static final int LEVEL_5 = 5;
	/**
	 * Level Level 6
	 */
	public static final int LEVEL_6 = 6;
	/**
	 * Level Level 7
	 */
	public static final int LEVEL_7 = 7;
	/**
	 * Level Level 8
	 */
	public static final int LEVEL_8 = 8;

	/**
	 * Cut With feeding paper
	 */
	public static final int CUT_FEED = 1;
	/**
	 * Cut No feeding paper
	 */
	public static final int CUT_NO_FEED = 0;
	/**
	 * Cut Reserve paper cut
	 */
	public static final int CUT_RESERVE = 2;
	
	/**
	 * Pulse 100ms
	 */
	public static final int PULSE_100 = 0;
	/**
	 * Pulse 200ms
	 */
	public static final int PULSE_200 = 1;
	/**
	 * Pulse 300ms
	 */
	public static final int PULSE_300 = 2;
	/**
	 * Pulse 400ms
	 */
	public static final int PULSE_400 = 3;
	/**
	 * Pulse 500ms
	 */
	public static final int PULSE_500 = 4;
	
	/**
	 * DRAWER_1 Connector Pin 2
	 */
	public static final int DRAWER_1 = 0;
	/**
	 * DRAWER_2 Connector Pin 5
	 */
	public static final int DRAWER_2 = 1;
	
	/**
	 * PATTERN_A A
	 */
	public static final int PATTERN_A = 1;
	/**
	 * PATTERN_B B
	 */
	public static final int PATTERN_B = 2;
	/**
	 * PATTERN_C C
	 */
	public static final int PATTERN_C = 3;
	/**
	 * PATTERN_D D
	 */
	public static final int PATTERN_D = 4;
	/**
	 * PATTERN_E E
	 */
	public static final int PATTERN_E = 5;
	/**
	 * PATTERN_ERROR ERROR
	 */
	public static final int PATTERN_ERROR = 6;
	/**
	 * PATTERN_PAPER_END PAPER_END
	 */
	public static final int PATTERN_PAPER_END = 7;
	/**
	 * PATTERN_1
	 */
	public static final int PATTERN_1 = 8;
	/**
	 * PATTERN_2
	 */
	public static final int PATTERN_2 = 9;
	/**
	 * PATTERN_3
	 */
	public static final int PATTERN_3 = 10;
	/**
	 * PATTERN_4
	 */
	public static final int PATTERN_4 = 11;
	/**
	 * PATTERN_5
	 */
	public static final int PATTERN_5 = 12;
	/**
	 * PATTERN_6
	 */
	public static final int PATTERN_6 = 13;
	/**
	 * PATTERN_7
	 */
	public static final int PATTERN_7 = 14;
	/**
	 * PATTERN_8
	 */
	public static final int PATTERN_8 = 15;
	/**
	 * PATTERN_9
	 */
	public static final int PATTERN_9 = 16;
	/**
	 * PATTERN_10
	 */
	public static final int PATTERN_10 = 17;

	/**
	 * Mode Monochrome(1-bit)
	 */
	public static final int MODE_MONO = 0;
	/**
	 * Mode 16-gray scale(4-bit)
	 */
	public static final int MODE_GRAY16 = 1;
	
	/**
	 * Specifies halftone processing as Dithering
	 */
	public static final int HALFTONE_DITHER = 0;
	/**
	 * Specifies halftone processing as Error diffusion
	 */
	public static final int HALFTONE_ERROR_DIFFUSION = 1;
	/**
	 * Specifies halftone processing as Threshold
	 */
	public static final int HALFTONE_THRESHOLD = 2;
	
	/**
	 * Line Type Thin 
	 */
	public static final int LINE_THIN = 0;
	/**
	 * Line Type Medium 
	 */
	public static final int LINE_MEDIUM = 1;
	/**
	 * Line Type Thick 
	 */
	public static final int LINE_THICK = 2;
	/**
	 * Line Type ThinDouble 
	 */
	public static final int LINE_THIN_DOUBLE= 3;
	/**
	 * Line Type MediumDouble  
	 */
	public static final int LINE_MEDIUM_DOUBLE = 4;
	/**
	 * Line Type ThickDouble  
	 */
	public static final int LINE_THICK_DOUBLE = 5;

	/**
	 * Direction Left to right 
	 */
	public static final int DIRECTION_LEFT_TO_RIGHT = 0;
	/**
	 * Direction bottom to top 
	 */
	public static final int DIRECTION_BOTTOM_TO_TOP = 1;
	/**
	 * Direction right to left 
	 */
	public static final int DIRECTION_RIGHT_TO_LEFT = 2;
	/**
	 * Direction top to bottom 
	 */
	public static final int DIRECTION_TOP_TO_BOTTOM = 3;
	
	/**
	 * Compress None 
	 */
	public static final int COMPRESS_NONE = 0;
	/**
	 * Compress Enabled 
	 */
	public static final int COMPRESS_DEFLATE = 1;
	
	/**
	 * Layout Receipt 
	 */
	public static final int LAYOUT_RECEIPT = 0;
	/**
	 * Layout Label 
	 */
	public static final int LAYOUT_LABEL = 1;
	/**
	 * Layout Label with black mark 
	 */
	public static final int LAYOUT_LABEL_BM = 2;
	/**
	 * Layout Receipt with black mark 
	 */
	public static final int LAYOUT_RECEIPT_BM = 3;
	
	/**
	 * Feed to peeling position 
	 */
	public static final int FEED_PEELING = 0;
	/**
	 * Feed to cutting position 
	 */
	public static final int FEED_CUTTING = 1;
	/**
	 * Feed to current top of form 
	 */
	public static final int FEED_CURRENT_TOF = 2;
	/**
	 * Feed to next top of form 
	 */
	public static final int FEED_NEXT_TOF = 3;
	
	/**
	 * Default of the Minimum image width 
	 */
	private static final int MIN_IMAGE_WIDTH = 1;
	/**
	 * Default of the Minimum image height
	 */
	private static final int MIN_IMAGE_HEIGHT = 1;
	
	
	/**
	 * The native library must be loaded before any native method below runs. Only
	 * NoClassDefFoundError is caught, so an UnsatisfiedLinkError from loadLibrary propagates and
	 * fails class initialization.
	 */
	static
	{
		try
		{
			System.loadLibrary("epos2");
		}
		catch(NoClassDefFoundError e)
		{
		}
	}

	/**
	 * This is the handle of the native command buffer. It stays 0 until creation succeeds and is
	 * reset to 0 after finalize releases the buffer. Every add call passes it to native code.
	 */
	private long mCommandHandle = 0;
	
	/**
	 * This exposes the handle to subclasses and to classes in this package. A caller that reads it
	 * must not keep it beyond the life of this object, because finalize frees the buffer behind
	 * it.
	 */
	protected long getHandle() {
		return mCommandHandle;
	}
	
	/**
	 * Create an object of this class.
	 * 
	 * @param printerName
	 *              Printer series name to be used 
	 * @param lang
	 * 				Print language
	 * @throws EposException
	 * 		An exception will be generated in case of the following:<br/>
	 * 		ERR_PARAM : Arguments are invalid.<br/>
	 * 		ERR_MEMORY : Memory allocation failure.<br/>
	 * 		ERR_PARSE : Failed to parse the setting file in the receipt printer.<br/>
	 * 		ERR_SYSTEM : System call failed.<br/>
	 * 		ERR_PORT_FORMAT: Port name format is invalid.<br/>
     *      ERR_EXTERNAL : I/O error of external storage.<br/>
     *      ERR_INVALID : Invalid object.<br/>
     *      ERR_DISCONNECT : Internal communication error.<br/>
	 */	
	public Builder(String printerName, int lang) throws EposException {
		// Null is rejected here, so the native code never receives a null printer name.
		if ( printerName == null ) {
			throw new EposException(EposException.ERR_PARAM);
		}
		
		// The single-element array is an out parameter. The native call writes the new handle into
		// element 0.
		long[] commandHandle = {0};
		
		int result = eposCreateCommandBuffer(commandHandle, printerName, lang);
		
		// On failure the native result code is thrown as-is, and mCommandHandle stays 0.
		if ( result != EposException.SUCCESS ) {
			throw new EposException(result);
		}
		
		// The handle is stored only after the native call reports success.
		mCommandHandle = commandHandle[0];
		
	}
	
    /**
     * Create an object of this class.
     * 
     * @param printerName
     *              Printer series name to be used 
     * @param lang
     *              Print language
     * @param context
     *              application context
     * @throws EposException
     *      An exception will be generated in case of the following:<br/>
     *      ERR_PARAM : Arguments are invalid.<br/>
     *      ERR_MEMORY : Memory allocation failure.<br/>
     *      ERR_PARSE : Failed to parse the setting file in the receipt printer.<br/>
     *      ERR_SYSTEM : System call failed.<br/>
     *      ERR_PORT_FORMAT: Port name format is invalid.<br/>
     *      ERR_EXTERNAL : I/O error of external storage.<br/>
     *      ERR_INVALID : Invalid object.<br/>
     *      ERR_DISCONNECT : Internal communication error.<br/>
     */
    public Builder(String printerName, int lang, Context context) 
            throws EposException {
        // This check comes first, so a null name fails before any storage query or log setup.
        if ( printerName == null ) {
            throw new EposException(EposException.ERR_PARAM);
        }
        
        // The log setup receives this empty path when no context is given or the external files
        // directory cannot be read.
        String logPath = "";
        String appName = "ePOS-Print SDK for Android";
        String appVersion = "1.9.0";
        String os = "Android";
        
        String osVersion = Build.VERSION.RELEASE;
        String model = Build.MODEL;
        
        String systemInfo = "";
        String applicationInfo = "";
        
        long totalSystemSize = 0;
        long freemSystemSize = 0;
        long freemApplSize = 0;
        
        // getExternalFilesDir can return null when external storage is unavailable. The resulting
        // NullPointerException is caught here and the path is left empty.
        if (context != null) {
            try {
                logPath = context.getExternalFilesDir(null).toString();
            } catch (Exception e) {
                logPath = "";
            }
        }
        
        // Both sizes describe the data partition. Either one is -1 if the size query throws
        // IllegalArgumentException.
        totalSystemSize = getTotalMemorySize(Environment.getDataDirectory());
        freemSystemSize = getFreeMemorySize(Environment.getDataDirectory());
        
        // A null directory reaches getFreeMemorySize, which does not catch NullPointerException.
        // It is caught here instead, leaving the size at 0.
        if (context != null) {
            try {
                freemApplSize = getFreeMemorySize(context.getExternalFilesDir(null));
            } catch (Exception e) {
                freemApplSize = 0;
            }
        }
        
        // Locale.US keeps the digits ASCII regardless of the device locale. The form is
        // free/total, for example "1048576/8388608".
        systemInfo = String.format(Locale.US,"%d/%d", freemSystemSize, totalSystemSize);
        
        // This is the free size of the app's external directory followed by a newline, for example
        // "2048\n", or "0\n" when that size could not be read.
        applicationInfo = String.format(Locale.US, "%d\n", freemApplSize);
        
        // Log setup is best effort. Its return code is ignored and any exception is swallowed, so
        // it never prevents buffer creation.
        try {
            eposReadLogSettings(logPath, appName, appVersion, os, osVersion, model, systemInfo, applicationInfo);
        } catch (Exception e) {
            
        }
        
        // This is the same out-parameter pattern as in the two-argument constructor. The buffer is
        // created only after log setup has run.
        long[] commandHandle = {0};
        
        int result = eposCreateCommandBuffer(commandHandle, printerName, lang);
        
        // On failure mCommandHandle stays 0, and the log settings already passed to native code
        // are not undone.
        if ( result != EposException.SUCCESS ) {
            throw new EposException(result);
        }
        
        mCommandHandle = commandHandle[0];
        
    }
	
	/**
	 * This releases the native command buffer when the object is collected. Nothing else in this
	 * class frees it, so the buffer lives as long as the Java object.
	 */
	@Override
	protected void finalize() throws Throwable {
		// The finally block ensures the native buffer is released even if super.finalize() throws.
		try {
	         super.finalize();

	     } finally {
	    	 eposDeleteCommandBuffer(mCommandHandle);
	    	 // The handle is zeroed after release, so nothing reading this field afterwards sees a
	    	 // freed handle.
	    	 mCommandHandle = 0;
	     }
	}

	/**
	 * Initialize the command buffer.
	 * 
	 */
	public void clearCommandBuffer() {
		// This empties the queued commands. mCommandHandle is kept, so the same builder can be
		// filled again.
		eposClearCommandBuffer(mCommandHandle);
	}
	
	/**
	 * Add horizontal alignment to the command buffer.
	 * The specified horizontal alignment will affect the printouts added later.
	 * 
	 * @param value 
	 * 				Alignment type(ALIGN_LEFT, ALIGN_CENTER, ALIGN_RIGHT)
	 * @throws EposException
	 *		An exception will be generated in case of the following:<br/>
	 * 		ERR_PARAM: Argument is invalid.<br/>
     *      ERR_INVALID : Invalid object.<br/>
	 */
	public void addTextAlign(int value) throws EposException {
		// Settings such as alignment apply to content added after them, so the order of calls
		// determines the order in the buffer.
		int result = eposAddTextAlign(mCommandHandle, value);
		
		// Every add method follows this pattern: any native result other than SUCCESS is thrown as
		// an EposException carrying that code.
		if ( result != EposException.SUCCESS ) {
			throw new EposException(result);
		}
	}
	
    /**
     * Add line spacing setting to the command buffer.
     * The specified line spacing will affect the printouts added later. 
     * 
     * @param value 
     *              Line spacing
     * @throws EposException
     *      An exception will be generated in case of the following:<br/>
     *      ERR_PARAM: Argument is invalid.<br/>
     *      ERR_INVALID : Invalid object.<br/>
     */
	public void addTextLineSpace(int value) throws EposException {
		// This is a setting like alignment and affects only lines added after it.
		int result = eposAddTextLineSpace(mCommandHandle, value);
		
		if (result != EposException.SUCCESS) {
			throw new EposException(result);
		}
	}
	
    /**
     * Adds setting of character rotation in the command buffer.
     * The set character rotation will affect the characters added later.
     * 
     * @param value 
     *              Character rotation 
     * @throws EposException
     *		An exception will be generated in case of the following:<br/>
     *      ERR_PARAM: Argument is invalid.<br/>
     *      ERR_INVALID : Invalid object.<br/>
     */
	public void addTextRotate(int value) throws EposException {
		int result = eposAddTextRotate(mCommandHandle, value);
		
		if (result != EposException.SUCCESS) {
			throw new EposException(result);
		}
	}

    /**
     * Add character data to the command buffer.
     * The specified character data will affect the characters added later.
     *  
     * @param data 
     *              Character Data  
     * @throws EposException
     *      An exception will be generated in case of the following:<br/>
     *      ERR_PARAM: Argument is invalid.<br/>
     *      ERR_INVALID : Invalid object.<br/>
     */	
	public void addText(String data) throws EposException {
		
		// Null is rejected here. An empty string is not rejected and is passed on to the native
		// code.
		if (data == null) {
			throw new EposException(EposException.ERR_PARAM);
		}
		
		int result = eposAddText(mCommandHandle, data);
		
		if ( result != EposException.SUCCESS ) {
			throw new EposException(result);
		}
	}
	
    /**
     * Add print language setting to the command buffer.
     * The specified print language will affect the characters added later.
     * 
     * @param lang 
     *              Print language(LANG_EN, LANG_JA, LANG_ZH_CN, LANG_ZH_TW,
     *                            LANG_KO, LANG_TH, LANG_VI)
     * @throws EposException
     *    An exception will be generated in case of the following:<br/>
     *    ERR_PARAM: Argument is invalid.<br/>
     *    ERR_INVALID : Invalid object.<br/>
     */	
	public void addTextLang(int lang) throws EposException {
		// Language is a setting, so text added before this call keeps the language that was in
		// force then.
		int result = eposAddTextLang(mCommandHandle, lang);
		
		if (result != EposException.SUCCESS) {
			throw new EposException(result);
		}
	}
	
    /**
     * Add font setting to the command buffer.
     * The specified font will affect the characters added later.
     * 
     * @param font 
     *              Font(FONT_A, FONT_B, FONT_C, FONT_D, FONT_E)
     * @throws EposException
     *      An exception will be generated in case of the following:<br/>
     *      ERR_PARAM: Argument is invalid.<br/>
     *      ERR_NOT_FOUND: An option required for the specified font failed to load.<br/>
     *      ERR_SYSTEM: Memory allocation failure.<br/>
     *      ERR_INVALID : Invalid object.<br/>
     */	
	public void addTextFont(int font) throws EposException {
		// Per the javadoc, ERR_NOT_FOUND means an option needed by this font failed to load.
		int result = eposAddTextFont(mCommandHandle, font);
		
		if (result != EposException.SUCCESS) {
			throw new EposException(result);
		}
	}

    /**
     * Add character transformation setting to the command buffer.
     * The specified character transformation will affect the characters added later.
     * 
     * @param smooth 
     *              Character transformation(TRUE, FALSE)
     * @throws EposException
     *      An exception will be generated in case of the following:<br/>
     *      ERR_PARAM: Argument is invalid.<br/>
     *      ERR_INVALID : Invalid object.<br/>
     */	
	public void addTextSmooth(int smooth) throws EposException
	{
		int result = eposAddTextSmooth(mCommandHandle, smooth);
		
		if (result != EposException.SUCCESS) {
			throw new EposException(result);
		}
	}
	
    /**
     * Add character magnification x mag. / y mag. setting to the command buffer.
     * The specified character magnification x mag. / y mag. will affect the characters added later.
     * 
     * @param width 
     *              Character magnification x mag.
     * @param height        
     *              Character magnification y mag.
     * @throws EposException
     *      An exception will be generated in case of the following:<br/>
     *      ERR_PARAM: Argument is invalid.<br/>
     *      ERR_INVALID : Invalid object.<br/>
     */	
	public void addTextSize(int width, int height) throws EposException
	{
		// Width and height are passed through unchecked, and range checking is left to the native
		// code.
		int result = eposAddTextSize(mCommandHandle, width, height);
		
		if (result != EposException.SUCCESS) {
			throw new EposException(result);
		}
	}
	
    /**
     * Add setting to the command buffer.
     * The specified settings will affect the characters added later.
     * 
     * @param width 
     *              Character magnification x mag.
     * @param height        
     *              Character magnification y mag.
     * @throws EposException
     *      An exception will be generated in case of the following:<br/>
     *      ERR_PARAM: Argument is invalid.<br/>
     *      ERR_INVALID : Invalid object.<br/>
     */	
	public void addTextDouble(int width, int height) throws EposException {
		int result = eposAddTextDouble(mCommandHandle, width, height);
		
		if (result != EposException.SUCCESS) {
			throw new EposException(result);
		}
	}
	
    /**
     * Add setting to the command buffer.
     * 
     * @param reverse
     *              Reverse Print(TRUE, FALSE)
     * @param ul
     *              Underline(TRUE, FALSE)
     * @param em
     *              Emphasis(TRUE, FALSE)
     * @param color
     *              Color(COLOR_NONE, COLOR_1, COLOR_2, COLOR_3, COLOR_4)
     * @throws EposException
     *      An exception will be generated in case of the following:<br/>
     *      ERR_PARAM: Argument is invalid.<br/>
     *      ERR_NOT_FOUND: An option required for the specified font failed to load.<br/>
     *      ERR_SYSTEM: Memory allocation failure.<br/>
     *      ERR_INVALID : Invalid object.<br/>
     *      ERR_MEMORY : The value of emphasis or inversion cannot be set. When both emphasis and inversion are specified for a bitmap font, or when double-size text is specified for a large font. <br/>
     */	
	public void addTextStyle(int reverse, int ul, int em, int color) throws EposException {
		// All four values are passed through in one call. The javadoc lists ERR_MEMORY for some
		// combinations, such as emphasis with inversion on a bitmap font.
		int result = eposAddTextStyle(mCommandHandle, reverse, ul, em, color);
		
		if (result != EposException.SUCCESS) {
			throw new EposException(result);
		}
	}
	
    /**
     * Add the absolute print position to the command buffer.
     * The specified absolute print position will affect the characters added later.
     * 
     * @param value 
     *              Absolute print position(unit: dots, normally 203 dpi or 180 dpi)
     * @throws EposException
     *      An exception will be generated in case of the following:<br/>
     *      ERR_PARAM: Argument is invalid.<br/>
     *      ERR_INVALID : Invalid object.<br/>
     */	
	public void addTextPosition(int value) throws EposException
	{
		int result = eposAddTextPosition(mCommandHandle, value);
		
		if (result != EposException.SUCCESS) {
			throw new EposException(result);
		}
	}
	
    /**
     * Add a feed input
     * 
     * @param value 
     *              feed value
     * @throws EposException
     *      An exception will be generated in case of the following:<br/>
     *      ERR_PARAM: Argument is invalid.<br/>
     *      ERR_INVALID : Invalid object.<br/>
     */	
	public void addFeedUnit(int value) throws EposException {
		int result = eposAddFeedUnit(mCommandHandle, value);
		
		if (result != EposException.SUCCESS) {
			throw new EposException(result);
		}
	}
	
    /**
     * Add a line feed
     * 
     * @param value 
     *              line feed count
     * @throws EposException
     *      An exception will be generated in case of the following:<br/>
     *      ERR_PARAM: Argument is invalid.<br/>
     *      ERR_INVALID : Invalid object.<br/>
     */	
	public void addFeedLine(int value) throws EposException {
		int result = eposAddFeedLine(mCommandHandle, value);
		
		if (result != EposException.SUCCESS) {
			throw new EposException(result);
		}
	}
	
    /**
     * Add bitmap data to the command buffer.
     * Bitmap data will be converted into raster format according to dither processing and added to the command buffer.
     * 
     * @param data 
     *              Bitmap data
     * @param x 
     *              Source x position(unit: dots, normally 203 dpi or 180 dpi)
     * @param y 
     *              Source y position(unit: dots, normally 203 dpi or 180 dpi)
     * @param width 
     *              Source width(unit: dots, normally 203 dpi or 180 dpi)
     * @param height 
     *              Source height(unit: dots, normally 203 dpi or 180 dpi)
     * @param color 
	 *              Printing target color(COLOR_NONE, COLOR_1, COLOR_2, COLOR_3, COLOR_4)
     * 
     * @throws EposException
     *      An exception will be generated in case of the following:<br/>
     *      ERR_PARAM: Argument is invalid.<br/>
     *      ERR_INVALID : Invalid object.<br/>
     */	
	public void addImage(Bitmap data, int x, int y, int width, int height, int color) throws EposException {
		// Mode, halftone, brightness and compress all default to PARAM_DEFAULT. Brightness
		// receives it widened to -2.0.
		addImage(data, x, y, width, height, color, PARAM_DEFAULT, PARAM_DEFAULT, PARAM_DEFAULT, PARAM_DEFAULT);
	}
	
    /**
     * Add bitmap data to the command buffer.
     * Bitmap data will be converted into raster format according to dither processing and added to the command buffer.
     * 
     * @param data 
     *              Bitmap data
     * @param x 
     *              Source x position(unit: dots, normally 203 dpi or 180 dpi)
     * @param y 
     *              Source y position(unit: dots, normally 203 dpi or 180 dpi)
     * @param width 
     *              Source width(unit: dots, normally 203 dpi or 180 dpi)
     * @param height 
     *              Source height(unit: dots, normally 203 dpi or 180 dpi)
     * @param color 
     *              Printing target color(COLOR_NONE, COLOR_1, COLOR_2, COLOR_3, COLOR_4)
     * @param mode
     *              Printing mode(MODE_MONO, MODE_GRAY16)
     * @param halftone 
     *              Halftone processing method(HALFTONE_ERROR_DIFFUSION, HALFTONE_THRESHOLD, HALFTONE_DITHER)
     * @param brightness 
     *              Brightness(greater than 0, 1.0 = no transformation)
     * 
     * @throws EposException
     *      An exception will be generated in case of the following:<br/>
     *      ERR_PARAM: Argument is invalid.<br/>
     *      ERR_INVALID : Invalid object.<br/>
     */	
	public void addImage(Bitmap data, int x, int y, int width, int height, int color, int mode, int halftone, double brightness) throws EposException {
		// Only compress is left at PARAM_DEFAULT here.
		addImage(data, x, y, width, height, color, mode, halftone, brightness, PARAM_DEFAULT);
	}
	
	/**
     * Add bitmap data to the command buffer.
     * Bitmap data will be converted into raster format according to dither processing and added to the command buffer.
     * 
     * @param data 
     *              Bitmap data
     * @param x 
     *              Source x position(unit: dots, normally 203 dpi or 180 dpi)
     * @param y 
     *              Source y position(unit: dots, normally 203 dpi or 180 dpi)
     * @param width 
     *              Source width(unit: dots, normally 203 dpi or 180 dpi)
     * @param height 
     *              Source height(unit: dots, normally 203 dpi or 180 dpi)
     * @param color 
     *              Printing target color(COLOR_NONE, COLOR_1, COLOR_2, COLOR_3, COLOR_4)
     * @param mode
     *              Printing mode(MODE_MONO, MODE_GRAY16)
     * @param halftone 
     *              Halftone processing method(HALFTONE_ERROR_DIFFUSION, HALFTONE_THRESHOLD, HALFTONE_DITHER)
     * @param brightness 
     *              Brightness(greater than 0, 1.0 = no transformation)
     * @param compress 
     *              Compress method(COMPRESS_NONE, COMPRESS_DEFLATE)
     * 
     * @throws EposException
     *      An exception will be generated in case of the following:<br/>
     *      ERR_PARAM: Argument is invalid.<br/>
     *      ERR_INVALID : Invalid object.<br/>
     */	
	public void addImage(Bitmap data, int x, int y, int width, int height, int color, int mode, int halftone, double brightness, int compress) throws EposException {
		// Null is rejected before getWidth() would dereference it.
		if (data == null) {
			throw new EposException(EposException.ERR_PARAM);
		}

		int iw = data.getWidth();
		int ih = data.getHeight();
		double db;
		
		// A bitmap with zero width or height is rejected before any buffer is allocated.
		if ((MIN_IMAGE_WIDTH > iw) || (MIN_IMAGE_HEIGHT > ih)) {
			throw new EposException(EposException.ERR_PARAM);
		}
		
		// The catch only turns OutOfMemoryError from the copy and the buffer allocations into
		// ERR_MEMORY. An EposException thrown inside passes through unchanged.
		try {

			Bitmap nb = null;
			
			// A bitmap in any other config is first copied to ARGB_8888, so the caller's bitmap is
			// never modified. copy() returns null on failure, which is reported as ERR_MEMORY.
			if (data.getConfig() != Bitmap.Config.ARGB_8888) {
				nb = data.copy(Bitmap.Config.ARGB_8888, false);
				
				if (nb == null) {
					throw new EposException(EposException.ERR_MEMORY);
				}
			} else {
				nb = data;
			}

			// Each pixel takes three bytes and rows are packed with no padding, so a 384 x 100
			// bitmap needs 115200 bytes. The whole bitmap is always converted; x, y, width and
			// height are only passed through to the native call.
			byte[] dst = new byte[iw * 3 * ih];
			// This holds one row of ARGB ints and is reused for every row.
			int[] buff = new int[iw];

			// Inverted intensity table used for alpha blending against white
			double[] tbl = new double[256];
			int i, j, k = 0;

			// tbl[i] holds 1 - i / 255, so tbl[0] is 1.0 and tbl[255] is 0.0. It is indexed by an
			// 8-bit channel value, so 256 entries cover every case.
			for (i = 0; i < 256; i++) {
				tbl[i] = 1.0 - ( (double)i / 255.0 );
			}

			int sp = 0;

			// Convert each pixel to b,g,r order
			for (i = 0; i < ih; i++) {
				// This reads row i only. The stride iw equals the row length, so buff holds
				// exactly that one row.
				nb.getPixels(buff, 0, iw, 0, i, iw, 1);
				// sp restarts for each row, while k keeps running across rows and ends at iw * 3 *
				// ih.
				sp = 0;

				for (j = 0; j < iw; j++) {
					// Each int packs alpha in bits 24-31, then red, green and blue. Alpha is
					// extracted last because the variable a is reused to hold it.
					int a = (Integer)buff[sp];
					int r = (a >> 16) & 0xff;
					int g = (a >> 8) & 0xff;
					int b = a & 0xff;
					a = (a >> 24) & 0xff;

					// There are three cases by alpha. At 255 the channels are copied unchanged. At
					// 0 the pixel becomes white, so it prints as blank paper. Anything in between
					// is blended onto white. Output is always written in b, g, r order.
					if (0xff == a) {
						// Opaque
						dst[k + 0] = (byte)b;
						dst[k + 1] = (byte)g;
						dst[k + 2] = (byte)r;
					}
					else if( 0 == a ) {
						// Alpha 0
						dst[k + 0] = (byte)0xff;
						dst[k + 1] = (byte)0xff;
						dst[k + 2] = (byte)0xff;
					}
					else {
						// Partly transparent pixels are blended onto white as out = 255 - a * (1 -
						// c / 255). For a = 128 and c = 100 the factor is about 0.608 and db is
						// about 77.8, so the stored byte is 177, read as unsigned.
						db = (double)a * tbl[b];
						dst[k + 0] = (byte)(255.0 - db);
						db = (double)a * tbl[g];
						dst[k + 1] = (byte)(255.0 - db);
						db = (double)a * tbl[r];
						dst[k + 2] = (byte)(255.0 - db);
					}

					k += 3;
					sp++;
				}
			}

			// The bitmap's own size goes into the native width and height slots, and the caller's
			// width and height go into dw and dh. Arguments are matched by position.
			int result = eposAddImage(mCommandHandle, dst, iw, ih, x, y, width, height, color, mode, halftone, brightness, compress);
			
			// A non-zero native result is thrown as the error code itself.
			if ( result != EposException.SUCCESS ) {
				throw new EposException(result);
			}
		}
		catch (OutOfMemoryError e) {
			throw new EposException(EposException.ERR_MEMORY);
		}
	}
	
    /**
     * Add logo to the command buffer.
     * 
     * @param logoNumber 
     *              Logo containment location(1-255)
     * @param logoSize 
     *              Printing size of logo
     * 
     * @throws EposException
     *      An exception will be generated in case of the following:<br/>
     *      ERR_PARAM: Argument is invalid.<br/>
     *      ERR_NOT_FOUND: Token in a specified option cannot be found.<br/>
     *      ERR_INVALID : Invalid object.<br/>
     */	
	public void addLogo(int logoNumber, int logoSize) throws EposException {
		int result = eposAddLogo(mCommandHandle, logoNumber, logoSize);
		
		if (result != EposException.SUCCESS) {
			throw new EposException(result);
		}
	}
	
    /**
     * Add a bar code to the command buffer.
     * 
     * @param data 
     *              Bar code data.String
     * @param type 
     *              Bar code type
     *              One-dimensional code(BARCODE_UPC_A, BARCODE_UPC_E, BARCODE_EAN13,
     *                          BARCODE_JAN13, BARCODE_EAN8, BARCODE_JAN8, BARCODE_CODE39,
     *                          BARCODE_ITF, BARCODE_CODABAR, BARCODE_CODE93, BARCODE_CODE128, BARCODE_GS1_128,
     *                          BARCODE_GS1_DATABAR_OMNIDIRECTIONAL, BARCODE_GS1_DATABAR_TRUNCATED,
     *                          BARCODE_GS1_DATABAR_LIMITED, BARCODE_GS1_DATABAR_EXPANDED)
     * @param hri 
     *              HRI print setting(HRI_NONE, HRI_ABOVE, HRI_BELOW, HRI_BOTH)
     * @param font 
     *              HRI print font(FONT_A, FONT_B)
     * @param width 
     *              Element width(unit: dots, normally 203 dpi or 180 dpi)
     * @param height 
     *              Element height(unit: dots, normally 203 dpi or 180 dpi)
     * 
     * @throws EposException
     *      An exception will be generated in case of the following:<br/>
     *      ERR_PARAM: Argument is invalid.<br/>
     *      ERR_NOT_FOUND: Token in a specified option cannot be found.<br/>
     *      ERR_SYSTEM: Memory allocation failure.<br/>
     *      ERR_INVALID : Invalid object.<br/>
     */	
	public void addBarcode(String data, int type, int hri, int font, int width, int height) throws EposException {
		// Null is rejected before the native call. Validity of the content for the chosen type is
		// checked by the native code.
		if (data == null) {
			throw new EposException(EposException.ERR_PARAM);
		}
		
		int result = eposAddBarcode(mCommandHandle, data, type, hri, font, width, height);
		
		if (result != EposException.SUCCESS) {
			throw new EposException(result);
		}
	}
	
    /**
     * Add a symbol to the command buffer.
     * 
     * @param data 
     *              Symbol code data.String
     * @param type 
     *              Symbol code type
     *              PDF417(SYMBOL_PDF417_STANDARD, SYMBOL_PDF417_TRUNCATED)
     *              QRCode(SYMBOL_QRCODE_MODEL_1, SYMBOL_QRCODE_MODEL_2)
     *              MaxiCode(SYMBOL_MAXICODE_MODE_2, SYMBOL_MAXICODE_MODE_3,
     *                       SYMBOL_MAXICODE_MODE_4, SYMBOL_MAXICODE_MODE_5,
     *                       SYMBOL_MAXICODE_MODE_6)
     *              GS1 DataBar (formerly RSS)(SYMBOL_GS1_DATABAR_STACKED,
     *                                         SYMBOL_GS1_DATABAR_STACKED_OMNIDIRECTIONAL, 
     *                                         SYMBOL_GS1_DATABAR_EXPANDED_STACKED)
     *              AztecCode(SYMBOL_AZTECCODE_FULLRANGE, SYMBOL_AZTECCODE_COMPACT)
     *              DataMatrix(SYMBOL_DATAMATRIX_SQUARE,
     *                         SYMBOL_DATAMATRIX_RECTANGLE_8,
     *                         SYMBOL_DATAMATRIX_RECTANGLE_12,
     *                         SYMBOL_DATAMATRIX_RECTANGLE_16)
     * @param level 
     *              Error correction level or mode(SYMBOL_PDF417_STANDARD{LEVEL_0 - LEVEL_8, LEVEL_DEFAULT}, SYMBOL_PDF417_TRUNCATED{LEVEL_0 - LEVEL_8, LEVEL_DEFAULT},
     *                                      SYMBOL_QRCODE_MODEL_1{LEVEL_L, LEVEL_M, LEVEL_Q, LEVEL_H, LEVEL_DEFAULT},
     *                                      SYMBOL_QRCODE_MODEL_2{LEVEL_L, LEVEL_M, LEVEL_Q, LEVEL_H, LEVEL_DEFAULT},
     *                                      SYMBOL_MAXICODE_MODE_2, SYMBOL_MAXICODE_MODE_3,
     *                                      SYMBOL_MAXICODE_MODE_4, SYMBOL_MAXICODE_MODE_5,
     *                                      SYMBOL_MAXICODE_MODE_6
     *                                      SYMBOL_GS1_DATABAR_STACKED, SYMBOL_GS1_DATABAR_STACKED_OMNIDIRECTIONAL, 
     *                                      SYMBOL_GS1_DATABAR_EXPANDED_STACKED)
     *                                      SYMBOL_AZTECCODE_FULLRANGE{LEVEL_1 - LEVEL_32, LEVEL_DEFAULT}
     *                                      SYMBOL_AZTECCODE_COMPACT{LEVEL_1 - LEVEL_4, LEVEL_DEFAULT}
     *                                      SYMBOL_DATAMATRIX_SQUARE
     *                                      SYMBOL_DATAMATRIX_RECTANGLE_8, SYMBOL_DATAMATRIX_RECTANGLE_12
     *                                      SYMBOL_DATAMATRIX_RECTANGLE_16)
     * @param width 
     *              Element width(unit: dots, normally 203 dpi or 180 dpi)
     * @param height 
     *              Element height(unit: dots, normally 203 dpi or 180 dpi)
     * @param size 
     *              Element size(unit: dots, normally 203 dpi or 180 dpi)
     * 
     * @throws EposException
     *      An exception will be generated in case of the following:<br/>
     *      ERR_PARAM: Argument is invalid.<br/>
     *      ERR_NOT_FOUND: Token in a specified option cannot be found.<br/>
     *      ERR_SYSTEM: Memory allocation failure.<br/>
     *      ERR_INVALID : Invalid object.<br/>
     */
	public void addSymbol(String data, int type, int level, int width, int height, int size) throws EposException {
		// Null is rejected before the native call. The level must suit the type, and LEVEL_L to
		// LEVEL_H are numbered from 9 so they never overlap LEVEL_0 to LEVEL_8.
		if (data == null) {
			throw new EposException(EposException.ERR_PARAM);
		}
		
		int result = eposAddSymbol(mCommandHandle, data, type, level, width, height, size);
		
		if (result != EposException.SUCCESS) {
			throw new EposException(result);
		}
	}
	
    /**
     * Adds horizontal line setting to the command buffer.
     * 
     * @param x1 
     *              Start X position(unit: dots, normally 203 dpi or 180 dpi)
     * @param x2 
     *              End X position(unit: dots, normally 203 dpi or 180 dpi)
     * @param lineType 
     *              Line type(LINE_THIN, LINE_MEDIUM, LINE_THICK,
     *                       LINE_THIN_DOUBLE, LINE_MEDIUM_DOUBLE, LINE_THICK_DOUBLE) 
     * 
     * @throws EposException
     *      An exception will be generated in case of the following:<br/>
     *      ERR_PARAM: Argument is invalid.<br/>
     *      ERR_NOT_FOUND: Token in a specified option cannot be found.<br/>
     *      ERR_MEMORY: Specification will not be set if the printed object falls outside the printing area.<br/>
     *      ERR_INVALID : Invalid object.<br/>
     */	
	public void addHLine(int x1, int x2, int lineType) throws EposException {
		int result = eposAddHLine(mCommandHandle, x1, x2, lineType);
		
		if (result != EposException.SUCCESS) {
			throw new EposException(result);
		}
	}

    /**
     * Adds beginning of vertical line setting to the command buffer.
     * The start settings of the beginning of vertical line will affect the objects added later.
     * setting of the beginning of vertical line and Setting the end of vertical line must be used in pair.
     * 
     * @param x1 
     *              Start X position(unit: dots, normally 203 dpi or 180 dpi)
     * @param x2 
     *              End X position(unit: dots, normally 203 dpi or 180 dpi)
     * @throws EposException
     *      An exception will be generated in case of the following:<br/>
     *      ERR_PARAM: Argument is invalid.<br/>
     *      ERR_NOT_FOUND: Token in a specified option cannot be found.<br/>
     *      ERR_MEMORY: Buffering is not available in the standard mode,memory allocation failure,or side label printing is selected.<br/>
     *      ERR_INVALID : Invalid object.<br/>
     */	
	public void addVLineBegin(int x1, int x2) throws EposException {
		// This must be paired with addVLineEnd. The two values arrive in the native parameters
		// named type and linestyle.
		int result = eposAddVLineBegin(mCommandHandle, x1, x2);
		
		if (result != EposException.SUCCESS) {
			throw new EposException(result);
		}
	}

    /**
     * Adds ending of vertical line setting to the command buffer.
     * The end settings of the beginning of vertical line will affect the objects added later.
     * Both ends of vertical line and ending of vertical line must be used in pair.
     * 
     * @param x 
     *              X position(unit: dots, normally 203 dpi or 180 dpi)
     * @param lineType 
     *              Line type(LINE_THIN, LINE_MEDIUM)
     * 
     * @throws EposException
     *      An exception will be generated in case of the following:<br/>
     *      ERR_PARAM: Argument is invalid.<br/>
     *      ERR_NOT_FOUND: Token in a specified option cannot be found.<br/>
     *      ERR_MEMORY: Buffering is not available in the standard mode<br/>
     *      ERR_INVALID : Invalid object.<br/>
     */	
	public void addVLineEnd(int x, int lineType) throws EposException {
		int result = eposAddVLineEnd(mCommandHandle, x, lineType);
		
		if (result != EposException.SUCCESS) {
			throw new EposException(result);
		}
	}
	
    /**
     * Adds a printing request of the beginning of page mode in the command buffer.
     * To start the page mode, we need to use addPageBegin () function at first,
     *  Set the printable area, printing direction, starting position, etc., and
     *  then use addPageEnd() to print the characters and barcode.
     * 
     * @throws EposException
     *      An exception will be generated in case of the following:<br/>
     *      ERR_PARAM: Argument is invalid.<br/>
     *      ERR_NOT_FOUND: Token in a specified option cannot be found.<br/>
     *      ERR_MEMORY: Standard mode<br/>
     *      ERR_INVALID : Invalid object.<br/>
     */	
	public void addPageBegin() throws EposException {
		
		// Page-mode calls (area, direction, position, line, rectangle) belong between addPageBegin
		// and addPageEnd. Outside page mode the javadoc lists ERR_MEMORY for them.
		int result = eposAddPageBegin(mCommandHandle);
		
		if (result != EposException.SUCCESS) {
			throw new EposException(result);
		}
		
	}
	
    /**
     * Add printing page mode to the command buffer.
     * The specified objects in page mode will affect the settings added later.
     * 
     * @throws EposException
     *      An exception will be generated in case of the following:<br/>
     *      ERR_PARAM: Argument is invalid.<br/>
     *      ERR_NOT_FOUND: Token in a specified option cannot be found.<br/>
     *      ERR_SYSTEM: Memory allocation failure.<br/>
     *      ERR_INVALID : Invalid object.<br/>
     *      ERR_MEMORY : There is no buffer to print.<br/>
     */	
	public void addPageEnd() throws EposException {
		
		// The javadoc lists ERR_MEMORY when there is nothing buffered to print.
		int result = eposAddPageEnd(mCommandHandle);
		
		if (result != EposException.SUCCESS) {
			throw new EposException(result);
		}
	}

    /**
     * Add printable area in page mode to the command buffer.
     * The specified printable area in page mode will affect the objects added later.
     * 
     * @param x 
     *              Printing area X position(unit: dots, normally 203 dpi or 180 dpi)
     * @param y 
     *              Printing area Y position(unit: dots, normally 203 dpi or 180 dpi)
     * @param width 
     *              Printing area width(unit: dots, normally 203 dpi or 180 dpi)
     * @param height 
     *              Printing area height(unit: dots, normally 203 dpi or 180 dpi)
     *
     * @throws EposException
     *      An exception will be generated in case of the following:<br/>
     *      ERR_PARAM: Argument is invalid.<br/>
     *      ERR_NOT_FOUND: Token in a specified option cannot be found.<br/>
     *      ERR_MEMORY: Standard mode<br/>
     *      ERR_INVALID : Invalid object.<br/>
     */	
	public void addPageArea(int x, int y, int width, int height) throws EposException {
		int result = eposAddPageArea(mCommandHandle, x, y, width, height);
		
		if (result != EposException.SUCCESS) {
			throw new EposException(result);
		}
	}
	
    /**
     * Add the setting of page mode printing direction in the command buffer.
     * The printing direction in page mode that is set here will affect the objects added later.
     * 
     * @param direction 
     *              Printing direction(DIRECTION_LEFT_TO_RIGHT,<br/>
     *                                                   DIRECTION_BOTTOM_TO_TOP,<br/>
     *                                                   DIRECTION_RIGHT_TO_LEFT,<br/>
     *                                                   DIRECTION_TOP_TO_BOTTOM)
     * @throws EposException
     *      An exception will be generated in case of the following:<br/>
     *      ERR_PARAM: Argument is invalid.<br/>
     *      ERR_NOT_FOUND: Token in a specified option cannot be found.<br/>
     *      ERR_MEMORY: Standard mode<br/>
     *      ERR_INVALID : Invalid object.<br/>
     */	
	public void addPageDirection(int direction) throws EposException {
		int result = eposAddPageDirection(mCommandHandle, direction);
		
		if (result != EposException.SUCCESS) {
			throw new EposException(result);
		}
	}
	
    /**
     * Add absolute print position to page mode to the command buffer.
     * The absolute print position to page mode that is set here will affect the objects added later.
     * 
     * @param x 
     *              Absolute print position to page mode(unit: dots, normally 203 dpi or 180 dpi)
     * @param y 
     *              Absolute print position to page mode(unit: dots, normally 203 dpi or 180 dpi)
     * 
     * @throws EposException
     *      An exception will be generated in case of the following:<br/>
     *      ERR_PARAM: Argument is invalid.<br/>
     *      ERR_NOT_FOUND: Token in a specified option cannot be found.<br/>
     *      ERR_MEMORY: Standard mode<br/>
     *      ERR_INVALID : Invalid object.<br/>
     */	
	public void addPagePosition(int x, int y) throws EposException {
		int result = eposAddPagePosition(mCommandHandle, x, y);
		
		if (result != EposException.SUCCESS) {
			throw new EposException(result);
		}
	}
	
    /**
     * Add printing line in page mode to the command buffer.
     * The specified line in page mode will affect the settings added later.
     * 
     * @param x1 
     *              Start X position(unit: dots, normally 203 dpi or 180 dpi)
     * @param y1 
     *              Start Y posiption(unit: dots, normally 203 dpi or 180 dpi)
     * @param xn 
     *              End X position(unit: dots, normally 203 dpi or 180 dpi)
     * @param yn 
     *              End Y posiption(unit: dots, normally 203 dpi or 180 dpi)
     * @param width 
     *              Line widht(unit: dots, normally 203 dpi or 180 dpi)
     * 
     * @throws EposException
     *      An exception will be generated in case of the following:<br/>
     *      ERR_PARAM: Argument is invalid.<br/>
     *      ERR_NOT_FOUND: Token in a specified option cannot be found.<br/>
     *      ERR_MEMORY: Standard mode<br/>
     *      ERR_INVALID : Invalid object.<br/>
     */	
	public void addPageLine(int x1, int y1, int xn, int yn, int width) throws EposException {
		int result = eposAddPageLine(mCommandHandle, x1, y1, xn, yn, width);
		
		if (result != EposException.SUCCESS) {
			throw new EposException(result);
		}
	}
	
    /**
     * Add printing rectangle in page mode to the command buffer.
     * The specified rectangle in page mode will affect the settings added later.
     * 
     * @param x1 
     *              Start X position(unit: dots, normally 203 dpi or 180 dpi)
     * @param y1 
     *              Start Y posiption(unit: dots, normally 203 dpi or 180 dpi)
     * @param xn 
     *              End X position(unit: dots, normally 203 dpi or 180 dpi)
     * @param yn 
     *              End Y posiption(unit: dots, normally 203 dpi or 180 dpi)
     * @param width 
     *              Line width(unit: dots, normally 203 dpi or 180 dpi)
     * 
     * @throws EposException
     *      An exception will be generated in case of the following:<br/>
     *      ERR_PARAM: Argument is invalid.<br/>
     *      ERR_NOT_FOUND: Token in a specified option cannot be found.<br/>
     *      ERR_MEMORY: Standard mode<br/>
     *      ERR_INVALID : Invalid object.<br/>
     */	
	public void addPageRectangle(int x1, int y1, int xn, int yn, int width) throws EposException {
		int result = eposAddPageRectangle(mCommandHandle, x1, y1, xn, yn, width);
		
		if (result != EposException.SUCCESS) {
			throw new EposException(result);
		}
	}
	
    /**
     * Add the cut setting to the command buffer.
     * The specified cut will affect the objects added later
     * Use addFeedLine() to transport the paper, because the paper cannot be cut if a command is located at the cutting position.
     * 
     * @param cut 
     *              Cut type
     *              <ul>
     *              <li>CUT_NO_FEED</li>
     *              <li>CUT_FEED</li>
     *              <li>CUT_RESERVE</li>
     *              </ul>
     * @throws EposException
     *      An exception will be generated in case of the following:<br/>
     *      ERR_PARAM: Argument is invalid.<br/>
     *      ERR_INVALID : Invalid object.<br/>
     */	
	public void addCut(int cut) throws EposException {
		int result = eposAddCut(mCommandHandle, cut);
		
		if (result != EposException.SUCCESS) {
			throw new EposException(result);
		}
	}
	
    /**
     * Add the setting of pulse conditions to the command buffer.
     * Sets the conditions of the pulse with the arguments When set to on when specifying that。
     * Control signals should be sent to the drawer kick connector. 
     * Please check the specifications of the connected drawer to specify the pulse ON time。
     * 
     * @param drawerId 
     *              Drawer ID(DRAWER_1, DRAWER_2)
     * @param time 
     *              Pulse ON time(PULSE_100, PULSE_200, PULSE_300, PULSE_400, PULSE_500)
     * 
     * @throws EposException
     *      An exception will be generated in case of the following:<br/>
     *      ERR_PARAM: Argument is invalid.<br/>
     *      ERR_INVALID : Invalid object.<br/>
     */	
	public void addPulse(int drawerId, int time) throws EposException {
		// drawerId and time arrive in the native parameters named t1 and t2.
		int result = eposAddPulse(mCommandHandle, drawerId, time);
		
		if (result != EposException.SUCCESS) {
			throw new EposException(result);
		}
	}
	
    /**
     * Adds sound setting to the command buffer.
     * 
     * @param pattern 
     *              Sound pattern
     * @param repeat 
     *              Number of sounding repeats(1-100)
     *              
     * 
     * @throws EposException
     *      An exception will be generated in case of the following:<br/>
     *      ERR_PARAM: Argument is invalid.<br/>
     *      ERR_NOT_FOUND: Token in a specified option cannot be found.<br/>
     *      ERR_INVALID : Invalid object.<br/>
     */	
	public void addSound(int pattern, int repeat) throws EposException {
		// cycle defaults to PARAM_DEFAULT.
		addSound(pattern, repeat, PARAM_DEFAULT );
	}
	
    /**
     * Adds sound setting to the command buffer.
     * 
     * @param pattern 
     *              Sound pattern
     * @param repeat 
     *              Number of sounding repeats(1-100)
     * @param cycle 
     *              Sounding cycle(unit: 100 ms)
     *              
     * 
     * @throws EposException
     *      An exception will be generated in case of the following:<br/>
     *      ERR_PARAM: Argument is invalid.<br/>
     *      ERR_NOT_FOUND: Token in a specified option cannot be found.<br/>
     *      ERR_INVALID : Invalid object.<br/>
     */	
	public void addSound(int pattern, int repeat, int cycle) throws EposException {
		// repeat and cycle arrive in the native parameters named loop and interval.
		int result = eposAddSound(mCommandHandle, pattern, repeat, cycle);
		
		if (result != EposException.SUCCESS) {
			throw new EposException(result);
		}
	}
	
    /**
     * Add print commands to the command buffer.
     * 
     * @param data 
     *              Command data
     *              
     * 
     * @throws EposException
     *      An exception will be generated in case of the following:<br/>
     *      ERR_PARAM: Argument is invalid.<br/>
     *      ERR_INVALID : Invalid object.<br/>
     */	
	public void addCommand(byte[] data) throws EposException {
		if ( data == null)
		{
			throw new EposException(EposException.ERR_PARAM);
		}
		
		// The length comes from the array itself. An empty array is not rejected and is passed
		// with size 0.
		int size = data.length;
		
		int result = eposAddCommand(mCommandHandle, data, size);
		
		if (result != EposException.SUCCESS) {
			throw new EposException(result);
		}
	}
	
    /**
     * Add feed position in page mode to the command buffer.
     * Specify the feed velocity, and stop position in page mode.
     * 
     * @param feed 
     *              Feed position(FEED_PEELING, FEED_CUTTING, FEED_CURRENT_TOF, FEED_NEXT_TOF)
     *              
     * 
     * @throws EposException
     *      An exception will be generated in case of the following:<br/>
     *      ERR_PARAM: Argument is invalid.<br/>
     *      ERR_INVALID : Invalid object.<br/>
     */	
	public void addFeedPosition(int feed) throws EposException {
		int result = eposAddFeedPosition(mCommandHandle, feed);
		
		if (result != EposException.SUCCESS) {
			throw new EposException(result);
		}
	}
	
    /**
     * Sets the layout width and height, margin, etc.
     * 
     * @param type 
     *              Layout type(LAYOUT_RECEIPT, LAYOUT_LABEL, LAYOUT_LABEL_BM, LAYOUT_RECEIPT_BM)
     * @param width 
     *              Gap Distance between to mark and to mark(unit: dots, normally 203 dpi or 180 dpi)
     * @param height 
     *              Mark height(unit: dots, normally 203 dpi or 180 dpi)
     * @param distance 
     *              	Gap Distance between to mark and to mark(unit: dots, normally 203 dpi or 180 dpi)
     * @param mark 
     *              Mark to mark(unit: dots, normally 203 dpi or 180 dpi)
     * @param leftMargin 
     *              Left side width printable width(unit: dots, normally 203 dpi or 180 dpi)
     * @param printLength 
     *              Print length(unit: dots, normally 203 dpi or 180 dpi)
     * @throws EposException
     *      An exception will be generated in case of the following:<br/>
     *      ERR_PARAM: Argument is invalid.<br/>
     *      ERR_INVALID : Invalid object.<br/>
     */	
	public void addLayout(int type, int width, int height, int distance, int mark, int leftMargin, int printLength) throws EposException {
		// All seven values are passed through unchecked, in the same order as the native
		// parameters.
		int result = eposAddLayout(mCommandHandle, type, width, height, distance, mark, leftMargin, printLength);
		
		if (result != EposException.SUCCESS) {
			throw new EposException(result);
		}
	}

    /**
     * Get Total Memory Size
     * @param path
     *          File  path
     * @return total storage size but if Error occur return -1.
     */
    private static long getTotalMemorySize(File path) {
        // -1 marks a query that threw IllegalArgumentException. This keeps it distinct from the 0
        // that File returns for a path that names no partition. A null path is not caught here.
        long size = 0;
        
        try
        {
            size = path.getTotalSpace();
        }
        catch (IllegalArgumentException e)
        {
            size = -1;
        }
        
        return size;
    }
    
    /**
     * Get Free Memory Size
     * @param path
     *          File  path
     * @return free storage size but if Error occur return -1.
     */
    private static long getFreeMemorySize(File path) {
        // -1 marks a failed query, as in getTotalMemorySize. A null path throws
        // NullPointerException, which this method does not catch.
        long size = 0;
        
        try {
            size = path.getFreeSpace();
        } catch (IllegalArgumentException e) {
            size = -1;
        }
        
        return size;
    }
	
	
	/**
	 * These are entry points in the epos2 library. Their names and signatures must match its JNI
	 * symbols, or calls fail with UnsatisfiedLinkError. Each returns EposException.SUCCESS or an
	 * error code.
	 */
	private native int eposAddTextAlign(long cmdHandle, int value);
	private native int eposAddTextLineSpace(long cmdHandle, int value);
	private native int eposAddTextRotate(long cmdHandle, int value);
	private native int eposAddText(long cmdHandle, String data);
	private native int eposAddTextLang(long cmdHandle, int lang);
	private native int eposAddTextFont(long cmdHandle, int font);
	private native int eposAddTextSmooth(long cmdHandle, int smooth);
	/**
	 * dw and dh receive the width and height passed to addTextDouble.
	 */
	private native int eposAddTextDouble(long cmdHandle, int dw, int dh);
	private native int eposAddTextSize(long cmdHandle, int w, int h);
	private native int eposAddTextStyle(long cmdHandle, int reverse, int ul, int em, int color);
	private native int eposAddTextPosition(long cmdHandle, int value);
	
	private native int eposAddFeedUnit(long cmdHandle, int value);
	private native int eposAddFeedLine(long cmdHandle, int value);
	
	/**
	 * width and height are the full bitmap size, and dw and dh are the caller's region size. data
	 * holds b, g, r bytes, three per pixel.
	 */
	private native int eposAddImage(long cmdHandle, byte[] data, int width, int height, int x, int y, int dw, int dh, int color, int mode, int halftone, double brightness, int compress);
	/**
	 * key1 and key2 receive logoNumber and logoSize.
	 */
	private native int eposAddLogo(long cmdHandle, int key1, int key2);
	private native int eposAddBarcode(long cmdHandle, String data,int type,int hri,int font,int width,int height);
	private native int eposAddSymbol(long cmdHandle, String data, int type, int level, int width, int height, int size);
	
	private native int eposAddHLine(long cmdHandle, int x1, int x2, int linestyle);
	/**
	 * These receive x1 and x2 from addVLineBegin, matched by position despite the names.
	 */
	private native int eposAddVLineBegin(long cmdHandle, int type, int linestyle);
	private native int eposAddVLineEnd(long cmdHandle, int x, int linestyle);
	
	private native int eposAddPageBegin(long cmdHandle);
	private native int eposAddPageEnd(long cmdHandle);
	private native int eposAddPageArea(long cmdHandle, int x, int y, int dw, int dh);
	private native int eposAddPageDirection(long cmdHandle, int dir);
	private native int eposAddPagePosition(long cmdHandle, int x, int y);
	/**
	 * linestyle receives the width argument of addPageLine, and likewise for addPageRectangle
	 * below.
	 */
	private native int eposAddPageLine(long cmdHandle, int x1, int y1, int x2, int y2, int linestyle);
	private native int eposAddPageRectangle(long cmdHandle, int x1, int y1, int x2, int y2, int linestyle);

	private native int eposAddCut(long cmdHandle, int type);
	private native int eposAddPulse(long cmdHandle, int t1, int t2);
	
	private native int eposAddSound(long cmdHandle, int pattern, int loop, int interval);
	private native int eposAddFeedPosition(long cmdHandle, int feed);
	private native int eposAddCommand(long cmdHandle, byte[] data, int size);
	private native int eposAddLayout(long cmdHandle, int type, int width, int height, int distance, int mark, int leftMargin, int printLength);
	
	/**
	 * This writes the new handle into pCmdhandle[0] and returns SUCCESS or an error code.
	 */
	private native int eposCreateCommandBuffer(long[] pCmdhandle, String printerName, int lang);
	/**
	 * This is called only from finalize.
	 */
	private native int eposDeleteCommandBuffer(long cmdHandle);
	private native int eposClearCommandBuffer(long cmdHandle);
	/**
	 * This is called only from the three-argument constructor, before the buffer is created.
	 */
	private native int eposReadLogSettings(String logPath,String appName, String appVersion, String os, String osVersion, String model, String systemInfo, String applicationInfo);
}
