/*
 * Wraps one native printer handle per instance. The constructor creates it, connect and disconnect
 * manage the link, sendData flushes queued commands, and finalize releases everything. Every
 * public operation is bracketed by a call entry and a return entry that carry the handle value and
 * the outcome status. Results from the native side come back through onPtrReceive, which forwards
 * them to the one registered ReceiveListener.
 */
package com.epson.epos2.printer;

import android.content.Context;
import android.graphics.Bitmap;

import com.epson.epos2.Epos2Exception;
import com.epson.epos2.storage.ConnectionInfo;

import java.lang.reflect.Method;

/**
 * Receipt printer driven through a native handle. Each operation checks the handle, calls the
 * native method, turns a nonzero return into Epos2Exception, logs the outcome and rethrows. The
 * add* methods fill the native command buffer; sendData sends it and the result arrives later
 * through ReceiveListener.onPtrReceive.
 */
public class Printer extends CommonPrinter {
    /**
     * The value -2 lies outside every range defined below, all of which start at 0.
     */
    public static final int PARAM_DEFAULT = -2;

    /**
     * These are ints rather than booleans, so a third state, UNKNOWN, fits in the same field.
     */
    public static final int FALSE = 0;

    public static final int TRUE = 1;

    public static final int UNKNOWN = 2;

    /**
     * Printer series for the constructor, as PrinterDataTranslator.toPrinterSeries numbers them.
     */
    public static final int SERIES_M10 = 0;
    /**
     * The numbers are not contiguous (3 and 7 to 11, for example, are not defined here). Pass the
     * constant itself, never a computed index.
     */
    public static final int SERIES_M30 = 1;
    public static final int SERIES_P20 = 2;
    public static final int SERIES_P60II = 4;
    public static final int SERIES_P80 = 5;
    public static final int SERIES_T20 = 6;
    public static final int SERIES_T88 = 12;
    public static final int SERIES_M30II = 22;
    public static final int SERIES_M50 = 24;
    public static final int SERIES_T88VII = 25;
    public static final int SERIES_L100 = 28;
    public static final int SERIES_P20II = 30;
    public static final int SERIES_P80II = 31;
    public static final int SERIES_M30III = 32;
    public static final int SERIES_M50II = 33;
    public static final int SERIES_M55 = 34;

    /**
     * Model language for the constructor, as PrinterDataTranslator.toModelLang numbers it.
     */
    public static final int MODEL_ANK = 0;
    public static final int MODEL_JAPANESE = 1;
    public static final int MODEL_CHINESE = 2;
    public static final int MODEL_TAIWAN = 3;
    public static final int MODEL_KOREAN = 4;

    public static final int CUT_NO_FEED = 0;
    public static final int CUT_FEED = 1;
    public static final int CUT_RESERVE = 2;
    public static final int FULL_CUT_FEED = 3;
    public static final int FULL_CUT_NO_FEED = 4;

    public static final int DRAWER_2PIN = 0;
    public static final int DRAWER_5PIN = 1;

    public static final int HALFTONE_DITHER = 0;
    public static final int HALFTONE_ERROR_DIFFUSION = 1;
    public static final int HALFTONE_THRESHOLD = 2;

    public static final int LAYOUT_RECEIPT = 0;
    public static final int LAYOUT_LABEL = 1;
    public static final int LAYOUT_LABEL_BM = 2;
    public static final int LAYOUT_RECEIPT_BM = 3;

    public static final int FEED_PEELING = 0;
    public static final int FEED_CUTTING = 1;
    public static final int FEED_CURRENT_TOF = 2;
    public static final int FEED_NEXT_TOF = 3;

    /**
     * Status values read from PrinterStatusInfo. connection, online and coverOpen hold
     * TRUE/FALSE/UNKNOWN. The app also reads a drawer of 0 on a portable model, and a
     * batteryLevel of 0 on any model, as a low battery.
     */
    public static final int PAPER_OK = 0;
    public static final int PAPER_NEAR_END = 1;
    public static final int PAPER_EMPTY = 2;

    /**
     * Separate sets reuse the same small numbers: 0 is PAPER_OK, NO_ERR, HEAD_OVERHEAT and
     * HIGH_VOLTAGE_ERR alike. A value therefore has meaning only together with the field it was
     * read from.
     */
    public static final int NO_ERR = 0;
    public static final int MECHANICAL_ERR = 1;
    public static final int AUTOCUTTER_ERR = 2;
    public static final int UNRECOVER_ERR = 3;
    public static final int AUTORECOVER_ERR = 4;

    public static final int HEAD_OVERHEAT = 0;
    public static final int MOTOR_OVERHEAT = 1;
    public static final int BATTERY_OVERHEAT = 2;

    public static final int HIGH_VOLTAGE_ERR = 0;
    public static final int LOW_VOLTAGE_ERR = 1;

    public static final int REMOVAL_WAIT_PAPER = 0;
    public static final int REMOVAL_WAIT_NONE = 1;

    static {
        // Runs once, when the class is first initialized, so the library is in place before any
        // native method of this instance can be called.
        try {
            // Only NoClassDefFoundError is swallowed here. Any other Throwable from loading
            // escapes class initialization.
            System.loadLibrary("epos2");
        } catch (java.lang.NoClassDefFoundError e) {
        }
    }

    /**
     * Written by setReceiveEventListener, nulled by finalize, and read once per event by
     * onPtrReceive.
     */
    private ReceiveListener mReceiveListener;

    /**
     * Private, so callers must supply series, language and context. The public constructor chains
     * here first.
     */
    private Printer() {
    }

    /**
     * Same order as HybridPrinter: logging and storage path first, then the native environment,
     * then the context, and only then the handle. A failed handle creation throws from here.
     */
    public Printer(int series, int lang, Context context) throws Epos2Exception {
        this();

        initializeOuputLogFunctions(context);

        // Logged before any setup, so even a failed creation leaves a call entry, with handle 0.
        outputLogCallFunction("Printer", series, lang, context);

        ConnectionInfo.setStoragePath(context);

        // Any failure is logged and swallowed; only the handle creation below can abort.
        try {
            Class<?> c = Class.forName("com.epson.epos2.NativeInitializer");

            String methodName = "initializeNativeEnv";
            Method method = c.getDeclaredMethod(methodName, Context.class);
            method.setAccessible(true);
            method.invoke(c, context);

        } catch (Exception e) {
            outputException("Printer", e);
            e.printStackTrace();
        }

        // Stored before the handle exists. connect later passes this same context to the native
        // side.
        mContext = context;

        // If the native status is nonzero this throws, the return entry below is skipped, and no
        // object reaches the caller.
        initializePrinterInstance(series, lang);

        // Status 0 is recorded only after mPrinterHandle holds a real handle.
        outputLogReturnFunction("Printer", 0, series, lang, context);
    }

    /**
     * The native side returns the new handle through a one-element array. On a nonzero result the
     * exception is thrown before mPrinterHandle is assigned.
     */
    private void initializePrinterInstance(int series, int lang) throws Epos2Exception {
        long[] handle = new long[1];

        int ret = nativeEpos2CreateHandle(series, lang, handle);
        if (ret != 0) {
            throw new Epos2Exception(ret);
        }
        mPrinterHandle = handle[0];

        handle[0] = 0;
    }

    /**
     * The listener is dropped first so teardown cannot dispatch to it. Then the handle is
     * disconnected, its command buffer cleared and the handle destroyed, in that order.
     */
    @Override
    protected void finalize() throws Throwable {
        // finalize is invoked by the garbage collector, so these entries and native calls run on
        // its thread, not the caller's.
        outputLogCallFunction("finalize");

        mReceiveListener = null;

        try {
            // The guard keeps a handle that was never created, or was already released, away from
            // the native teardown.
            if (mPrinterHandle != 0) {
                // The return values of these three calls are ignored, so teardown proceeds
                // whatever each reports.
                nativeEpos2Disconnect(mPrinterHandle);
                nativeEpos2ClearCommandBuffer(mPrinterHandle);
                nativeEpos2DestroyHandle(mPrinterHandle);
                // Zeroing it makes later operations fail in checkHandle with status 255, and makes
                // a repeated finalize skip the native calls.
                mPrinterHandle = 0;
            }
        } finally {
            // super.finalize runs even if a native call throws. In that case the return entry
            // below is not written.
            super.finalize();
        }

        outputLogReturnFunction("finalize", 0);
    }

    /**
     * Links the handle to target, waiting up to timeout. Every Epos2Exception is logged with its
     * status and rethrown unchanged, and the success entry is written only when nothing threw.
     */
    public void connect(String target, int timeout) throws Epos2Exception {
        outputLogCallFunction("connect", target, timeout);

        try {
            // A null target is rejected with status 1 before the handle is checked.
            if (target == null) {
                throw new Epos2Exception(1);
            }

            checkHandle();

            // The timeout int widens to long for the native call, and mContext is the context the
            // constructor stored.
            int ret = nativeEpos2Connect(mPrinterHandle, target, timeout, mContext);
            if (ret != 0) {
                throw new Epos2Exception(ret);
            }

            // As in HybridPrinter, the interval is reapplied on each connect, unchecked.
            nativeEpos2SetInterval(mPrinterHandle, mInterval);
        } catch (Epos2Exception e) {
            // Only Epos2Exception is caught. An unchecked exception from a native call leaves
            // without any return entry.
            outputException("connect", e);
            outputLogReturnFunction("connect", e.getErrorStatus(), target, timeout);
            throw e;
        }

        outputLogReturnFunction("connect", 0, target, timeout);
    }

    /**
     * Follows the same check, call, log and rethrow pattern as connect. Nothing here resets
     * mPrinterHandle, so the handle remains usable for a later connect.
     */
    public void disconnect() throws Epos2Exception {
        outputLogCallFunction("disconnect");

        try {
            checkHandle();

            int ret = nativeEpos2Disconnect(mPrinterHandle);

            if (ret != 0) {
                throw new Epos2Exception(ret);
            }
        } catch (Epos2Exception e) {
            outputException("disconnect", e);
            outputLogReturnFunction("disconnect", e.getErrorStatus());
            throw e;
        }

        outputLogReturnFunction("disconnect", 0);
    }

    /**
     * No checkHandle here, so a zero handle goes straight to the native call. A null result is
     * logged with status 257 and returned to the caller as null.
     */
    public PrinterStatusInfo getStatus() {
        outputLogCallFunction("getStatus");

        PrinterStatusInfo info = nativeEpos2GetStatus(mPrinterHandle);

        if (info != null) {
            outputLogReturnFunction("getStatus", 0, statusLog(info));
        } else {
            // 257 is outside the codes Epos2Exception defines, so this entry is not confused with
            // a thrown status.
            outputLogReturnFunction("getStatus", 257);
        }

        return info;
    }

    /**
     * A 0 return from the native send is not the print outcome; that is delivered separately
     * through onPtrReceive.
     */
    public void sendData(int timeout) throws Epos2Exception {
        outputLogCallFunction("sendData", timeout);

        try {
            checkHandle();

            int ret = nativeEpos2SendData(mPrinterHandle, timeout);

            if (ret != 0) {
                throw new Epos2Exception(ret);
            }
        } catch (Epos2Exception e) {
            outputException("sendData", e);
            outputLogReturnFunction("sendData", e.getErrorStatus(), timeout);
            throw e;
        }

        outputLogReturnFunction("sendData", 0, timeout);
    }

    /**
     * Uses the same check, call, log and rethrow pattern. A missing handle yields status 255, and
     * a nonzero native return is thrown as is.
     */
    public void beginTransaction() throws Epos2Exception {
        outputLogCallFunction("beginTransaction");

        try {
            checkHandle();

            int ret = nativeEpos2BeginTransaction(mPrinterHandle);

            if (ret != 0) {
                throw new Epos2Exception(ret);
            }
        } catch (Epos2Exception e) {
            outputException("beginTransaction", e);
            outputLogReturnFunction("beginTransaction", e.getErrorStatus());
            throw e;
        }

        outputLogReturnFunction("beginTransaction", 0);
    }

    /**
     * Mirrors beginTransaction step for step, with its own native call and log name.
     */
    public void endTransaction() throws Epos2Exception {
        outputLogCallFunction("endTransaction");

        try {
            checkHandle();

            int ret = nativeEpos2EndTransaction(mPrinterHandle);

            if (ret != 0) {
                throw new Epos2Exception(ret);
            }
        } catch (Epos2Exception e) {
            outputException("endTransaction", e);
            outputLogReturnFunction("endTransaction", e.getErrorStatus());
            throw e;
        }

        outputLogReturnFunction("endTransaction", 0);
    }

    /**
     * Never throws: with no handle it only logs status 255, and a native error is only logged.
     */
    public void clearCommandBuffer() {
        outputLogCallFunction("clearCommandBuffer");

        if (mPrinterHandle == 0) {
            outputLogReturnFunction("clearCommandBuffer", Epos2Exception.ERR_FAILURE);
            return;
        }

        int ret = nativeEpos2ClearCommandBuffer(mPrinterHandle);

        // ret goes into the return entry unchanged, so a nonzero native result shows up only in
        // the log.
        outputLogReturnFunction("clearCommandBuffer", ret);
    }

    /**
     * data goes to the native call as is. Unlike connect's target, a null is not rejected here.
     */
    public void addText(String data) throws Epos2Exception {
        outputLogCallFunction("addText", data);

        try {
            checkHandle();

            int ret = nativeEpos2AddText(mPrinterHandle, data);

            if (ret != 0) {
                throw new Epos2Exception(ret);
            }
        } catch (Epos2Exception e) {
            outputException("addText", e);
            outputLogReturnFunction("addText", e.getErrorStatus(), data);
            throw e;
        }

        outputLogReturnFunction("addText", 0, data);
    }

    /**
     * Prints the area x, y, width, height of data. color, mode and compress take PARAM_DEFAULT;
     * halftone is one of HALFTONE_*, brightness a factor such as 1.0.
     */
    public void addImage(Bitmap data, int x, int y, int width, int height, int color, int mode,
                         int halftone, double brightness, int compress) throws Epos2Exception {
        outputLogCallFunction("addImage", data, x, y, width, height, color, mode, halftone,
                brightness, compress);

        try {
            checkHandle();

            int ret = nativeEpos2AddImage(mPrinterHandle, data, x, y, width, height, color, mode,
                    halftone, brightness, compress);

            if (ret != 0) {
                throw new Epos2Exception(ret);
            }
        } catch (Epos2Exception e) {
            outputException("addImage", e);
            // Both the failure and success entries record only data and the area, never color,
            // mode, halftone, brightness or compress.
            outputLogReturnFunction("addImage", e.getErrorStatus(), data, x, y, width, height);
            throw e;
        }

        outputLogReturnFunction("addImage", 0, data, x, y, width, height);
    }

    /**
     * Raw bytes go to the native call with no Java-side check. As with addText, a null is not
     * rejected here.
     */
    public void addCommand(byte[] data) throws Epos2Exception {
        outputLogCallFunction("addCommand", data);

        try {
            checkHandle();

            int ret = nativeEpos2AddCommand(mPrinterHandle, data);

            if (ret != 0) {
                throw new Epos2Exception(ret);
            }
        } catch (Epos2Exception e) {
            outputException("addCommand", e);
            outputLogReturnFunction("addCommand", e.getErrorStatus(), data);
            throw e;
        }

        outputLogReturnFunction("addCommand", 0, data);
    }

    /**
     * type is not checked against the CUT_ constants here. Any value reaches the native call.
     */
    public void addCut(int type) throws Epos2Exception {
        outputLogCallFunction("addCut", type);

        try {
            checkHandle();

            int ret = nativeEpos2AddCut(mPrinterHandle, type);

            if (ret != 0) {
                throw new Epos2Exception(ret);
            }
        } catch (Epos2Exception e) {
            outputException("addCut", e);
            outputLogReturnFunction("addCut", e.getErrorStatus(), type);
            throw e;
        }

        outputLogReturnFunction("addCut", 0, type);
    }

    /**
     * drawer and time are passed through without any Java-side check.
     */
    public void addPulse(int drawer, int time) throws Epos2Exception {
        outputLogCallFunction("addPulse", drawer, time);

        try {
            checkHandle();

            int ret = nativeEpos2AddPulse(mPrinterHandle, drawer, time);

            if (ret != 0) {
                throw new Epos2Exception(ret);
            }
        } catch (Epos2Exception e) {
            outputException("addPulse", e);
            outputLogReturnFunction("addPulse", e.getErrorStatus(), drawer, time);
            throw e;
        }

        outputLogReturnFunction("addPulse", 0, drawer, time);
    }

    public void addLayout(int type, int width, int height, int marginTop, int marginBottom,
                          int offsetCut, int offsetLabel) throws Epos2Exception {
        outputLogCallFunction("addLayout", type, width, height, marginTop, marginBottom, offsetCut,
                offsetLabel);

        try {
            checkHandle();

            int ret = nativeEpos2AddLayout(mPrinterHandle, type, width, height, marginTop,
                    marginBottom, offsetCut, offsetLabel);

            if (ret != 0) {
                throw new Epos2Exception(ret);
            }
        } catch (Epos2Exception e) {
            outputException("addLayout", e);
            // The return entries record only type, width and height. Margins and offsets appear
            // only in the call entry.
            outputLogReturnFunction("addLayout", e.getErrorStatus(), type, width, height);
            throw e;
        }

        outputLogReturnFunction("addLayout", 0, type, width, height);
    }

    /**
     * position is not checked here. Any int reaches the native call.
     */
    public void addFeedPosition(int position) throws Epos2Exception {
        outputLogCallFunction("addFeedPosition", position);

        try {
            checkHandle();

            int ret = nativeEpos2AddFeedPosition(mPrinterHandle, position);

            if (ret != 0) {
                throw new Epos2Exception(ret);
            }
        } catch (Epos2Exception e) {
            outputException("addFeedPosition", e);
            outputLogReturnFunction("addFeedPosition", e.getErrorStatus(), position);
            throw e;
        }

        outputLogReturnFunction("addFeedPosition", 0, position);
    }

    /**
     * Ignored without error or return log while the handle is 0. Passing null clears the listener.
     */
    public void setReceiveEventListener(ReceiveListener listener) {
        outputLogCallFunction("setReceiveEventListener", listener);

        if (mPrinterHandle == 0) {
            return;
        }

        // Replaces any earlier listener, since only one is held at a time.
        mReceiveListener = listener;
    }

    /**
     * Called by the native library when the data of a sendData has been handled. code is an
     * Epos2CallbackCode value; status may be null. The listener is read once into a local, so
     * clearing it concurrently cannot cause a null dereference.
     */
    private void onPtrReceive(int code, PrinterStatusInfo status, String printJobId) {
        outputLogCallFunction("onPtrReceive", code, status, printJobId, this);

        ReceiveListener listener = mReceiveListener;
        if (listener != null) {
            // The listener runs first and the event entry is written after it returns. If the
            // listener throws, both the event entry and the return entry are skipped.
            listener.onPtrReceive(this, code, status, printJobId);

            // statusLog is built only for a non-null status; a null status is logged as null.
            outputLogEvent("onPtrReceive", "code->", code, "printJobId->", printJobId,
                    status != null ? statusLog(status) : null);
        }

        // Written even when no listener is set, so every native event leaves a trace.
        outputLogReturnFunction("onPtrReceive", 0, code, status, printJobId, this);
    }

    /**
     * Joins the ten getters in a fixed order as name->value pairs. For example, an online printer
     * with a closed cover gives "connection->1, online->1, coverOpen->0, ...".
     */
    private static String statusLog(PrinterStatusInfo info) {
        return "connection->" + info.getConnection()
                + ", online->" + info.getOnline()
                + ", coverOpen->" + info.getCoverOpen()
                + ", paper->" + info.getPaper()
                + ", drawer->" + info.getDrawer()
                + ", errorStatus->" + info.getErrorStatus()
                + ", autoRecoverError->" + info.getAutoRecoverError()
                + ", unrecoverError->" + info.getUnrecoverError()
                + ", removalWaiting->" + info.getRemovalWaiting()
                + ", batteryLevel->" + info.getBatteryLevel();
    }

    /**
     * On success it returns 0 and writes the new handle into printerHandle[0], which
     * initializePrinterInstance then copies into the field.
     */
    protected native int nativeEpos2CreateHandle(int series, int lang, long[] printerHandle);

    protected native int nativeEpos2DestroyHandle(long printerHandle);

    /**
     * timeout is declared long here, and connect's int value widens to it at the call.
     */
    protected native int nativeEpos2Connect(
            long printerHandle,
            String target,
            long timeout,
            Object context);

    protected native int nativeEpos2Disconnect(long printerHandle);

    /**
     * May return null, which getStatus logs as status 257 and returns to the caller unchanged.
     */
    protected native PrinterStatusInfo nativeEpos2GetStatus(long printerHandle);

    /**
     * timeout is declared long, and sendData's int argument widens to it.
     */
    protected native int nativeEpos2SendData(long printerHandle, long timeout);

    protected native int nativeEpos2BeginTransaction(long printerHandle);

    protected native int nativeEpos2EndTransaction(long printerHandle);

    protected native int nativeEpos2AddText(long printerHandle, String data);

    protected native int nativeEpos2AddImage(
            long printerHandle,
            Bitmap data,
            int x,
            int y,
            int width,
            int height,
            int color,
            int mode,
            int halftone,
            double brightness,
            int compress);

    protected native int nativeEpos2AddCommand(long printerHandle, byte[] data);

    protected native int nativeEpos2AddCut(long printerHandle, int type);

    protected native int nativeEpos2AddPulse(long printerHandle, int drawer, int time);

    protected native int nativeEpos2AddLayout(
            long printerHandle,
            int type,
            int width,
            int height,
            int marginTop,
            int marginBottom,
            int offsetCut,
            int offsetLabel);

    protected native int nativeEpos2AddFeedPosition(long printerHandle, int position);
}
