package com.epson.eposdevice.display;

import com.epson.eposdevice.EposException;

/**
 * Class for managing display
 */

public abstract class Display extends NativeDisplay
{
    /**
     * The public constants take their values from NativeDisplay, so each one is exactly the number
     * the native layer expects. For example, TRUE is 1 and BRIGHTNESS_100 is 3.
     */
    public final static int FALSE = NATIVE_FALSE;
    public final static int TRUE = NATIVE_TRUE;

    public final static int BRIGHTNESS_20 = NATIVE_BRIGHTNESS_20;
    public final static int BRIGHTNESS_40 = NATIVE_BRIGHTNESS_40;
    public final static int BRIGHTNESS_60 = NATIVE_BRIGHTNESS_60;
    public final static int BRIGHTNESS_100 = NATIVE_BRIGHTNESS_100;

    public final static int CURSOR_NONE = NATIVE_CURSOR_NONE;
    public final static int CURSOR_UNDERLINE = NATIVE_CURSOR_UNDERLINE;

    public final static int MARQUEE_WALK = NATIVE_MARQUEE_WALK;
    public final static int MARQUEE_PLACE = NATIVE_MARQUEE_PLACE;

    public final static int SCROLL_OVERWRITE = NATIVE_SCROLL_OVERWRITE;
    public final static int SCROLL_VERTICAL = NATIVE_SCROLL_VERTICAL;
    public final static int SCROLL_HORIZONTAL = NATIVE_SCROLL_HORIZONTAL;

    public final static int MOVE_TOP_LEFT = NATIVE_MOVE_TOP_LEFT;
    public final static int MOVE_TOP_RIGHT = NATIVE_MOVE_TOP_RIGHT;
    public final static int MOVE_BOTTOM_LEFT = NATIVE_MOVE_BOTTOM_LEFT;
    public final static int MOVE_BOTTOM_RIGHT = NATIVE_MOVE_BOTTOM_RIGHT;

    public final static int LANG_EN = NATIVE_LANG_EN;
    public final static int LANG_JA = NATIVE_LANG_JA;

    /**
     * This is set only by setReceiveEventCallback, and only while the handle is non-zero. When it
     * is null, incoming events are dropped.
     */
    private ReceiveListener mReciveListener = null;

    /**
     * The native display instance. Zero means there is none, so every add method and sendData
     * fails with EposException(255).
     */
    private long mDspHandle = 0;

    /**
     * The handle is taken as given. A zero handle gives an instance whose command methods all
     * throw until it is replaced.
     */
    protected Display(long dspHandle) {
        mDspHandle = dspHandle;
    }

    /**
     * Subclasses decide where the call, return, event and exception traces go. Every public
     * command method brackets its work with these hooks.
     */
    protected abstract void outputLogEvent(String method, Object... vars);
    protected abstract void outputLogCallFunction(String method, Object... vars);
    protected abstract void outputLogReturnFunction(String method, Object... vars);
    protected abstract void outputException(String method, Exception e);

    /**
     * Reached only through nativeOnDspReceive. The event is logged and forwarded only when a
     * listener is registered; otherwise it is silently discarded.
     */
    private void OnDspReceive(String code, String status, int responseKind, int deviceStatus) {
        if (mReciveListener != null) {
            outputLogEvent("onDspReceive", code, status, responseKind, deviceStatus);
            mReciveListener.onDspReceive(code, status, responseKind, deviceStatus);
        }
    }

    protected long getInnerHandle() {
        return mDspHandle;
    }

    /**
     * The callback must be unregistered while the handle is still valid. Once the handle is zero,
     * setReceiveEventCallback can no longer reach the native layer. Afterwards, command methods
     * throw 255 and clearCommandBuffer does nothing.
     */
    protected void innerDeleteInstance() {
        nativeSetDspReceiveCallback(mDspHandle, null);
        mDspHandle = 0;
    }

    /**
     * A single guard shared by every command method. Error code 255 is raised here, before any
     * native call is made.
     */
    protected void checkHandle() throws EposException {
        if (mDspHandle == 0) {
            throw new EposException(255);
        }
    }
    /**
     * Send display command
     * @throws com.epson.eposdevice.EposException
     */
    public void sendData() throws EposException {
        // Every command method follows this pattern. It logs the call, checks the handle, then
        // runs the native call. A non-zero native result becomes an EposException carrying that
        // same code. The exception is logged and rethrown, so the return trace is written only on
        // success.
        outputLogCallFunction("sendData");
        try {
            checkHandle();

            int result = nativeDspSendData(mDspHandle);
            if(result != 0) {
                throw new EposException(result);
            }
        } catch (EposException e) {
            outputException("sendData", e);
            throw e;
        }
        outputLogReturnFunction("sendData");
    }

    /**
     * Discard command buffer of display device
     */
    public void clearCommandBuffer() {
        // Unlike the other methods, this one never throws. With a zero handle it is a no-op, and
        // the native result is ignored.
        outputLogCallFunction("clearCommandBuffer");
        if(mDspHandle != 0) {
            nativeDspClearCommandBuffer(mDspHandle);
        }
        outputLogReturnFunction("clearCommandBuffer");
    }

    /**
     * Add command that reset the display device
     * @throws com.epson.eposdevice.EposException
     */
    public void reset() throws EposException {
        outputLogCallFunction("reset");
        try {
            checkHandle();

            int result = nativeDspAddReset(mDspHandle);
            if(result != 0) {
                throw new EposException(result);
            }
        } catch (EposException e) {
            outputException("reset", e);
            throw e;
        }
        outputLogReturnFunction("reset");
    }

    /**
     * Add command that create window
     * @param window_id ID of Window
     * @param x x-coordinate of the upper left of the window
     * @param y y-coordinate of the upper left corner of the window
     * @param width Width of the window
     * @param height Height of the window
     * @param scroll A method of scrolling
     * @throws com.epson.eposdevice.EposException
     */
    public void createWindow(int window_id, int x, int y, int width, int height, int scroll) throws EposException {
        // The arguments are logged before validation, so rejected values still show up in the call
        // trace.
        outputLogCallFunction("createWindow", window_id, x, y, width, height, scroll);
        try {
            checkHandle();

            // The int arguments widen to the native layer's long parameters. Negative values keep
            // their sign, for example -1 becomes -1L.
            int result = nativeDspAddCreateWindow(mDspHandle, window_id, x, y, width, height, scroll);
            if(result != 0) {
                throw new EposException(result);
            }
        } catch (EposException e) {
            outputException("createWindow", e);
            throw e;
        }
        outputLogReturnFunction("createWindow", window_id, x, y, width, height, scroll);
    }

    /**
     * Add command that destroy window
     * @param window_id ID of Window
     * @throws com.epson.eposdevice.EposException
     */
    public void destroyWindow(int window_id) throws EposException {
        outputLogCallFunction("destroyWindow", window_id);
        try {
            checkHandle();

            int result = nativeDspAddDestroyWindow(mDspHandle, window_id);
            if(result != 0) {
                throw new EposException(result);
            }
        } catch (EposException e) {
            outputException("destroyWindow", e);
            throw e;
        }
        outputLogReturnFunction("destroyWindow", window_id);
    }

    /**
     * Add command that select a window that is the target of later command
     * @param window_id ID of Window
     * @throws com.epson.eposdevice.EposException
     */
    public void setCurrentWindow(int window_id) throws EposException {
        outputLogCallFunction("setCurrentWindow", window_id);
        try {
            checkHandle();

            // This selects the target for the commands added after it. Calls such as clearWindow
            // and setCursorPosition depend on the order in which they were queued.
            int result = nativeDspAddSetCurrentWindow(mDspHandle, window_id);
            if(result != 0) {
                throw new EposException(result);
            }
        } catch (EposException e) {
            outputException("setCurrentWindow", e);
            throw e;
        }
        outputLogReturnFunction("setCurrentWindow", window_id);
    }

    /**
     * Add command that clears the current window
     * @throws com.epson.eposdevice.EposException
     */
    public void clearWindow() throws EposException {
        outputLogCallFunction("clearWindow");
        try {
            checkHandle();

            // This acts on whichever window the last queued setCurrentWindow selected.
            int result = nativeDspAddClearWindow(mDspHandle);
            if(result != 0) {
                throw new EposException(result);
            }
        } catch (EposException e) {
            outputException("clearWindow", e);
            throw e;
        }
        outputLogReturnFunction("clearWindow");
    }

    /**
     * Add command that Set the cursor position in a window
     * @param x X coordinate
     * @param y Y coordinate
     * @throws com.epson.eposdevice.EposException
     */
    public void setCursorPosition(int x, int y) throws EposException {
        outputLogCallFunction("setCursorPosition", x, y);
        try {
            checkHandle();

            int result = nativeDspAddSetCursorPosition(mDspHandle, x, y);
            if(result != 0) {
                throw new EposException(result);
            }
        } catch (EposException e) {
            outputException("setCursorPosition", e);
            throw e;
        }
        outputLogReturnFunction("setCursorPosition", x, y);
    }

    /**
     * Add command that move the cursor position
     * @param xpos Movement direction
     */
    public void moveCursorPosition(int xpos) throws EposException {
        outputLogCallFunction("moveCursorPosition", xpos);
        try {
            checkHandle();

            // xpos is passed through unchecked. MOVE_TOP_LEFT through MOVE_BOTTOM_RIGHT, which are
            // 0 to 3, are the named values.
            int result = nativeDspAddMoveCursorPosition(mDspHandle, xpos);
            if(result != 0) {
                throw new EposException(result);
            }
        } catch (EposException e) {
            outputException("moveCursorPosition", e);
            throw e;
        }
        outputLogReturnFunction("moveCursorPosition", xpos);
    }

    /**
     * Add command that set the type of the cursor
     * @param cursor_type Type of the cursor
     * @throws com.epson.eposdevice.EposException
     */
    public void setCursorType(int cursor_type) throws EposException {
        outputLogCallFunction("setCursorType", cursor_type);
        try {
            checkHandle();

            int  result = nativeDspAddSetCursorType(mDspHandle, cursor_type);
            if(result != 0) {
                throw new EposException(result);
            }

        } catch (EposException e) {
            outputException("setCursorType", e);
            throw e;
        }
        outputLogReturnFunction("setCursorType", cursor_type);
    }

    /**
     * Add command that drawing the string
     * @param str String
     * @throws com.epson.eposdevice.EposException
     */
    public void addText(String str) throws EposException {
        outputLogCallFunction("addText", str);
        try {
            checkHandle();

            // The string is handed to the native layer as is. Any rejection arrives as a non-zero
            // result.
            int  result = nativeDspAddText(mDspHandle, str);
            if(result != 0) {
                throw new EposException(result);
            }
        } catch (EposException e) {
            outputException("addText", e);
            throw e;
        }
        outputLogReturnFunction("addText", str);
    }

    /**
     * Add command that drawing the string
     * @param str String
     * @param lang LANG_EN : English,
     *             LANG_JA : Japanese
     * @throws com.epson.eposdevice.EposException
     */
    public void addText(String str, int lang) throws EposException {
        outputLogCallFunction("addText", str, lang);
        try {
            checkHandle();

            // lang is expected to be LANG_EN (0) or LANG_JA (1). It is not checked on the Java
            // side.
            int  result = nativeDspAddTextLang(mDspHandle, str, lang);
            if(result != 0) {
                throw new EposException(result);
            }
        } catch (EposException e) {
            outputException("addText", e);
            throw e;
        }
        outputLogReturnFunction("addText", str, lang);
    }

    /**
     * Add command that drawing the string
     * @param str String
     * @param x X coordinate
     * @param y Y coordinate
     * @throws com.epson.eposdevice.EposException
     */
    public void addText(String str, int x, int y) throws EposException {
        outputLogCallFunction("addText", str, x, y);
        try {
            checkHandle();

            int  result = nativeDspAddTextPosition(mDspHandle, str, x, y);
            if(result != 0) {
                throw new EposException(result);
            }
        } catch (EposException e) {
            outputException("addText", e);
            throw e;
        }
        outputLogReturnFunction("addText", str, x, y);
    }

    /**
     * Add command that drawing the string
     * @param str String
     * @param x X coordinate
     * @param y Y coordinate
     * @param lang LANG_EN : English,
     *                      LANG_JA : Japanese
     * @throws com.epson.eposdevice.EposException
     */
    public void addText(String str, int x, int y, int lang) throws EposException {
        outputLogCallFunction("addText", str, x, y, lang);
        try {
            checkHandle();

            int  result = nativeDspAddTextPositionLang(mDspHandle, str, x, y, lang);
            if(result != 0) {
                throw new EposException(result);
            }
        } catch (EposException e) {
            outputException("addText", e);
            throw e;
        }
        outputLogReturnFunction("addText", str, x, y, lang);
    }

    /**
     * Add command that drawing the reverse string
     * @param str String
     * @throws com.epson.eposdevice.EposException
     */
    public void addReverseText(String str) throws EposException {
        outputLogCallFunction("addReverseText", str);
        try {
            checkHandle();

            int  result = nativeDspAddReverseText(mDspHandle, str);
            if(result != 0) {
                throw new EposException(result);
            }
        } catch (EposException e) {
            outputException("addReverseText", e);
            throw e;
        }
        outputLogReturnFunction("addReverseText", str);
    }

    /**
     * Add command that drawing the reverse string
     * @param str String
     * @param lang LANG_EN : English,
     *             LANG_JA : Japanese
     * @throws com.epson.eposdevice.EposException
     */
    public void addReverseText(String str, int lang) throws EposException {
        outputLogCallFunction("addReverseText", str, lang);
        try {
            checkHandle();

            int  result = nativeDspAddReverseTextLang(mDspHandle, str, lang);
            if(result != 0) {
                throw new EposException(result);
            }
        } catch (EposException e) {
            outputException("addReverseText", e);
            throw e;
        }
        outputLogReturnFunction("addReverseText", str, lang);
    }

    /**
     * Add command that drawing the reverse string
     * @param str String
     * @param x X coordinate
     * @param y Y coordinate
     * @throws com.epson.eposdevice.EposException
     */
    public void addReverseText(String str, int x, int y) throws EposException {
        outputLogCallFunction("addReverseText", str, x, y);
        try {
            checkHandle();

            int  result = nativeDspAddReverseTextPosition(mDspHandle, str, x, y);
            if(result != 0) {
                throw new EposException(result);
            }
        } catch (EposException e) {
            outputException("addReverseText", e);
            throw e;
        }
        outputLogReturnFunction("addReverseText", str, x, y);
    }

    /**
     * Add command that drawing the reverse string
     * @param str String
     * @param x X coordinate
     * @param y Y coordinate
     * @param lang LANG_EN : English,
     *             LANG_JA : Japanese
     * @throws com.epson.eposdevice.EposException
     */
    public void addReverseText(String str, int x, int y, int lang) throws EposException {
        outputLogCallFunction("addReverseText", str, x, y, lang);
        try {
            checkHandle();

            int  result = nativeDspAddReverseTextPositionLang(mDspHandle, str, x, y, lang);
            if(result != 0) {
                throw new EposException(result);
            }
        } catch (EposException e) {
            outputException("addReverseText", e);
            throw e;
        }
        outputLogReturnFunction("addReverseText", str, x, y, lang);
    }

    /**
     * Add command that drawing the scrolling character string by marquee feature
     * @param str String
     * @param disp Display setting
     * @param time Display time
     * @param scroll Scrolling speed
     * @param repeat Repeat count
     * @param format Marquee format
     * @throws com.epson.eposdevice.EposException
     */
    public void addMarquee(String str, int disp, int time, int scroll, int repeat, int format) throws EposException {
        outputLogCallFunction("addMarquee", str, disp, time, scroll, repeat, format);
        try {
            checkHandle();

            // disp and format stay int, while time, scroll and repeat widen to long for the native
            // call.
            int  result = nativeDspAddMarquee(mDspHandle, str, disp, time, scroll, repeat, format);
            if(result != 0) {
                throw new EposException(result);
            }
        } catch (EposException e) {
            outputException("addMarquee", e);
            throw e;
        }
        outputLogReturnFunction("addMarquee", str, disp, time, scroll, repeat, format);
    }

    /**
     * Add command that set the blink of the window
     * @param time Blink time of the current window area.
     * @throws com.epson.eposdevice.EposException
     */
    public void setBlink(int time) throws EposException {
        outputLogCallFunction("setBlink", time);
        try {
            checkHandle();

            int  result = nativeDspAddBlink(mDspHandle, time);
            if(result != 0) {
                throw new EposException(result);
            }
        } catch (EposException e) {
            outputException("setBlink", e);
            throw e;
        }
        outputLogReturnFunction("setBlink", time);
    }

    /**
     * Add command that set the brightness of the display console
     * @param level Brightness level
     * @throws com.epson.eposdevice.EposException
     */
    public void setBrightness(int level) throws EposException {
        outputLogCallFunction("setBrightness", level);
        try {
            checkHandle();

            // level is expected to be one of BRIGHTNESS_20 through BRIGHTNESS_100, which are 0 to
            // 3. Only the native layer validates it.
            int  result = nativeDspAddBrightness(mDspHandle, level);
            if(result != 0) {
                throw new EposException(result);
            }
        } catch (EposException e) {
            outputException("setBrightness", e);
            throw e;
        }
        outputLogReturnFunction("setBrightness", level);
    }

    /**
     * Add command that show the internal clock of the device
     * @throws com.epson.eposdevice.EposException
     */
    public void showClock() throws EposException {
        outputLogCallFunction("showClock");
        try {
            checkHandle();

            int  result = nativeDspAddShowClock(mDspHandle);
            if(result != 0) {
                throw new EposException(result);
            }
        } catch (EposException e) {
            outputException("showClock", e);
            throw e;
        }
        outputLogReturnFunction("showClock");
    }

    /**
     * Add command that communicates arbitrary display command set
     * @param data Data to send directly to display device.
     * @throws com.epson.eposdevice.EposException
     */
    public void addCommand(byte[] data) throws EposException {
        // The cast makes the logger receive the byte array as one argument.
        outputLogCallFunction("addCommand", (Object)data);
        try {
            checkHandle();

            // The raw bytes are queued without interpretation on the Java side.
            int  result = nativeDspAddCommand(mDspHandle, data);
            if(result != 0) {
                throw new EposException(result);
            }
        } catch (EposException e) {
            outputException("addCommand", e);
            throw e;
        }
        outputLogReturnFunction("addCommand", (Object)data);
    }

    /**
     * Register callback that accepts the response
     * @param listener Event listener
     */
    public void setReceiveEventCallback(ReceiveListener listener) {
        // Without a handle the call is ignored entirely. A listener passed at that point is not
        // kept.
        if (mDspHandle != 0) {
            if (listener != null) {
                // The field is set before native registration, so an event delivered right after
                // registering finds the listener.
                mReciveListener = listener;
                nativeSetDspReceiveCallback(mDspHandle, this);
            } else {
                // Native delivery is stopped first, then the field is cleared. Any event arriving
                // in between still passes the null check in OnDspReceive.
                nativeSetDspReceiveCallback(mDspHandle, null);
                mReciveListener = null;
            }
        }
    }

    /**
     * The native side calls back into this method. dspHandle and contextHandle are not used; only
     * the response fields are forwarded.
     */
    @Override
    protected void nativeOnDspReceive(String code, String status, int responseKind, int deviceStatus, long dspHandle, long contextHandle) {
        OnDspReceive(code, status, responseKind, deviceStatus);
    }
}
