package com.epson.epos2.linedisplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.epson.epos2.ConnectionListener;
import com.epson.epos2.Epos2Exception;
import com.epson.epos2.storage.ConnectionInfo;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;

/**
 * Line Display Class
 *
 */
public class LineDisplay {
    public static final int FALSE = 0;

    public static final int TRUE = 1;
    /**
     * Default parameter value.
     */
    public static final int PARAM_DEFAULT = -2;
    /**
     * Parameter is not used.
     */
    public static final int PARAM_UNUSE = -4;
    /**
     * DM-D110
     */
    public static final int DM_D110 = 0;
    /**
     * DM-D30
     */
    public static final int DM_D30 = 2;
    /**
     * DM-D210
     */
    public static final int DM_D210 = 1;
    /**
     * DM-D70
     */
    public static final int DM_D70 = 3;
    //Language settings
    /**
     * English
     */
    public static final int LANG_EN = 0;
    /**
     * Japanese
     */
    public static final int LANG_JA = 1;

    public static final int LANG_MULTI = 7;

    public static final int ALL_ROWS = -12;

    public static final int EVEN_ROWS = -10;

    public static final int ODD_ROWS = -11;

    public static final int SCROLL_OVERWRITE = 0;

    public static final int SCROLL_VERTICAL = 1;

    public static final int SCROLL_HORIZONTAL = 2;

    /**
     * Layout mode 1
     */
    public static final int LAYOUT_MODE_1 = 0;
    /**
     * Layout mode 2
     */
    public static final int LAYOUT_MODE_2 = 1;
    /**
     * Layout mode 3
     */
    public static final int LAYOUT_MODE_3 = 2;
    /**
     * Layout mode 4
     */
    public static final int LAYOUT_MODE_4 = 3;
    /**
     * Layout mode 5
     */
    public static final int LAYOUT_MODE_5 = 4;
    /**
     * Layout mode 6
     */
    public static final int LAYOUT_MODE_6 = 5;
    /**
     * Layout mode 7
     */
    public static final int LAYOUT_MODE_7 = 6;
    /**
     * Layout mode 8
     */
    public static final int LAYOUT_MODE_8 = 7;
    /**
     * Layout mode 9
     */
    public static final int LAYOUT_MODE_9 = 8;
    /**
     * Layout mode 10
     */
    public static final int LAYOUT_MODE_10 = 9;
    /**
     * Layout mode 11
     */
    public static final int LAYOUT_MODE_11 = 10;
    /**
     * Layout mode 12
     */
    public static final int LAYOUT_MODE_12 = 11;
    /**
     * Layout mode 13
     */
    public static final int LAYOUT_MODE_13 = 12;
    /**
     * Layout mode 14
     */
    public static final int LAYOUT_MODE_14 = 13;
    /**
     * Layout mode 15
     */
    public static final int LAYOUT_MODE_15 = 14;
    /**
     * Landscape layout mode 1
     */
    public static final int LANDSCAPE_LAYOUT_MODE_1 = 15;
    /**
     * Landscape layout mode 2
     */
    public static final int LANDSCAPE_LAYOUT_MODE_2 = 16;
    /**
     * Landscape layout mode 3
     */
    public static final int LANDSCAPE_LAYOUT_MODE_3 = 17;
    /**
     * Landscape layout mode 4
     */
    public static final int LANDSCAPE_LAYOUT_MODE_4 = 18;
    /**
     * Landscape layout mode 5
     */
    public static final int LANDSCAPE_LAYOUT_MODE_5 = 19;
    /**
     * Portrait layout mode 1
     */
    public static final int PORTRAIT_LAYOUT_MODE_1 = 20;
    /**
     * Portrait layout mode 2
     */
    public static final int PORTRAIT_LAYOUT_MODE_2 = 21;
    /**
     * Portrait layout mode 3
     */
    public static final int PORTRAIT_LAYOUT_MODE_3 = 22;
    /**
     * Portrait layout mode 4
     */
    public static final int PORTRAIT_LAYOUT_MODE_4 = 23;
    /**
     * Portrait layout mode 5
     */
    public static final int PORTRAIT_LAYOUT_MODE_5 = 24;
    /**
     * Portrait layout mode 6
     */
    public static final int PORTRAIT_LAYOUT_MODE_6 = 25;
    /**
     * Portrait layout mode 7
     */
    public static final int PORTRAIT_LAYOUT_MODE_7 = 26;

    /**
     * The cursor is turned off.
     */
    public static final int CURSOR_NONE = 0;
    /**
     * Underline cursor.
     */
    public static final int CURSOR_UNDERLINE = 1;
    //Number of brightness adjustment levels
    /**
     * Brightness 20%.
     */
    public static final int BRIGHTNESS_20 = 0;
    /**
     * Brightness 40%.
     */
    public static final int BRIGHTNESS_40 = 1;
    /**
     * Brightness 60%.
     */
    public static final int BRIGHTNESS_60 = 2;
    /**
     * Brightness 100%.
     */
    public static final int BRIGHTNESS_100 = 3;
    /**
     * Marquee walk mode.
     */
    public static final int MARQUEE_WALK = 0;

    /**
     * Marquee place mode.
     */
    public static final int MARQUEE_PLACE = 1;
    /**
     * Moves the cursor to the top left.
     */
    public static final int MOVE_TOP_LEFT = 0;
    /**
     * Moves the cursor to the top right.
     */
    public static final int MOVE_TOP_RIGHT = 1;
    /**
     * Moves the cursor to the bottom left.
     */
    public static final int MOVE_BOTTOM_LEFT = 2;
    /**
     * Moves the cursor to the bottom right.
     */
    public static final int MOVE_BOTTOM_RIGHT = 3;
    /**
     * QR code model 1.
     */
    public static final int SYMBOL_QRCODE_MODEL_1 = 2;
    /**
     * QR code model 2.
     */
    public static final int SYMBOL_QRCODE_MODEL_2 = 3;
    /**
     * Error correction level L in QR code.
     */
    public static final int LEVEL_L = 9;
    /**
     * Error correction level M in QR code.
     */
    public static final int LEVEL_M = 10;
    /**
     * Error correction level Q in QR code.
     */
    public static final int LEVEL_Q = 11;
    /**
     * Error correction level H in QR code.
     */
    public static final int LEVEL_H = 12;
    /**
     * Reconnecting.
     */
    public static final int EVENT_RECONNECTING = 0;
    /**
     * Reconnected.
     */
    public static final int EVENT_RECONNECT = 1;
    /**
     * Disconnected.
     */
    public static final int EVENT_DISCONNECT = 2;

    /**
     * Crop limits for convertBinaryData: 800x480 when the image is at least as wide as tall,
     * 480x800 otherwise.
     */
    private static final int LANDSCAPE_WIDTH_MAX = 800;

    private static final int LANDSCAPE_HEIGHT_MAX = 480;

    private static final int PORTRAIT_WIDTH_MAX = 480;

    private static final int PORTRAIT_HEIGHT_MAX = 800;

    /**
     * Result code logged for a successful return.
     */
    private static final int NO_EXCEPTION = 0;

    /**
     * Logged when getStatus gets null from the native layer.
     */
    private static final int RETURN_NULL = 257;

    /**
     * Logged by getAdmin and getLocation when they return an empty or null string.
     */
    private static final int RETURN_NULL_CHARACTER = 256;

    /**
     * checkBinaryType results. UNKNOWN makes addRegisterDownloadImage fail with 1 and
     * convertBinaryData throw.
     */
    private static final int BINARY_TYPE_UNKNOWN = 0;

    private static final int BINARY_TYPE_JPEG = 1;

    private static final int BINARY_TYPE_PNG = 2;

    // Line Display handle(_DisplayInstance pointer)
    private long mDisplayHandle = 0;

    /**
     * Image bytes for the download-image path. addRegisterDownloadImage assigns the caller's
     * array, and convertBinaryData replaces it with the re-encoded bytes. It is static, so every
     * instance shares it.
     */
    private static byte[] imageData;

    /**
     * Last connection value read by getStatus. It is static and shared by all instances.
     */
    private static int connection;
    // Private Fields
    private Context mContext = null;
    /**
     * Stored only while a handle exists; read by onDispReceive on native callbacks.
     */
    private ReceiveListener mReceiveListener;
    private ConnectionListener mConnectionListener;

    // Wrapper APIs
    protected native int nativeEpos2DspAddText(long handle, String text, long x,
    										   long y, int lang, long width, long height, long font);
    
    /**
     * May return null; getStatus passes that on to its caller.
     */
    protected native DisplayStatusInfo nativeEpos2GetStatus(long handle);
    protected native int nativeEpos2AddBackgroundColor(long handle, long red, long green, long blue, long alpha);
    protected native int nativeEpos2AddClearCurrentTextArea(long handle);
    protected native int nativeEpos2AddClearCurrentWindow(long handle);
    protected native int nativeEpos2AddCommand(long handle, byte[] data);
    protected native int nativeEpos2AddCreateScreen(long handle, int clearflag);
    protected native int nativeEpos2AddCreateScreenCustom(long handle, int clearflag, long x, long y);
    protected native int nativeEpos2AddCreateTextArea(long handle, long areaid, long x, long y, long width, long height,
            int scroll);
    protected native int nativeEpos2AddCreateWindow(long handle, long wndNo, long x, long y, long width, long height,
            int clearflag);
    protected native int nativeEpos2AddDestroyTextArea(long handle, long areaid);
    protected native int nativeEpos2AddDestroyWindow(long handle, long wndNo);
    protected native int nativeEpos2AddDspClearImage(long handle);
    protected native int nativeEpos2AddDspClearSymbol(long handle);
    protected native int nativeEpos2AddDspDownloadImage(long handle, long imageno, long x, long y, long width, long height,
            long color);
    protected native int nativeEpos2AddDspNVImage(long handle, long imageno, long x, long y, long width, long height,
            long color);
    protected native int nativeEpos2AddDspRegisterDownloadImage(long handle, byte[] imageData, long imageNo, long color);
    protected native int nativeEpos2AddDspSymbol(long handle, String symbolData, int type, int level, long width,
            long height, long x, long y, int alignment);
    protected native int nativeEpos2AddInitialize(long handle);
    protected native int nativeEpos2AddMarqueeText(long handle, String text, int format, long unitWait, long repeatWait,
            long repeatCount, int lang);
    protected native int nativeEpos2AddMoveCursorPosition(long handle, int cursorDirection);
    protected native int nativeEpos2AddReverseText(long handle, String data);
    protected native int nativeEpos2AddReverseTextLang(long handle, String data, int lang);
    protected native int nativeEpos2AddReverseTextPosition(long handle, String text, long x, long y);
    protected native int nativeEpos2AddReverseTextPositionLang(long handle, String text, long x, long y, int lang);
    protected native int nativeEpos2AddSetBlink(long handle, long time);
    protected native int nativeEpos2AddSetBrightness(long handle, int brightness);
    protected native int nativeEpos2AddSetCurrentTextArea(long handle, long areaid);
    protected native int nativeEpos2AddSetCurrentWindow(long handle, long wndNo);
    protected native int nativeEpos2AddSetCursorPosition(long handle, long x, long y);
    protected native int nativeEpos2AddSetCursorType(long handle, int type);
    protected native int nativeEpos2AddShowClock(long handle);
    protected native int nativeEpos2AddStartSlideShow(long handle, long interval);
    protected native int nativeEpos2AddStopSlideShow(long handle);
    protected native int nativeEpos2ClearCommandBuffer(long handle);
    private native int nativeEpos2Connect(long handle, String target, long interval, Object encn);
    /**
     * Writes the new handle into displayHandle[0]. initializeDisplayInstance treats any non-zero
     * return as failure.
     */
    private native int nativeEpos2CreateHandle(int deviceType, long[] displayHandle);
    private native int nativeEpos2DestroyHandle(long handle);
    private native int nativeEpos2Disconnect(long handle);
    protected native String nativeEpos2GetAdmin(long handle);
    protected native String nativeEpos2GetLocation(long handle);
    protected native int nativeEpos2SendData(long handle);
    static {
        // Load libraries
        try {
            // Only NoClassDefFoundError is caught here; an UnsatisfiedLinkError from loading the
            // library propagates out of class initialization.
            System.loadLibrary("epos2");
        } catch (NoClassDefFoundError e) {

        }
        // The shared connection cache starts at 0 when the class loads.
        connection = 0;
    }

    /**
     * <p>Creates and returns the specified Line Display instance.</p>
     *
     * @param modelName Specifies the model of display.
     * @param context The application's context.
     * @throws Epos2Exception
     */
    public LineDisplay(int modelName, Context context) throws Epos2Exception {
        // Logging must be set up first. Until then every log helper fails silently, so the call
        // log on the next line depends on this order.
        initializeOuputLogFunctions(context);
        outputLogCallFunction("LineDisplay", modelName, context);
        ConnectionInfo.setStoragePath(context);
        // The native environment is initialized through reflection. Any failure here is only
        // logged and printed, and construction still goes on to create the handle.
        try {
            // Call NativeInitializer initializeNativeEnv method
            Class<?> classNativeInitializer = Class.forName("com.epson.epos2.NativeInitializer");
            Method methodInitializeNativeEnv = classNativeInitializer.getDeclaredMethod(
                    "initializeNativeEnv", Context.class);
            methodInitializeNativeEnv.setAccessible(true);
            methodInitializeNativeEnv.invoke(classNativeInitializer, context);

        } catch (Exception e) {
            outputException("LineDisplay", e);
            e.printStackTrace();
        }

        // Kept for connect, which hands it to the native layer.
        mContext = context;

        // If native handle creation fails, the Epos2Exception leaves the constructor and no
        // instance is returned.
        initializeDisplayInstance(modelName);
        outputLogReturnFunction("LineDisplay", NO_EXCEPTION, modelName, context);
    }

    /**
     * <p>Detects whether the binary is JPEG or PNG data.</p>
     */
    private int checkBinaryType(byte[] binary, int size) {
        // Defaults to unknown; a later match overwrites it.
        int binaryType = BINARY_TYPE_UNKNOWN;

        // Null data, or a size under 5 bytes, is always unknown, which also keeps the index reads
        // below inside the array. The check trusts size, so callers pass the real array length.
        if ((binary == null) || (size <= 0) || !(size > 4)) {
            return binaryType;
        }

        // JPEG data begins with the SOI marker FF D8.
        if ((binary[0] == (byte)0xFF) && (binary[1] == (byte)0xD8)) {
            binaryType = BINARY_TYPE_JPEG;
        }

        // Only the first four bytes of the PNG signature are compared. Both checks cannot match
        // the same data, since they disagree on byte 0.
        if (
                (binary[0] == (byte)0x89) && (binary[1] == 0x50) && (binary[2] == 0x4E) && (binary[3] == 0x47)
           ) {
            binaryType = BINARY_TYPE_PNG;
        }

        return binaryType;
    }
    /**
     * <p>Crops the image to the display size and re-encodes it into imageData.</p>
     */
    private void convertBinaryData(int binaryType, byte[] binary) throws Exception{
        // An unknown type or a null array throws here, before the try, as a plain Exception.
        // addRegisterDownloadImage reports it as 255.
        if ((binaryType == BINARY_TYPE_UNKNOWN) || (binary == null)) {
            outputLogInfo("createBinaryData ERR_PARAM");
            throw new Exception();
        }
        try {
            byte[] convertData = binary;
            int width = 0;
            int height = 0;
            boolean hit_minus = false;

            // BitmapFactory returns null for bytes it cannot decode, even when the header bytes
            // matched. The next line then throws NullPointerException, which the catch below
            // rewraps, so a corrupt image ends as error 255 in addRegisterDownloadImage.
            Bitmap dispBitmap = BitmapFactory.decodeByteArray(binary, 0, binary.length);
            height = dispBitmap.getHeight();
            width  = dispBitmap.getWidth();

            // Square images count as landscape. Each side is clamped on its own, so the result is
            // a crop, not a scale. A 1024x768 image becomes 800x480, a 600x1000 portrait image
            // becomes 480x800, and a 300x200 image stays 300x200.
            if (height <= width) {
                if (height > LANDSCAPE_HEIGHT_MAX) {
                    height = LANDSCAPE_HEIGHT_MAX;
                }
                if (width > LANDSCAPE_WIDTH_MAX) {
                    width = LANDSCAPE_WIDTH_MAX;
                }
            } else if (height > width) {
                if (height > PORTRAIT_HEIGHT_MAX) {
                    height = PORTRAIT_HEIGHT_MAX;
                }
                if (width > PORTRAIT_WIDTH_MAX) {
                    width = PORTRAIT_WIDTH_MAX;
                }
            }


            // Converting binary image data
            if (binaryType == BINARY_TYPE_JPEG) {
                // Only JPEG output is forced to an even width. A 799-pixel-wide JPEG is cut to
                // 798, a 1-pixel-wide one keeps width 1 and is re-encoded as PNG below, and a
                // width below 1 is rejected.
                if (width < 1) {
                    outputLogInfo("createBinaryData ERR_PARAM");
                    throw new Exception();
                }
                if (width == 1){
                	hit_minus = true;
                	width = 1;
                }
                else if (width%2 != 0){
                	width--;
                }
            }

            // Crops from the top-left corner, dropping pixels right of width and below height.
            // Width and height never exceed the decoded bitmap's size, which createBitmap
            // requires.
            Bitmap resizeBitmap = Bitmap.createBitmap(dispBitmap, 0, 0, width, height);
            ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

            switch (binaryType) {
            case BINARY_TYPE_PNG:
            	// The quality argument is ignored for PNG, which is lossless, so 0 does not lower
            	// the output quality.
            	resizeBitmap.compress(Bitmap.CompressFormat.PNG, 0, byteStream);
                convertData = byteStream.toByteArray();
                break;
            case BINARY_TYPE_JPEG:
            	// A 1-pixel-wide JPEG cannot be made even, so its output is PNG bytes while the
            	// caller's binaryType still says JPEG.
            	if(hit_minus == true){
            		resizeBitmap.compress(Bitmap.CompressFormat.PNG, 0, byteStream);
                    convertData = byteStream.toByteArray();
                    break;
            	}else{
            		// JPEG is always re-encoded at quality 80, so even an image already within the
            		// size limits is recompressed and its bytes change.
            		resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteStream);
                    convertData = byteStream.toByteArray();
                    break;
            	}
            default:
                outputLogInfo("createBinaryData ERR_PARAM");
                throw new Exception();
            }
            // The shared static buffer is replaced only after encoding succeeded. On any failure
            // imageData keeps what it held before the call, which in addRegisterDownloadImage is
            // the caller's original array.
            imageData = convertData;

        } catch (Exception e) {
            // Every failure inside the try leaves as a plain Exception wrapping the cause,
            // including the rejections thrown above.
            outputLogInfo("createBinaryData(Exception)", e);
            throw new Exception(e);
        }

    }
    /**
     * <p>Builds a hex dump of the image header for logging.</p>
     */
    private StringBuffer createBinaryString(int binaryType, byte[] binary) {

        // Null input yields an empty buffer, never null, so the caller can log the result without
        // checking it.
        if (binary == null) {
            outputLogInfo("createBinaryString ERR_PARAM");
            return new StringBuffer("");
        }

        StringBuffer binaryString = new StringBuffer();
        try {
            int outputLength = 0;
            int binaryLength = binary.length;


            // PNG dumps a fixed 32 bytes, or nothing when the data is 32 bytes or shorter. Any
            // type other than PNG or JPEG also dumps nothing.
            if (binaryType == BINARY_TYPE_PNG) {
                outputLength = 32;
                if (binaryLength <= 32) {
                    outputLength = 0;
                }

            }
            else if (binaryType == BINARY_TYPE_JPEG) {
                // Dump up to the end of the SOF0 header
                for (int i = 0; i < binaryLength; i++) {
                    // Stops at the first FF C0 pair and dumps from the start of the data to 20
                    // bytes past the start of that marker. Example: a marker at index 158 gives
                    // outputLength 178, so bytes 0 to 177 are logged. If those 20 bytes run past
                    // the end, or no marker exists, nothing is dumped.
                    if (binary[i] == (byte)0xff) {
                        // The bounds check keeps a trailing FF byte from reading past the array.
                        if (((i + 1) < binaryLength) &&
                        		(binary[i + 1] == (byte)0xc0)) {
                        	outputLength = i + 20;
                            if (outputLength > binaryLength) {
                                outputLength = 0;
                                break;
                            }
                            break;
                        }
                    }
                }
            }

            for (int point = 0; point < outputLength; point++) {
                // Each byte becomes two uppercase hex digits and a space, three characters per
                // byte, so 32 bytes give 96 characters. Bytes above 0x7F print as their unsigned
                // value, so (byte)0xFF prints FF.
                binaryString.append(String.format("%02X ", binary[point]));
            }


        } catch (Exception e) {
            // Formatting errors are only logged, and the partial dump built so far is still
            // returned.
            outputLogInfo("createBinaryString(Exception)", e);
        }

        return binaryString;

    }
    /**
     * <p>Initialize Line Display instance</p>
     *
     * @param modelName Specifies the model of display.
     * @throws Epos2Exception
     */
    protected void initializeDisplayInstance(int modelName) throws Epos2Exception {

        // One-element array the native call fills with the new handle.
        long[] displayHandle = new long[1];

        int result = nativeEpos2CreateHandle(modelName, displayHandle);

        // A non-zero native result becomes the exception's status code, and mDisplayHandle stays
        // 0.
        if (result != 0) {
            throw new Epos2Exception(result);
        }

        mDisplayHandle = displayHandle[0];

        // From here only mDisplayHandle holds the handle value.
        displayHandle[0] = 0;

    }

    @Override
    protected void finalize() throws Throwable {
        // The listeners are dropped before the native teardown, so a callback arriving during
        // disconnect finds null and is not delivered.
        outputLogCallFunction("finalize");
        // Release the interface for the message
        // receive event and connection event
        mReceiveListener = null;
        mConnectionListener = null;

        try {
            // Release memory for driver
            if (mDisplayHandle != 0) {
                // Disconnect runs before destroy, and both results are ignored. Zeroing the handle
                // afterwards makes a second finalize skip this block and makes every checkHandle
                // call fail with 255.
                nativeEpos2Disconnect(mDisplayHandle);
                nativeEpos2DestroyHandle(mDisplayHandle);
                mDisplayHandle = 0;
            }
        }
        finally {
            // Call finalize()
            super.finalize();
        }
        // Reached only if the native calls and super.finalize() do not throw.
        outputLogReturnFunction("finalize", NO_EXCEPTION);
    }

    /**
     * <p>Connects to the Line Display.</p>
     *
     * @param target Display target.
     * @param timeout Specifies the amount of time to wait for connection before timing out.
     * @throws Epos2Exception
     */
    public void connect(String target, int timeout) throws Epos2Exception {
        outputLogCallFunction("connect", target, timeout);
        try {
            // A null target is rejected with code 1 before the handle check, so it is reported
            // even on an instance without a handle.
            if (target == null) {
                throw new Epos2Exception(1);
            }

            checkHandle();

            // timeout widens to long, and the context goes to the native side as a plain Object.
            int result = nativeEpos2Connect(mDisplayHandle, target, timeout, mContext);

            if (result != 0) {
                throw new Epos2Exception(result);
            }
        }
        catch (Epos2Exception e) {
            // Logged and rethrown unchanged, so the caller sees the original status code.
            outputException("connect", e);
            outputLogReturnFunction("connect", e.getErrorStatus(), target, timeout);
            throw e;
        }

        outputLogReturnFunction("connect", NO_EXCEPTION, target, timeout);
    }

    /**
     * <p>Disconnects from the Line Display.</p>
     *
     * @throws Epos2Exception
     */
    public void disconnect() throws Epos2Exception {
        outputLogCallFunction("disconnect");
        try {
            checkHandle();

            // The handle survives disconnect; only finalize destroys it.
            int result = nativeEpos2Disconnect(mDisplayHandle);
            if (result != 0) {
                throw new Epos2Exception(result);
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
     * <p>Checks if the handle is valid.</p>
     *
     * @throws Epos2Exception The handle is invalid
     */
    protected void checkHandle() throws Epos2Exception {
        // Zero means handle creation never succeeded or finalize already released it. Every add
        // method, connect, disconnect and sendData fail here with code 255.
        if (mDisplayHandle == 0) {
            throw new Epos2Exception(255);
        }
    }

    /**
     * <p>Sends the buffered display data to the Line Display.</p>
     *
     * @throws Epos2Exception
     */
    public void sendData() throws Epos2Exception {
        outputLogCallFunction("sendData");
        try {

            checkHandle();

            int result = nativeEpos2SendData(mDisplayHandle);

            if (result != 0) {
                throw new Epos2Exception(result);
            }
        }
        catch (Epos2Exception e) {
            outputException("sendData", e);
            outputLogReturnFunction("sendData", e.getErrorStatus());
            throw e;
        }
        outputLogReturnFunction("sendData", NO_EXCEPTION);
    }

    // Status
    /**
     * <p>Retrieves the Line Display status.</p>
     *
     * @return DisplayStatusInfo Display status instance
     */
    public DisplayStatusInfo getStatus() {
        outputLogCallFunction("getStatus");
        DisplayStatusInfo statusInfo = null;
        // There is no handle check here. The native status call runs even with handle 0, and a
        // null result is returned unchanged.
        statusInfo = nativeEpos2GetStatus(mDisplayHandle);
        if (statusInfo != null) {
            // The connection value is cached in the static field, which all instances share.
            connection = statusInfo.getConnection();
            outputLogReturnFunction("getStatus", NO_EXCEPTION, "connection->" + connection);
        }
        else {
            outputLogReturnFunction("getStatus", RETURN_NULL);
        }
        return statusInfo;
    }

    // Clearing the command buffer
    /**
     * <p>Clears data that is stored in the internal buffer.</p>
     */
    public void clearCommandBuffer() {
        outputLogCallFunction("clearCommandBuffer");
        // Unlike the add methods this never throws. Without a handle it does nothing, and the
        // native result is ignored.
        if (mDisplayHandle != 0) {
            nativeEpos2ClearCommandBuffer(mDisplayHandle);
        }
        outputLogReturnFunction("clearCommandBuffer", NO_EXCEPTION);
    }
    /**
     * <p>Adds an initialize command.</p>
     *
     * @throws Epos2Exception
     */
    public void addInitialize() throws Epos2Exception {
        outputLogCallFunction("addInitialize");

        try {
            checkHandle();

            // Every add wrapper has this shape: check the handle, call native, turn a non-zero
            // result into an Epos2Exception carrying that code, then log and rethrow.
            int result = nativeEpos2AddInitialize(mDisplayHandle);

            if (result != 0) {
                throw new Epos2Exception(result);
            }
        }
        catch (Epos2Exception e) {
            outputException("addInitialize", e);
            outputLogReturnFunction("addInitialize", e.getErrorStatus());
            throw e;
        }

        outputLogReturnFunction("addInitialize", NO_EXCEPTION);
    }
    /**
     * <p>Creates a window with these parameters.</p>
     *
     * @param wndNo Window number
     * @param x Horizontal position
     * @param y Vertical position
     * @param width Window width
     * @param height Window height
     * @param fontType Display format
     * @throws Epos2Exception
     */
    public void addCreateWindow(int wndNo, int x, int y, int width, int height, int fontType)
            throws Epos2Exception {
        outputLogCallFunction("addCreateWindow", wndNo, x, y, width, height, fontType);
        try {
            checkHandle();

            int result = nativeEpos2AddCreateWindow(mDisplayHandle, wndNo, x, y, width, height, fontType);

            if (result != 0) {
                throw new Epos2Exception(result);
            }

        }
        catch (Epos2Exception e) {
            outputException("addCreateWindow", e);
            outputLogReturnFunction("addCreateWindow", e.getErrorStatus(), wndNo, x, y,
                    width, height, fontType);
            throw e;
        }

        outputLogReturnFunction("addCreateWindow", NO_EXCEPTION, wndNo, x, y, width,
                height, fontType);
    }
    /**
     * <p>Destroys the specified window.</p>
     *
     * @param wndNo Window number
     * @throws Epos2Exception
     */
    public void addDestroyWindow(int wndNo)
            throws Epos2Exception {
        outputLogCallFunction("addDestroyWindow", wndNo);

        try {
            checkHandle();

            int result = nativeEpos2AddDestroyWindow(mDisplayHandle, wndNo);

            if (result != 0) {
                throw new Epos2Exception(result);
            }

        }
        catch (Epos2Exception e) {
            outputException("addDestroyWindow", e);
            outputLogReturnFunction("addDestroyWindow", e.getErrorStatus(), wndNo);
            throw e;
        }

        outputLogReturnFunction("addDestroyWindow", NO_EXCEPTION, wndNo);
    }
    /**
     * <p>Selects the specified window as the current window.</p>
     *
     * @param wndNo Window number
     * @throws Epos2Exception
     */
    public void addSetCurrentWindow(int wndNo)
            throws Epos2Exception {
        outputLogCallFunction("addSetCurrentWindow", wndNo);

        try {
            checkHandle();

            int result = nativeEpos2AddSetCurrentWindow(mDisplayHandle, wndNo);

            if (result != 0) {
                throw new Epos2Exception(result);
            }

        }
        catch (Epos2Exception e) {
            outputException("addSetCurrentWindow", e);
            outputLogReturnFunction("addSetCurrentWindow", e.getErrorStatus(), wndNo);
            throw e;
        }

        outputLogReturnFunction("addSetCurrentWindow", NO_EXCEPTION, wndNo);
    }
    /**
     * <p>Clears the current window.</p>
     *
     * @throws Epos2Exception
     */
    public void addClearCurrentWindow()
            throws Epos2Exception {
        outputLogCallFunction("addClearCurrentWindow");
        try {

            checkHandle();

            int result = nativeEpos2AddClearCurrentWindow(mDisplayHandle);

            if (result != 0) {
                throw new Epos2Exception(result);
            }
        }
        catch (Epos2Exception e) {
            outputException("addClearCurrentWindow", e);
            outputLogReturnFunction("addClearCurrentWindow", e.getErrorStatus());
            throw e;
        }

        outputLogReturnFunction("addClearCurrentWindow", NO_EXCEPTION);
    }
    /**
     * <p>Moves the cursor to the specified position in the current window.</p>
     *
     * @param x Horizontal position
     * @param y Vertical position
     * @throws Epos2Exception
     */
    public void addSetCursorPosition(int x, int y)
            throws Epos2Exception {
        outputLogCallFunction("addSetCursorPosition", x, y);
        try {
            checkHandle();

            int result = nativeEpos2AddSetCursorPosition(mDisplayHandle, x, y);

            if (result != 0) {
                throw new Epos2Exception(result);
            }
        }
        catch (Epos2Exception e) {
            outputException("addSetCursorPosition", e);
            outputLogReturnFunction("addSetCursorPosition", e.getErrorStatus(), x, y);
            throw e;
        }

        outputLogReturnFunction("addSetCursorPosition", NO_EXCEPTION, x, y);
    }
    /**
     * <p>Moves the cursor in the specified direction.</p>
     *
     * @param direction Specifies the direction of the move.<br>
     * LineDisplay.MOVE_TOP_LEFT <br>
     * LineDisplay.MOVE_TOP_RIGHT <br>
     * LineDisplay.MOVE_BOTTOM_LEFT <br>
     * LineDisplay.MOVE_BOTTOM_RIGHT<br>
     * @throws Epos2Exception
     */
    public void addMoveCursorPosition(int direction)
            throws Epos2Exception {
        outputLogCallFunction("addMoveCursorPosition", direction);

        try {
            checkHandle();

            int result = nativeEpos2AddMoveCursorPosition(mDisplayHandle, direction);

            if (result != 0) {
                throw new Epos2Exception(result);
            }

        }
        catch (Epos2Exception e) {
            outputException("addMoveCursorPosition", e);
            outputLogReturnFunction("addMoveCursorPosition", e.getErrorStatus(), direction);
            throw e;
        }

        outputLogReturnFunction("addMoveCursorPosition", NO_EXCEPTION, direction);
    }
    /**
     * <p>Sets the cursor type.</p>
     *
     * @param cursorType Cursor type <br>
     * LineDisplay.CURSOR_NONE <br>
     * LineDisplay.CURSOR_UNDERLINE <br>
     * @throws Epos2Exception
     */
    public void addSetCursorType(int cursorType)
            throws Epos2Exception {
        outputLogCallFunction("addSetCursorType", cursorType);

        try {
            checkHandle();

            int result = nativeEpos2AddSetCursorType(mDisplayHandle, cursorType);

            if (result != 0) {
                throw new Epos2Exception(result);
            }

        }
        catch (Epos2Exception e) {
            outputException("addSetCursorType", e);
            outputLogReturnFunction("addSetCursorType", e.getErrorStatus(), cursorType);
            throw e;
        }

        outputLogReturnFunction("addSetCursorType", NO_EXCEPTION, cursorType);
    }
    /**
     * <p>Displays text at the current cursor position.</p>
     *
     * @param data Data (String)
     * @throws Epos2Exception
     */
    public void addText(String data) throws Epos2Exception {
        outputLogCallFunction("addText", data);
        try {
            checkHandle();

            // Passes PARAM_UNUSE for every omitted argument. A failure in the seven-argument
            // overload is logged there and again here before it is rethrown.
            addText(data, PARAM_UNUSE, PARAM_UNUSE, PARAM_UNUSE, PARAM_UNUSE, PARAM_UNUSE, PARAM_UNUSE);
        }
        catch (Epos2Exception e) {
            outputException("addText", e);
            outputLogReturnFunction("addText", e.getErrorStatus(), data);
            throw e;
        }
        outputLogReturnFunction("addText", NO_EXCEPTION, data);
    }
    /**
     * <p>Displays text at the current cursor position.</p>
     *
     * @param data Data (String)
     * @param language Language<br>
     * LineDisplay.LANG_EN <br>
     * LineDisplay.LANG_JA <br>
     * @throws Epos2Exception
     */
    public void addText(String data, int language) throws Epos2Exception {
        outputLogCallFunction("addText", data, language);
        try {
            checkHandle();

            // language goes in the fourth position, and the position and font arguments stay
            // PARAM_UNUSE.
            addText(data, PARAM_UNUSE, PARAM_UNUSE, language, PARAM_UNUSE, PARAM_UNUSE, PARAM_UNUSE);
        }
        catch (Epos2Exception e) {
            outputException("addText", e);
            outputLogReturnFunction("addText", e.getErrorStatus(), data, language);
            throw e;
        }
        outputLogReturnFunction("addText", NO_EXCEPTION, data, language);
    }
    /**
     * <p>Displays text at the specified position.</p>
     *
     * @param data Data (String)
     * @param x Horizontal position
     * @param y Vertical position
     * @throws Epos2Exception
     */
    public void addText(String data, int x, int y)
            throws Epos2Exception {
        outputLogCallFunction("addText", data, x, y);

        try {
            checkHandle();

            // Only the position is set; language, size and font stay PARAM_UNUSE.
            addText(data, x, y, PARAM_UNUSE, PARAM_UNUSE, PARAM_UNUSE, PARAM_UNUSE);
        }
        catch (Epos2Exception e) {
            outputException("addText", e);
            outputLogReturnFunction("addText", e.getErrorStatus(), data, x, y);
            throw e;
        }

        outputLogReturnFunction("addText", NO_EXCEPTION, data, x, y);
    }
    /**
     * <p>Displays text at the specified position.</p>
     *
     * @param data Data (String)
     * @param x Horizontal position
     * @param y Vertical position
     * @param language Language<br>
     * LineDisplay.LANG_EN <br>
     * LineDisplay.LANG_JA <br>
     * @throws Epos2Exception
     */
    public void addText(String data, int x, int y, int language)
            throws Epos2Exception {
        outputLogCallFunction("addText", data, x, y, language);
        try {
            checkHandle();

            addText(data, x, y, language, PARAM_UNUSE, PARAM_UNUSE, PARAM_UNUSE);
        }
        catch (Epos2Exception e) {
            outputException("addText", e);
            outputLogReturnFunction("addText", e.getErrorStatus(), data, x, y, language);
            throw e;
        }

        outputLogReturnFunction("addText", NO_EXCEPTION, data, x, y, language);
    }
    /**
     * <p>Displays text at the specified position.</p>
     *
     * @param data Data (String)
     * @param x Horizontal position
     * @param y Vertical position
     * @param language Language<br>
     * LineDisplay.LANG_EN <br>
     * LineDisplay.LANG_JA <br>
     * @param width the font of width.
     * @param height the font of height.
     * @param font  the settings of font.
     * @throws Epos2Exception
     */
    public void addText(String data, int x, int y, int language, int width, int height, int font)
            throws Epos2Exception {
        outputLogCallFunction("addText", data, x, y, language, width, height, font);
        try {
            checkHandle();

            // The only addText overload that calls native; the shorter overloads fill its gaps
            // with PARAM_UNUSE.
            int result = nativeEpos2DspAddText(mDisplayHandle, data, x, y, language, width, height, font);

            if (result != 0) {
                throw new Epos2Exception(result);
            }
        }
        catch (Epos2Exception e) {
            outputException("addText", e);
            outputLogReturnFunction("addText", e.getErrorStatus(), data, x, y, language, width, height, font);
            throw e;
        }
        outputLogReturnFunction("addText", NO_EXCEPTION, data, x, y, language, width, height, font);
    }
    /**
     * <p>Displays text in reverse color at the current cursor position.</p>
     *
     * @param data Data (String)
     * @throws Epos2Exception
     */
    public void addReverseText(String data) throws Epos2Exception {
        outputLogCallFunction("addReverseText", data);
        try {
            checkHandle();
            int result = nativeEpos2AddReverseText(mDisplayHandle, data);

            if (result != 0) {
                throw new Epos2Exception(result);
            }
        }
        catch (Epos2Exception e) {
            outputException("addReverseText", e);
            outputLogReturnFunction("addReverseText", e.getErrorStatus(), data);
            throw e;
        }
        outputLogReturnFunction("addReverseText", NO_EXCEPTION, data);
    }
    /**
     * <p>Displays text in reverse color at the current cursor position.</p>
     *
     * @param data Data (String)
     * @param language Language<br>
     * LineDisplay.LANG_EN <br>
     * LineDisplay.LANG_JA <br>
     * @throws Epos2Exception
     */
    public void addReverseText(String data, int language)
            throws Epos2Exception {
        outputLogCallFunction("addReverseText", data, language);
        try {
            checkHandle();

            int result = nativeEpos2AddReverseTextLang(mDisplayHandle, data, language);

            if (result != 0) {
                throw new Epos2Exception(result);
            }
        }
        catch (Epos2Exception e) {
            outputException("addReverseText", e);
            outputLogReturnFunction("addReverseText", e.getErrorStatus(), data, language);
            throw e;
        }

        outputLogReturnFunction("addReverseText", NO_EXCEPTION, data, language);
    }
    /**
     * <p>Displays text in reverse color at the specified position.</p>
     *
     * @param data Data (String)
     * @param x Horizontal position
     * @param y Vertical position
     * @throws Epos2Exception
     */
    public void addReverseText(String data, int x, int y)
            throws Epos2Exception {
        outputLogCallFunction("addReverseText", data, x, y);
        try {
            checkHandle();
            int result = nativeEpos2AddReverseTextPosition(mDisplayHandle, data, x, y);

            if (result != 0) {
                throw new Epos2Exception(result);
            }
        }
        catch (Epos2Exception e) {
            outputException("addReverseText", e);
            outputLogReturnFunction("addReverseText", e.getErrorStatus(), data, x, y);
            throw e;
        }

        outputLogReturnFunction("addReverseText", NO_EXCEPTION, data, x, y);
    }
    /**
     * <p>Displays text in reverse color at the specified position.</p>
     *
     * @param data Data (String)
     * @param x Horizontal position
     * @param y Vertical position
     * @param language Language<br>
     * LineDisplay.LANG_EN <br>
     * LineDisplay.LANG_JA <br>
     * @throws Epos2Exception
     */
    public void addReverseText(String data, int x, int y, int language)
            throws Epos2Exception {
        outputLogCallFunction("addReverseText", data, x, y, language);
        try {
            checkHandle();
            int result = nativeEpos2AddReverseTextPositionLang(mDisplayHandle, data, x, y, language);

            if (result != 0) {
                throw new Epos2Exception(result);
            }
        }
        catch (Epos2Exception e) {
            outputException("addReverseText", e);
            outputLogReturnFunction("addReverseText", e.getErrorStatus(), data, x, y, language);
            throw e;
        }

        outputLogReturnFunction("addReverseText", NO_EXCEPTION, data, x, y, language);
    }
    /**
     * <p>Displays text as a marquee.</p>
     *
     * @param data Data (String)
     * @param format Marquee format<br>
     * LineDisplay.MARQUEE_WALK <br>
     * LineDisplay.MARQUEE_PLACE <br>
     * @param unitWait Wait between drawing steps.
     * @param repeatWait Wait between repetitions.
     * @param repeatCount Number of repetitions.
     * @param lang Language<br>
     * LineDisplay.LANG_EN <br>
     * LineDisplay.LANG_JA <br>
     * @throws Epos2Exception
     */
    public void addMarqueeText(String data, int format,
            int unitWait, int repeatWait, int repeatCount, int lang)
            throws Epos2Exception {
        outputLogCallFunction("addMarqueeText", data, format, unitWait, repeatWait, repeatCount, lang);
        try {
            checkHandle();

            int result = nativeEpos2AddMarqueeText(mDisplayHandle, data, format, unitWait, repeatWait, repeatCount, lang);

            if (result != 0) {
                throw new Epos2Exception(result);
            }
        }
        catch (Epos2Exception e) {
            outputException("addMarqueeText", e);
            outputLogReturnFunction("addMarqueeText", e.getErrorStatus(), data, format, unitWait, repeatWait, repeatCount, lang);
            throw e;
        }

        outputLogReturnFunction("addMarqueeText", NO_EXCEPTION, data, format, unitWait, repeatWait, repeatCount, lang);
    }
    /**
     *<p>Sets the blink interval.</p>
     *
     * @param time Specifies the blink interval.
     * @throws Epos2Exception
     */
    public void addSetBlink(int time)
            throws Epos2Exception {
        outputLogCallFunction("addSetBlink", time);
        try {

            checkHandle();

            int result = nativeEpos2AddSetBlink(mDisplayHandle, time);

            if (result != 0) {
                throw new Epos2Exception(result);
            }
        }
        catch (Epos2Exception e) {
            outputException("addSetBlink", e);
            outputLogReturnFunction("addSetBlink", e.getErrorStatus(), time);
            throw e;
        }

        outputLogReturnFunction("addSetBlink", NO_EXCEPTION, time);
    }
    /**
     *<p>Sets the brightness.</p>
     *
     * @param value Specifies the brightness<br>
     * LineDisplay.BRIGHTNESS_20 <br>
     * LineDisplay.BRIGHTNESS_40 <br>
     * LineDisplay.BRIGHTNESS_60 <br>
     * LineDisplay.BRIGHTNESS_100 <br>
     * @throws Epos2Exception
     */
    public void addSetBrightness(int value)
            throws Epos2Exception {
        outputLogCallFunction("addSetBrightness", value);
        try {
            checkHandle();

            int result = nativeEpos2AddSetBrightness(mDisplayHandle, value);

            if (result != 0) {
                throw new Epos2Exception(result);
            }
        }
        catch (Epos2Exception e) {
            outputException("addSetBrightness", e);
            outputLogReturnFunction("addSetBrightness", e.getErrorStatus(), value);
            throw e;
        }

        outputLogReturnFunction("addSetBrightness", NO_EXCEPTION, value);
    }
    /**
     * <p>Displays the clock.</p>
     *
     * @throws Epos2Exception
     */
    public void addShowClock()
            throws Epos2Exception {
        outputLogCallFunction("addShowClock");
        try {
            checkHandle();

            int result = nativeEpos2AddShowClock(mDisplayHandle);

            if (result != 0) {
                throw new Epos2Exception(result);
            }
        }
        catch (Epos2Exception e) {
            outputException("addShowClock", e);
            outputLogReturnFunction("addShowClock", e.getErrorStatus());
            throw e;
        }

        outputLogReturnFunction("addShowClock", NO_EXCEPTION);
    }
    /**
     * <p>Adds a raw command byte array.</p>
     *
     * @param data Array of byte commands to be transmitted.
     * @throws Epos2Exception
     */
    public void addCommand(byte[] data)
            throws Epos2Exception {
        // The array is wrapped, so the logger receives it as a single argument.
        outputLogCallFunction("addCommand", new Object[]{data});
        try {
            checkHandle();

            int result = nativeEpos2AddCommand(mDisplayHandle, data);

            if (result != 0) {
                throw new Epos2Exception(result);
            }
        }
        catch (Epos2Exception e) {
            outputException("addCommand", e);
            outputLogReturnFunction("addCommand", e.getErrorStatus(), new Object[]{data});
            throw e;
        }

        outputLogReturnFunction("addCommand", NO_EXCEPTION, new Object[]{data});
    }
    /**
     * <p>Sets the receive event callback interface.</p>
     *
     * @param l Specify the receive event interface.
     */
    public void setReceiveEventListener(ReceiveListener l) {
        outputLogCallFunction("setReceiveEventListener", l);
        // Without a handle the listener is not stored and no return is logged.
        if (mDisplayHandle == 0) {
            return;
        }
        else {
            // Both branches store l, so passing null clears the listener and later receive events
            // are dropped.
            if (l != null) {
                mReceiveListener = l;
            }
            else {
                mReceiveListener = null;
            }
        }
    }
    /**
     * <p>Obtains the administrator name.</p>
     *
     * @return String <br>
     * Administrator name.
     */
    public String getAdmin() {
        outputLogCallFunction("getAdmin");
        // An instance without a handle gets an empty string. The native result is returned as is,
        // so null is still possible.
        if (mDisplayHandle == 0) {
            // RETURN_NULL_CHARACTER marks an empty or null string in the log.
            outputLogReturnFunction("getAdmin", RETURN_NULL_CHARACTER);
            return "";
        }
        String result = nativeEpos2GetAdmin(mDisplayHandle);
        if (result != null) {
            outputLogReturnFunction("getAdmin", NO_EXCEPTION, result);
        }
        else {
            outputLogReturnFunction("getAdmin", RETURN_NULL_CHARACTER);
        }
        return result;
    }
    /**
     * <p>Obtains the installation location.</p>
     *
     * @return String <br>
     * Location name.
     */
    public String getLocation() {
        outputLogCallFunction("getLocation");
        // Same rule as getAdmin: an empty string without a handle, otherwise the native result,
        // possibly null.
        if (mDisplayHandle == 0) {
            outputLogReturnFunction("getLocation", RETURN_NULL_CHARACTER);
            return "";
        }
        String result = nativeEpos2GetLocation(mDisplayHandle);
        if (result != null) {
            outputLogReturnFunction("getLocation", NO_EXCEPTION, result);
        }
        else {
            outputLogReturnFunction("getLocation", RETURN_NULL_CHARACTER);
        }
        return result;
    }
    /**
     * <p>Creates the specified screen.</p>
     *
     * @param num Screen layout.
     * @throws Epos2Exception
     */
    public void addCreateScreen(int num)
            throws Epos2Exception {
        outputLogCallFunction("addCreateScreen", num);
        try {
            checkHandle();

            int result = nativeEpos2AddCreateScreen(mDisplayHandle, num);

            if (result != 0) {
                throw new Epos2Exception(result);
            }
        }
        catch (Epos2Exception e) {
            outputException("addCreateScreen", e);
            outputLogReturnFunction("addCreateScreen", e.getErrorStatus(), num);
            throw e;
        }

        outputLogReturnFunction("addCreateScreen", NO_EXCEPTION, num);
    }
    /**
     * <p>Creates a custom screen.</p>
     *
     * @param num Screen layout.<br>
     * @param xSize  Screen width.<br>
     * @param ySize  Screen height.<br>
     * @throws Epos2Exception
     */
    public void addCreateScreenCustom(int num, int xSize, int ySize)
            throws Epos2Exception {
        outputLogCallFunction("addCreateScreenCustom", num, xSize, ySize);
        try {
            checkHandle();

            int result = nativeEpos2AddCreateScreenCustom(mDisplayHandle, num, (long) xSize, (long) ySize);

            if (result != 0) {
                throw new Epos2Exception(result);
            }
        }
        catch (Epos2Exception e) {
            outputException("addCreateScreenCustom", e);
            outputLogReturnFunction("addCreateScreenCustom", e.getErrorStatus(), num, xSize, ySize);
            throw e;
        }

        outputLogReturnFunction("addCreateScreenCustom", NO_EXCEPTION, num, xSize, ySize);
    }

    /**
     * <p>Sets the screen's background color.</p>
     *
     * @param red Background color (Red).<br>
     * @param green Background color (Green).<br>
     * @param blue Background color (Blue).<br>
     * @param alpha Degree of transparency.<br>
     *
     * @throws Epos2Exception
     */
    public void addBackgroundColor(int red, int green, int blue, int alpha)
            throws Epos2Exception {
        outputLogCallFunction("addBackgroundColor", red, green, blue, alpha);
        try {
            checkHandle();

            int result = nativeEpos2AddBackgroundColor(mDisplayHandle, red, green, blue, alpha);

            if (result != 0) {
                throw new Epos2Exception(result);
            }
        }
        catch (Epos2Exception e) {
            outputException("addBackgroundColor", e);
            outputLogReturnFunction("addBackgroundColor", e.getErrorStatus(), red, green, blue, alpha);
            throw e;
        }

        outputLogReturnFunction("addBackgroundColor", NO_EXCEPTION, red, green, blue, alpha);
    }
    /**
     * <p>Starts slide show.</p>
     *
     * @param intervalTime Interval between slides.<br>
     * @throws Epos2Exception
     */
    public void addStartSlideShow(int intervalTime)
            throws Epos2Exception {
        outputLogCallFunction("addStartSlideShow", intervalTime);
        try {

            checkHandle();

            int result = nativeEpos2AddStartSlideShow(mDisplayHandle, intervalTime);

            if (result != 0) {
                throw new Epos2Exception(result);
            }
        }
        catch (Epos2Exception e) {
            outputException("addStartSlideShow", e);
            outputLogReturnFunction("addStartSlideShow", e.getErrorStatus(), intervalTime);
            throw e;
        }

        outputLogReturnFunction("addStartSlideShow", NO_EXCEPTION, intervalTime);
    }
    /**
     * <p>Stops slide show.</p>
     *
     * @throws Epos2Exception
     */
    public void addStopSlideShow()
            throws Epos2Exception {
        outputLogCallFunction("addStopSlideShow");
        try {
            checkHandle();

            int result = nativeEpos2AddStopSlideShow(mDisplayHandle);

            if (result != 0) {
                throw new Epos2Exception(result);
            }
        }
        catch (Epos2Exception e) {
            outputException("addStopSlideShow", e);
            outputLogReturnFunction("addStopSlideShow", e.getErrorStatus());
            throw e;
        }

        outputLogReturnFunction("addStopSlideShow", NO_EXCEPTION);

    }
    /**
     * <p>Displays a symbol.<p>
     *
     * @param data Symbol data.<br>
     * @param symbol Symbol type.<br>
     * @param level Error correction level.<br>
     * @param width Width.<br>
     * @param height Height.<br>
     * @param left Horizontal position.<br>
     * @param top Vertical position.<br>
     * @param alignment Alignment.<br>
     * @throws Epos2Exception
     */
    public void addSymbol(String data, int symbol,
            int level, int width, int height,
            int left, int top, int alignment)
            throws Epos2Exception {
        outputLogCallFunction("addSymbol", data, symbol, level, width, height, left, top, alignment);
        try {
            checkHandle();
            int result = nativeEpos2AddDspSymbol(mDisplayHandle, data, symbol, level, (long) width, (long) height,
                    left, top, alignment);

            if (result != 0) {
                throw new Epos2Exception(result);
            }
        }
        catch (Epos2Exception e) {
            outputException("addSymbol", e);
            outputLogReturnFunction("addSymbol", e.getErrorStatus(), data, symbol, level,
                    width, height, left, top, alignment);
            throw e;
        }
        outputLogReturnFunction("addSymbol", NO_EXCEPTION, data, symbol, level, width, height,
                left, top, alignment);
    }
    /**
     * <p>Displays a downloaded image.<p>
     *
     * @param fileNo Image number.<br>
     * @param x Horizontal position.<br>
     * @param y Vertical position.<br>
     * @param width Width.<br>
     * @param height Height.<br>
     * @param mode Mode.<br>
     * @throws Epos2Exception
     */
    public void addDownloadImage(int fileNo, int x, int y, int width,
            int height, int mode)
            throws Epos2Exception {
        outputLogCallFunction("addDownloadImage", fileNo, x, y, width, height, mode);
        try {
            checkHandle();
            int result = nativeEpos2AddDspDownloadImage(mDisplayHandle, (long) fileNo, (long) x, (long) y,
                    (long) width, (long) height, (long) mode);

            if (result != 0) {
                throw new Epos2Exception(result);
            }
        }
        catch (Epos2Exception e) {
            outputException("addDownloadImage", e);
            outputLogReturnFunction("addDownloadImage", e.getErrorStatus(), fileNo, x, y,
                    width, height, mode);
            throw e;
        }
        outputLogReturnFunction("addDownloadImage", NO_EXCEPTION, fileNo, x, y, width, height,
                mode);
    }
    /**
     * <p>Registers a JPEG or PNG image for download.<p>
     *
     * @param data Image data.<br>
     * @param fileNo Image number.<br>
     * @param mode Mode.<br>
     * @throws Epos2Exception
     */
    public void addRegisterDownloadImage(byte[] data, int fileNo, int mode)
            throws Epos2Exception {
        outputLogCallFunction("addRegisterDownloadImage", data, fileNo, mode);

        try {
            checkHandle();
            int result;
            // imageData is assigned before any validation, so even a call rejected below replaces
            // the shared buffer with the caller's array.
            imageData = data;

            // Null data gives size 0, which checkBinaryType treats as unknown, so null ends as
            // error 1.
            int size = (imageData != null) ? imageData.length : 0;
            int binaryType = checkBinaryType(imageData, size);
            if (binaryType == BINARY_TYPE_UNKNOWN) {
                outputLogInfo("Binary Type UNKNOWN");
                throw new Epos2Exception(1);
            }

            // Convert image data to PNG/JPEG data
            convertBinaryData(binaryType, imageData);

            // Hex dump of the converted data for the log
            StringBuffer formatDataString = createBinaryString(binaryType, imageData);
            // From here imageData holds the re-encoded copy, so input and output sizes usually
            // differ, even for an image within the size limits.
            outputLogInfo("Convert Binary Size(input) : ", size);
            outputLogInfo("Convert Binary Size(output) : ", imageData.length);
            outputLogInfo("Convert Binary Data : ", formatDataString);

            // The native call receives the re-encoded bytes, not the caller's original array.
            result = nativeEpos2AddDspRegisterDownloadImage(mDisplayHandle, imageData, fileNo, mode);

            if (result != 0) {
                throw new Epos2Exception(result);
            }
        }
        catch (Epos2Exception e) {
            outputException("addRegisterDownloadImage", e);
            // Epos2Exception is handled first, so parameter and native status codes pass through
            // unchanged.
            outputLogReturnFunction("addRegisterDownloadImage", e.getErrorStatus(), data, fileNo, mode);
            throw e;
        }
        catch (Exception e) {
            // Decode, crop and encode failures arrive here and are reported as 255, the same code
            // checkHandle uses for a missing handle. They are not passed to outputException.
            outputLogReturnFunction("addRegisterDownloadImage(Exception) : " + e, 255, data, fileNo, mode);
            throw new Epos2Exception(255);
        }

        outputLogReturnFunction("addRegisterDownloadImage", NO_EXCEPTION, data, fileNo, mode);
    }
    /**
     * <p>Displays an NV image.<p>
     *
     * @param fileNo Image number.<br>
     * @param x Horizontal position.<br>
     * @param y Vertical position.<br>
     * @param width Width.<br>
     * @param height Height.<br>
     * @param mode Mode.<br>
     * @throws Epos2Exception
     */
    public void addNVImage(int fileNo, int x, int y, int width,
            int height, int mode)
            throws Epos2Exception {
        outputLogCallFunction("addNVImage", fileNo, x, y, width, height, mode);

        try {
            checkHandle();

            int result = nativeEpos2AddDspNVImage(mDisplayHandle, (long) fileNo, (long) x, (long) y,
                    (long) width, (long) height, (long) mode);

            if (result != 0) {
                throw new Epos2Exception(result);
            }
        }
        catch (Epos2Exception e) {
            outputException("addNVImage", e);
            outputLogReturnFunction("addNVImage", e.getErrorStatus(), fileNo, x, y, width, height,
                    mode);
            throw e;
        }
        outputLogReturnFunction("addNVImage", NO_EXCEPTION, fileNo, x, y, width, height, mode);
    }
    /**
     * <p>Clearing image.<p>
     *
     * @throws Epos2Exception
     */
    public void addClearImage()
            throws Epos2Exception {
        outputLogCallFunction("addClearImage");
        try {
            checkHandle();

            int result = nativeEpos2AddDspClearImage(mDisplayHandle);

            if (result != 0) {
                throw new Epos2Exception(result);
            }
        }
        catch (Epos2Exception e) {
            outputException("addClearImage", e);
            outputLogReturnFunction("addClearImage", e.getErrorStatus());
            throw e;
        }
        outputLogReturnFunction("addClearImage", NO_EXCEPTION);
    }
    /**
     * <p>Clearing Symbol.<p>
     *
     * @throws Epos2Exception
     */
    public void addClearSymbol()
            throws Epos2Exception {
        outputLogCallFunction("addClearSymbol");
        try {

            checkHandle();

            int result = nativeEpos2AddDspClearSymbol(mDisplayHandle);

            if (result != 0) {
                throw new Epos2Exception(result);
            }
        }
        catch (Epos2Exception e) {
            outputException("addClearSymbol", e);
            outputLogReturnFunction("addClearSymbol", e.getErrorStatus());
            throw e;
        }

        outputLogReturnFunction("addClearSymbol", NO_EXCEPTION);
    }
    /**
     * <p>Creates a text area.<p>
     *
     * @param areaId Area ID.<br>
     * @param x  Horizontal position.<br>
     * @param y  Vertical position.<br>
     * @param width Width of the text area.<br>
     * @param height Number of lines of the text area.<br>
     * @param mode Scroll mode.<br>
     * @throws Epos2Exception
     */
    public void addCreateTextArea(int areaId, int x,
            int y, int width, int height, int mode)
            throws Epos2Exception {
        outputLogCallFunction("addCreateTextArea", areaId, x, y, width, height, mode);
        try {
            checkHandle();

            int result = nativeEpos2AddCreateTextArea(mDisplayHandle, (long) areaId, (long) x, (long) y, (long) width,
                    (long) height, mode);

            if (result != 0) {
                throw new Epos2Exception(result);
            }
        }
        catch (Epos2Exception e) {
            outputException("addCreateTextArea", e);
            outputLogReturnFunction("addCreateTextArea", e.getErrorStatus(), areaId, x, y, width,
                    height, mode);
            throw e;
        }

        outputLogReturnFunction("addCreateTextArea", NO_EXCEPTION, areaId, x, y, width, height, mode);
    }
    /**
     * <p>Deletes the specified text area.<p>
     *
     * @param areaId Area ID.<br>
     * @throws Epos2Exception
     */
    public void addDestroyTextArea(int areaId)
            throws Epos2Exception {
        outputLogCallFunction("addDestroyTextArea", areaId);
        try {
            checkHandle();

            int result = nativeEpos2AddDestroyTextArea(mDisplayHandle, (long) areaId);

            if (result != 0) {
                throw new Epos2Exception(result);
            }
        }
        catch (Epos2Exception e) {
            outputException("addDestroyTextArea", e);
            outputLogReturnFunction("addDestroyTextArea", e.getErrorStatus(), areaId);
            throw e;
        }

        outputLogReturnFunction("addDestroyTextArea", NO_EXCEPTION, areaId);
    }
    /**
     * <p>Selects the specified text area as the current text area.<p>
     *
     * @param areaId Area ID.<br>
     * @throws Epos2Exception
     */
    public void addSetCurrentTextArea(int areaId)
            throws Epos2Exception {
        outputLogCallFunction("addSetCurrentTextArea", areaId);
        try {
            checkHandle();

            int result = nativeEpos2AddSetCurrentTextArea(mDisplayHandle, (long) areaId);

            if (result != 0) {
                throw new Epos2Exception(result);
            }
        }
        catch (Epos2Exception e) {
            outputException("addSetCurrentTextArea", e);
            outputLogReturnFunction("addSetCurrentTextArea", e.getErrorStatus(), areaId);
            throw e;
        }

        outputLogReturnFunction("addSetCurrentTextArea", NO_EXCEPTION, areaId);
    }
    /**
     * <p>Clear the current area text.<p>
     *
     * @throws Epos2Exception
     */
    public void addClearCurrentTextArea()
            throws Epos2Exception {
        outputLogCallFunction("addClearCurrentTextArea");
        try {
            checkHandle();

            int result = nativeEpos2AddClearCurrentTextArea(mDisplayHandle);

            if (result != 0) {
                throw new Epos2Exception(result);
            }
        }
        catch (Epos2Exception e) {
            outputException("addClearCurrentTextArea", e);
            outputLogReturnFunction("addClearCurrentTextArea", e.getErrorStatus());
            throw e;
        }
        outputLogReturnFunction("addClearCurrentTextArea", NO_EXCEPTION);
    }

    /**
     * <p>Sets the connection event listener.</p>
     *
     * @param l  Connection event interface.<br>
     */
    public void setConnectionEventListener(ConnectionListener l) {
        outputLogCallFunction("setConnectionEventListener", l);
        // Same rule as setReceiveEventListener: the listener is ignored without a handle, and null
        // clears it.
        if (mDisplayHandle == 0) {
            return;
        }
        else {
            if (l != null) {
                mConnectionListener = l;
            }
            else {
                mConnectionListener = null;
            }
        }
    }

    // Method calls from native

    /**
     * <p>Receive event</p>
     *
     * @param code Result code.
     */
    private void onDispReceive(int code) {
        // Called from the native layer, so its name and int parameter must stay as they are for
        // the native side to find it. Without a listener the event is dropped and only the call is
        // logged.
        outputLogCallFunction("onDispReceive", code, this);
        if (mReceiveListener != null) {
            mReceiveListener.onDispReceive(this, code);
            outputLogEvent("onDispReceive", "code->", code);
        }
        outputLogReturnFunction("onDispReceive", NO_EXCEPTION, code, this);
    }

    /**
     * <p>Connection event</p>
     *
     * @param deveiceStatus Connection event type.
     */
    private void onConnection(int deveiceStatus) {
        // The native status value reaches the listener unchanged. Without a listener only the call
        // is logged.
        outputLogCallFunction("onConnection", deveiceStatus, this);
        if (mConnectionListener != null) {
            mConnectionListener.onConnection(this, deveiceStatus);
            outputLogEvent("onConnection", "eventType->", deveiceStatus);
        }
        outputLogReturnFunction("onConnection", NO_EXCEPTION, deveiceStatus, this);
    }

    /**
     * Looks up the OutputLog methods by reflection and reads the log settings.
     */
    private void initializeOuputLogFunctions(Context context) throws Epos2Exception {
        // Each lookup that fails leaves its field and all later fields null. The helpers below
        // then fail inside their own try, so logging becomes a no-op. The exception is only
        // printed, and construction continues.
        try {
            mClassOutputLog = Class.forName("com.epson.epos2.OutputLog");
            mOutputLogCallFunctionMethod = mClassOutputLog.getDeclaredMethod("outputLogCallFunction", String.class,
                    long.class, Object[].class);
            mOutputLogCallFunctionMethod.setAccessible(true);

            mOutputLogReturnFunctionMethod = mClassOutputLog.getDeclaredMethod("outputLogReturnFunction",
                    String.class, long.class, int.class, Object[].class);
            mOutputLogReturnFunctionMethod.setAccessible(true);

            mOutputExceptionMethod = mClassOutputLog.getDeclaredMethod("outputException", String.class, long.class,
                    Exception.class);
            mOutputExceptionMethod.setAccessible(true);

            mOutputLogEventMethod = mClassOutputLog.getDeclaredMethod("outputLogEvent", String.class, long.class,
                    Object[].class);
            mOutputLogEventMethod.setAccessible(true);

            mReadLogSettingsMethod = mClassOutputLog.getDeclaredMethod("readLogSettings", Context.class);
            mReadLogSettingsMethod.setAccessible(true);

            mOutputLogInfoMethod = mClassOutputLog.getDeclaredMethod("outputLogInfo", long.class, Object[].class);
            mOutputLogInfoMethod.setAccessible(true);

            // Log settings are read only after every method lookup succeeded.
            mReadLogSettingsMethod.invoke(mClassOutputLog, context);

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Class<?> mClassOutputLog = null;
    private Method mOutputLogCallFunctionMethod = null;
    private Method mOutputLogReturnFunctionMethod = null;
    private Method mOutputExceptionMethod = null;
    private Method mOutputLogEventMethod = null;
    private Method mReadLogSettingsMethod = null;
    private Method mOutputLogInfoMethod = null;

    /**
     * Logging never throws to its caller. Any invocation failure, including a null Method, is
     * swallowed.
     */
    private void outputLogCallFunction(String functionName, Object... val) {
        try {
            // mDisplayHandle is read at call time, so calls logged before the handle exists carry
            // 0.
            mOutputLogCallFunctionMethod.invoke(mClassOutputLog, functionName, mDisplayHandle, val);
        }
        catch (Exception e) {
        }
    }

    private void outputLogReturnFunction(String functionName, int result, Object... val) {
        try {
            mOutputLogReturnFunctionMethod.invoke(mClassOutputLog, functionName, mDisplayHandle, result, val);
        }
        catch (Exception e) {
        }
    }

    private void outputException(String functionName, Exception e) {
        try {
            mOutputExceptionMethod.invoke(mClassOutputLog, functionName, mDisplayHandle, e);
        }
        catch (Exception err) {
        }
    }

    private void outputLogEvent(String functionName, Object... val) {
        try {
            mOutputLogEventMethod.invoke(mClassOutputLog, functionName, mDisplayHandle, val);
        }
        catch (Exception e) {
        }
    }

    private void outputLogInfo(Object... val) {
        try {
            // Logs with 0 in the handle slot, unlike the other helpers.
            mOutputLogInfoMethod.invoke(mClassOutputLog, 0, val);
        }
        catch (Exception e) {
        }
    }

}
