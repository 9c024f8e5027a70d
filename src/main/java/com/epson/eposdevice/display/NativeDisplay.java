/*
 * Declares the native bridge behind Display: the integer constants that Display republishes under
 * public names, one native method per display command, and an abstract callback for device
 * responses. Each command method takes the display handle and returns an int status; Display
 * throws EposException for any nonzero result and treats 0 as success. Display registers itself
 * through nativeSetDspReceiveCallback and passes null to unregister.
 */
package com.epson.eposdevice.display;

abstract class NativeDisplay
{
    protected final static int NATIVE_FALSE = 0;
    protected final static int NATIVE_TRUE = 1;

    protected final static int NATIVE_BRIGHTNESS_20 = 0;
    protected final static int NATIVE_BRIGHTNESS_40 = 1;
    protected final static int NATIVE_BRIGHTNESS_60 = 2;
    protected final static int NATIVE_BRIGHTNESS_100 = 3;

    protected final static int NATIVE_CURSOR_NONE = 0;
    protected final static int NATIVE_CURSOR_UNDERLINE = 1;

    protected final static int NATIVE_MARQUEE_WALK = 0;
    protected final static int NATIVE_MARQUEE_PLACE = 1;

    protected final static int NATIVE_SCROLL_OVERWRITE = 0;
    protected final static int NATIVE_SCROLL_VERTICAL = 1;
    protected final static int NATIVE_SCROLL_HORIZONTAL = 2;

    protected final static int NATIVE_MOVE_TOP_LEFT = 0;
    protected final static int NATIVE_MOVE_TOP_RIGHT = 1;
    protected final static int NATIVE_MOVE_BOTTOM_LEFT = 2;
    protected final static int NATIVE_MOVE_BOTTOM_RIGHT = 3;

    protected final static int NATIVE_LANG_EN = 0;
    protected final static int NATIVE_LANG_JA = 1;

    /**
     * Display's override drops dspHandle and contextHandle and forwards the other four values to
     * its ReceiveListener, only when one is set.
     */
    protected abstract void nativeOnDspReceive(String code, String status, int responseKind, int deviceStatus, long dspHandle, long contextHandle);

    /**
     * Display calls this with itself in setReceiveEventCallback, and with null there and in
     * innerDeleteInstance before zeroing its handle; the int result is not checked in either
     * place.
     */
    protected native int nativeSetDspReceiveCallback(long dspHandle, NativeDisplay display);

    protected native int nativeDspSendData(long dspHandle);

    /**
     * Display.clearCommandBuffer ignores this result and skips the call when its handle is 0.
     */
    protected native int nativeDspClearCommandBuffer(long dspHandle);

    protected native int nativeDspAddReset(long dspHandle);

    /**
     * Display passes ints that widen to long here, while scroll stays int.
     */
    protected native int nativeDspAddCreateWindow(long dspHandle, long window_id, long x, long y, long width, long height, int scroll);

    protected native int nativeDspAddDestroyWindow(long dspHandle, long window_id);

    protected native int nativeDspAddSetCurrentWindow(long dspHandle, long window_id);

    protected native int nativeDspAddClearWindow(long dspHandle);

    protected native int nativeDspAddSetCursorPosition(long dspHandle, long x, long y);

    protected native int nativeDspAddMoveCursorPosition(long dspHandle, int xpos);

    protected native int nativeDspAddSetCursorType(long dspHandle, int cursor_type);

    protected native int nativeDspAddText(long dspHandle, String str);

    protected native int nativeDspAddTextLang(long dspHandle, String str, int lang);

    protected native int nativeDspAddTextPosition(long dspHandle, String str, long x, long y);

    protected native int nativeDspAddTextPositionLang(long dspHandle, String str, long x, long y, int lang);

    protected native int nativeDspAddReverseText(long dspHandle, String str);

    protected native int nativeDspAddReverseTextLang(long dspHandle, String str, int lang);

    protected native int nativeDspAddReverseTextPosition(long dspHandle, String str, long x, long y);

    protected native int nativeDspAddReverseTextPositionLang(long dspHandle, String str, long x, long y, int lang);

    /**
     * time, scroll and repeat widen from Display's int arguments to long; disp and format stay
     * int.
     */
    protected native int nativeDspAddMarquee(long dspHandle, String str, int disp, long time, long scroll, long repeat, int format);

    protected native int nativeDspAddBlink(long dspHandle, long time);

    protected native int nativeDspAddBrightness(long dspHandle, int level);

    protected native int nativeDspAddShowClock(long dspHandle);

    /**
     * Receives the byte array from Display.addCommand unchanged.
     */
    protected native int nativeDspAddCommand(long dspHandle, byte[] data);
}
