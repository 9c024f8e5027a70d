/*
 * Drives a hybrid printer with receipt, slip, validation and MICR paths through a native handle.
 * The constructor prepares logging and the native environment, then creates the handle. Every
 * later call passes that handle to a native function. Most operations call checkHandle, turn a
 * nonzero native return into an Epos2Exception, and log the call and its result. Wait time,
 * 40-column mode and paper type are cached in fields only after the native side accepts them, and
 * the first two are fed into later native calls. The private callbacks pass events to whichever
 * listener is stored at that moment. finalize disconnects and releases the handle.
 */
package com.epson.epos2.printer;

import android.content.Context;

import com.epson.epos2.ConnectionListener;
import com.epson.epos2.Epos2Exception;
import com.epson.epos2.storage.ConnectionInfo;

import java.lang.reflect.Method;

public class HybridPrinter extends CommonPrinter {
    public static final int SLIP_PAPER_OK = 0;

    public static final int SLIP_PAPER_EMPTY = 1;

    public static final int INSERTION_WAIT_SLIP = 0;

    public static final int INSERTION_WAIT_VALIDATION = 1;

    public static final int INSERTION_WAIT_MICR = 2;

    public static final int INSERTION_WAIT_NONE = 3;

    public static final int PAPER_TYPE_RECEIPT = 0;

    public static final int PAPER_TYPE_SLIP = 1;

    public static final int PAPER_TYPE_ENDORSE = 2;

    public static final int PAPER_TYPE_VALIDATION = 3;

    public static final int METHOD_WAITINSERTION = 0;

    public static final int METHOD_SENDDATA = 1;

    public static final int METHOD_CANCELINSERTION = 2;

    public static final int METHOD_EJECTPAPER = 3;

    public static final int METHOD_READMICRDATA = 4;

    public static final int METHOD_CLEANMICRREADER = 5;

    public static final int EVENT_INSERTION_WAIT_SLIP = 12;

    public static final int EVENT_INSERTION_WAIT_VALIDATION = 13;

    public static final int EVENT_INSERTION_WAIT_MICR = 14;

    public static final int EVENT_INSERTION_WAIT_NONE = 15;

    public static final int EVENT_REMOVAL_WAIT_PAPER = 16;

    public static final int EVENT_REMOVAL_WAIT_NONE = 17;

    public static final int EVENT_SLIP_PAPER_OK = 18;

    public static final int EVENT_SLIP_PAPER_EMPTY = 19;

    public static final int MICR_FONT_E13B = 0;

    public static final int MICR_FONT_CMC7 = 1;

    /**
     * Starting value of mWaitTime. waitInsertion, readMicrData and cleanMicrReader pass it to
     * native code until a setWaitTime call succeeds.
     */
    private static final int WAITTIME_DEFAULT = 500;

    /**
     * Starting value of mMode40Cpl. sendData and forceCommand pass it to native code until a
     * setMode40Cpl call succeeds.
     */
    private static final int MODE40CPL_DEFAULT = 1;

    /**
     * getPaperType reports this value until selectPaperType succeeds; the field is never read back
     * from the device.
     */
    private static final int PAPER_TYPE_DEFAULT = PAPER_TYPE_RECEIPT;

    private int mWaitTime = WAITTIME_DEFAULT;

    private int mMode40Cpl = MODE40CPL_DEFAULT;

    private int mPaperType = PAPER_TYPE_DEFAULT;

    /**
     * The three listener fields change only while a handle exists, and finalize sets them to null
     * before the handle is released.
     */
    private HybdStatusChangeListener mStatusChangeListener;

    private HybdReceiveListener mReceiveListener;

    private ConnectionListener mConnectionListener;

    /**
     * Only reachable through this() in the public constructor, so every instance goes through
     * native setup.
     */
    private HybridPrinter() {
    }

    /**
     * Order matters here: logging must be set up before the first outputLogCallFunction call, and
     * mContext must be set before connect can use it. If creating the handle fails, the
     * constructor throws, so no instance is returned.
     */
    public HybridPrinter(int series, Context context) throws Epos2Exception {
        this();

        initializeOuputLogFunctions(context);

        outputLogCallFunction("HybridPrinter", series, context);

        ConnectionInfo.setStoragePath(context);

        // A failure while loading or invoking the native initializer is only logged and printed,
        // so construction continues and reaches handle creation anyway.
        try {
            Class<?> c = Class.forName("com.epson.epos2.NativeInitializer");

            String methodName = "initializeNativeEnv";
            Method method = c.getDeclaredMethod(methodName, Context.class);
            method.setAccessible(true);
            method.invoke(c, context);

        } catch (Exception e) {
            outputException("HybridPrinter", e);
            e.printStackTrace();
        }

        mContext = context;

        initializePrinterInstance(series);

        outputLogReturnFunction("HybridPrinter", 0, series, context);
    }

    /**
     * Native code writes the new handle into element 0 of the one-slot array. A nonzero return
     * code is thrown as the exception status, and mPrinterHandle is then never assigned here.
     */
    private void initializePrinterInstance(int series) throws Epos2Exception {
        int ret = 0;
        long[] handle = new long[1];

        ret = nativeEpos2CreateHandle(series, handle);
        if (ret != 0) {
            throw new Epos2Exception(ret);
        }
        mPrinterHandle = handle[0];

        handle[0] = 0;
    }

    /**
     * The listeners are dropped first, so no callback reaches application code during teardown.
     * The handle is disconnected, its command buffer cleared and then destroyed, and it is zeroed
     * so a repeat pass skips the block. super.finalize runs in finally even if a native step
     * throws, but the return log is then skipped.
     */
    @Override
    protected void finalize() throws Throwable {
        outputLogCallFunction("finalize");

        mStatusChangeListener = null;
        mReceiveListener = null;
        mConnectionListener = null;

        try {
            if (mPrinterHandle != 0) {
                nativeEpos2Disconnect(mPrinterHandle);
                nativeEpos2ClearCommandBuffer(mPrinterHandle);
                nativeEpos2DestroyHandle(mPrinterHandle);
                mPrinterHandle = 0;
            }
        } finally {
            super.finalize();
        }

        outputLogReturnFunction("finalize", 0);
    }

    /**
     * A null target is rejected with status 1 before the handle is checked. Any Epos2Exception is
     * logged with its status and rethrown.
     */
    public void connect(String target, int timeout) throws Epos2Exception {
        outputLogCallFunction("connect", target, timeout);

        try {
            int ret = 0;

            if (target == null) {
                throw new Epos2Exception(1);
            }

            checkHandle();

            ret = nativeEpos2Connect(mPrinterHandle, target, timeout, mContext);
            if (ret != 0) {
                throw new Epos2Exception(ret);
            }

            // Runs only after a successful connect, pushing the interval held in CommonPrinter to
            // the native side; its return code is not checked.
            nativeEpos2SetInterval(mPrinterHandle, mInterval);
        } catch (Epos2Exception e) {
            outputException("connect", e);
            outputLogReturnFunction("connect", e.getErrorStatus(), target, timeout);
            throw e;
        }

        outputLogReturnFunction("connect", 0, target, timeout);
    }

    /**
     * Only the connection is closed here; the handle stays allocated until finalize destroys it.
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
     * Unlike most other operations, this skips checkHandle and passes mPrinterHandle even when it
     * is 0. A null result is logged with status 257 and returned as is, so callers must check for
     * null.
     */
    public HybridPrinterStatusInfo getStatus() {
        outputLogCallFunction("getStatus");

        HybridPrinterStatusInfo info = nativeEpos2GetStatus(mPrinterHandle);

        if (info != null) {
            int connection = info.getConnection();
            int online = info.getOnline();
            int coverOpen = info.getCoverOpen();
            int paper = info.getPaper();
            int paperFeed = info.getPaperFeed();
            int panelSwitch = info.getPanelSwitch();
            int waitOnline = info.getWaitOnline();
            int drawer = info.getDrawer();
            int errorStatus = info.getErrorStatus();
            int autoRecoverError = info.getAutoRecoverError();
            int insertionWaiting = info.getInsertionWaiting();
            int removalWaiting = info.getRemovalWaiting();
            int slipPaper = info.getSlipPaper();

            outputLogReturnFunction(
                    "getStatus",
                    0,
                    "connection->" + connection,
                    "online->" + online,
                    "coverOpen->" + coverOpen,
                    "paper->" + paper,
                    "paperFeed->" + paperFeed,
                    "panelSwitch->" + panelSwitch,
                    "waitOnline->" + waitOnline,
                    "drawer->" + drawer,
                    "errorStatus->" + errorStatus,
                    "autoRecoverError->" + autoRecoverError,
                    "insertionWaiting->" + insertionWaiting,
                    "removalWaiting->" + removalWaiting,
                    "slipPaper->" + slipPaper);
        } else {
            outputLogReturnFunction("getStatus", 257);
        }

        return info;
    }

    public void sendData(int timeout) throws Epos2Exception {
        // The command length passed to native code is always 0 from this method.
        final int commandDataLen = 0;

        outputLogCallFunction("sendData", mMode40Cpl, timeout);

        try {
            checkHandle();

            int ret = nativeEpos2SendData(
                    mPrinterHandle,
                    mMode40Cpl,
                    timeout,
                    commandDataLen);

            if (ret != 0) {
                throw new Epos2Exception(ret);
            }
        } catch (Epos2Exception e) {
            outputException("sendData", e);
            outputLogReturnFunction("sendData", e.getErrorStatus(), mMode40Cpl, timeout);
            throw e;
        }

        outputLogReturnFunction("sendData", 0, mMode40Cpl, timeout);
    }

    /**
     * mPaperType changes only after the native call succeeds. For example, if the type is receipt
     * (0) and selecting slip (1) fails, getPaperType still returns 0.
     */
    public void selectPaperType(int paperType) throws Epos2Exception {
        outputLogCallFunction("selectPaperType", paperType);

        try {
            checkHandle();

            int ret = nativeEpos2SelectPaperType(mPrinterHandle, paperType);

            if (ret != 0) {
                throw new Epos2Exception(ret);
            }

            mPaperType = paperType;
        } catch (Epos2Exception e) {
            outputException("selectPaperType", e);
            outputLogReturnFunction("selectPaperType", e.getErrorStatus(), paperType);
            throw e;
        }

        outputLogReturnFunction("selectPaperType", 0, paperType);
    }

    /**
     * The device wait uses the cached mWaitTime (500 unless changed by setWaitTime), while the
     * caller gives only the overall timeout.
     */
    public void waitInsertion(int timeout) throws Epos2Exception {
        outputLogCallFunction("waitInsertion", mWaitTime, timeout);

        try {
            checkHandle();

            int ret = nativeEpos2WaitInsertion(
                    mPrinterHandle,
                    mWaitTime,
                    timeout);

            if (ret != 0) {
                throw new Epos2Exception(ret);
            }
        } catch (Epos2Exception e) {
            outputException("waitInsertion", e);
            outputLogReturnFunction("waitInsertion", e.getErrorStatus(), mWaitTime, timeout);
            throw e;
        }

        outputLogReturnFunction("waitInsertion", 0, mWaitTime, timeout);
    }

    public void cancelInsertion() throws Epos2Exception {
        outputLogCallFunction("cancelInsertion");

        try {
            checkHandle();

            int ret = nativeEpos2CancelInsertion(mPrinterHandle);

            if (ret != 0) {
                throw new Epos2Exception(ret);
            }
        } catch (Epos2Exception e) {
            outputException("cancelInsertion", e);
            outputLogReturnFunction("cancelInsertion", e.getErrorStatus());
            throw e;
        }

        outputLogReturnFunction("cancelInsertion", 0);
    }

    public void ejectPaper() throws Epos2Exception {
        outputLogCallFunction("ejectPaper");

        try {
            checkHandle();

            int ret = nativeEpos2EjectPaper(mPrinterHandle);

            if (ret != 0) {
                throw new Epos2Exception(ret);
            }
        } catch (Epos2Exception e) {
            outputException("ejectPaper", e);
            outputLogReturnFunction("ejectPaper", e.getErrorStatus());
            throw e;
        }

        outputLogReturnFunction("ejectPaper", 0);
    }

    /**
     * fontType goes to native code without any check in Java; MICR_FONT_E13B (0) and
     * MICR_FONT_CMC7 (1) are the values this class declares.
     */
    public void readMicrData(int fontType, int timeout) throws Epos2Exception {
        outputLogCallFunction("readMicrData", fontType, mWaitTime, timeout);

        try {
            checkHandle();

            int ret = nativeEpos2ReadMicrData(
                    mPrinterHandle,
                    fontType,
                    mWaitTime,
                    timeout);

            if (ret != 0) {
                throw new Epos2Exception(ret);
            }
        } catch (Epos2Exception e) {
            outputException("readMicrData", e);
            outputLogReturnFunction("readMicrData", e.getErrorStatus(), fontType, mWaitTime,
                    timeout);
            throw e;
        }

        outputLogReturnFunction("readMicrData", 0, fontType, mWaitTime,
                timeout);
    }

    /**
     * Uses the same cached mWaitTime as waitInsertion and readMicrData.
     */
    public void cleanMicrReader(int timeout) throws Epos2Exception {
        outputLogCallFunction("cleanMicrReader", mWaitTime, timeout);

        try {
            checkHandle();

            int ret = nativeEpos2CleanMicrReader(
                    mPrinterHandle,
                    mWaitTime,
                    timeout);

            if (ret != 0) {
                throw new Epos2Exception(ret);
            }
        } catch (Epos2Exception e) {
            outputException("cleanMicrReader", e);
            outputLogReturnFunction("cleanMicrReader", e.getErrorStatus(), mWaitTime, timeout);
            throw e;
        }

        outputLogReturnFunction("cleanMicrReader", 0, mWaitTime,
                timeout);
    }

    /**
     * The raw bytes are passed on without any length or null check in Java, together with the
     * cached mMode40Cpl. This native call takes the timeout as an int, while the others take a
     * long.
     */
    public void forceCommand(byte[] data, int timeout) throws Epos2Exception {
        outputLogCallFunction("forceCommand", data, timeout);

        try {
            checkHandle();

            int ret = nativeEpos2ForceCommand(mPrinterHandle, data, mMode40Cpl, timeout);

            if (ret != 0) {
                throw new Epos2Exception(ret);
            }
        } catch (Epos2Exception e) {
            outputException("forceCommand", e);
            outputLogReturnFunction("forceCommand", e.getErrorStatus(), data, timeout);
            throw e;
        }

        outputLogReturnFunction("forceCommand", 0, data, timeout);
    }

    /**
     * With no handle, the call is logged and then ignored: nothing is stored and nothing is
     * thrown. Passing null clears the stored listener.
     */
    public void setStatusChangeEventListener(HybdStatusChangeListener listener) {
        outputLogCallFunction("setStatusChangeEventListener", listener);

        if (mPrinterHandle == 0) {
            return;
        }

        if (listener != null) {
            mStatusChangeListener = listener;
        } else {
            mStatusChangeListener = null;
        }
    }

    /**
     * Same rule as the status listener: ignored when the handle is 0, and cleared by null.
     */
    public void setReceiveEventListener(HybdReceiveListener listener) {
        outputLogCallFunction("setReceiveEventListener", listener);

        if (mPrinterHandle == 0) {
            return;
        }

        if (listener != null) {
            mReceiveListener = listener;
        } else {
            mReceiveListener = null;
        }
    }

    /**
     * Same rule again: ignored without a handle, and null removes the current listener.
     */
    public void setConnectionEventListener(ConnectionListener listener) {
        outputLogCallFunction("setConnectionEventListener", listener);

        if (mPrinterHandle == 0) {
            return;
        }

        if (listener != null) {
            mConnectionListener = listener;
        } else {
            mConnectionListener = null;
        }
    }

    /**
     * The native side is told first, and the field is updated only on success, so getWaitTime
     * never reports a value the device rejected.
     */
    public void setWaitTime(int timeout) throws Epos2Exception {
        outputLogCallFunction("setWaitTime", timeout);

        try {
            checkHandle();

            int ret = nativeEpos2SetWaitTime(mPrinterHandle, timeout);

            if (ret != 0) {
                throw new Epos2Exception(ret);
            }

            mWaitTime = timeout;
        } catch (Epos2Exception e) {
            outputException("setWaitTime", e);
            outputLogReturnFunction("setWaitTime", e.getErrorStatus(), timeout);
            throw e;
        }

        outputLogReturnFunction("setWaitTime", 0, timeout);
    }

    /**
     * Returns the cached value without any native call, so it also works before a handle exists.
     */
    public int getWaitTime() {
        return mWaitTime;
    }

    /**
     * Same order as setWaitTime: the native call comes first, and the cache is written only when
     * it returns 0.
     */
    public void setMode40Cpl(int mode) throws Epos2Exception {
        outputLogCallFunction("setMode40Cpl", mode);

        try {
            checkHandle();

            int ret = nativeEpos2SetMode40Cpl(mPrinterHandle, mode);

            if (ret != 0) {
                throw new Epos2Exception(ret);
            }

            mMode40Cpl = mode;
        } catch (Epos2Exception e) {
            outputException("setMode40Cpl", e);
            outputLogReturnFunction("setMode40Cpl", e.getErrorStatus(), mode);
            throw e;
        }

        outputLogReturnFunction("setMode40Cpl", 0, mode);
    }

    /**
     * Returns the cached mode, 1 by default, without asking the device.
     */
    public int getMode40Cpl() {
        return mMode40Cpl;
    }

    public int getPaperType() {
        return mPaperType;
    }

    /**
     * Returns an empty string, logged with status 256, when there is no handle. If the native call
     * yields null, that null is returned, so callers can get either "" or null on failure.
     */
    public String getAdmin() {
        outputLogCallFunction("getAdmin");

        String ret = "";

        if (mPrinterHandle == 0) {
            outputLogReturnFunction("getAdmin", 256);
            return ret;
        }

        ret = nativeEpos2GetAdmin(mPrinterHandle);

        if (ret != null) {
            outputLogReturnFunction("getAdmin", 0, ret);
        } else {
            outputLogReturnFunction("getAdmin", 256);
        }

        return ret;
    }

    /**
     * Same two failure results as getAdmin: "" when there is no handle, and null when the native
     * lookup returns nothing.
     */
    public String getLocation() {
        outputLogCallFunction("getLocation");

        String ret = "";

        if (mPrinterHandle == 0) {
            outputLogReturnFunction("getLocation", 256);
            return ret;
        }

        ret = nativeEpos2GetLocation(mPrinterHandle);

        if (ret != null) {
            outputLogReturnFunction("getLocation", 0, ret);
        } else {
            outputLogReturnFunction("getLocation", 256);
        }

        return ret;
    }

    /**
     * The field is copied into a local first, so a setter that clears it between the check and the
     * call cannot cause a NullPointerException. The event is logged only when a listener received
     * it.
     */
    private void onHybdStatusChange(int event) {
        outputLogCallFunction("onHybdStatusChange", event, this);

        HybdStatusChangeListener listener = mStatusChangeListener;
        if (listener != null) {
            listener.onHybdStatusChange(this, event);

            outputLogEvent("onHybdStatusChange",
                    "eventType->", event);
        }

        outputLogReturnFunction("onHybdStatusChange", 0,
                event, this);
    }

    /**
     * Every status getter is called before anything else, so info must not be null here. The
     * values are read even when no listener is set, but they are logged only after a listener has
     * been called.
     */
    private void onHybdReceive(int event, int status, String taskId, HybridPrinterStatusInfo info) {
        int connection = info.getConnection();
        int online = info.getOnline();
        int coverOpen = info.getCoverOpen();
        int paper = info.getPaper();
        int paperFeed = info.getPaperFeed();
        int panelSwitch = info.getPanelSwitch();
        int waitOnline = info.getWaitOnline();
        int drawer = info.getDrawer();
        int errorStatus = info.getErrorStatus();
        int autoRecoverError = info.getAutoRecoverError();
        int insertionWaiting = info.getInsertionWaiting();
        int removalWaiting = info.getRemovalWaiting();
        int slipPaper = info.getSlipPaper();

        outputLogCallFunction("onHybdReceive", event, status, info, this);

        HybdReceiveListener listener = mReceiveListener;
        if (listener != null) {
            listener.onHybdReceive(this, event, status, taskId, info);

            outputLogEvent("onHybdReceive",
                    "method->", event,
                    "code->", status,
                    "connection->", connection,
                    "online->", online,
                    "coverOpen->", coverOpen,
                    "paper->", paper,
                    "paperFeed->", paperFeed,
                    "panelSwitch->", panelSwitch,
                    "waitOnline->", waitOnline,
                    "drawer->", drawer,
                    "errorStatus->", errorStatus,
                    "autoRecoverError->", autoRecoverError,
                    "insertionWaiting->", insertionWaiting,
                    "removalWaiting->", removalWaiting,
                    "slipPaper->", slipPaper);
        }

        outputLogReturnFunction("onHybdReceive", 0,
                event, status, info, this);
    }

    /**
     * Same local-copy pattern as the other callbacks, so clearing mConnectionListener at the same
     * time cannot fail mid-call.
     */
    private void onConnection(int event) {
        outputLogCallFunction("onConnection", event, this);

        ConnectionListener listener = mConnectionListener;
        if (listener != null) {
            listener.onConnection(this, event);

            outputLogEvent("onConnection",
                    "eventType->", event);
        }

        outputLogReturnFunction("onConnection", 0,
                event, this);
    }

    /**
     * The int-returning natives give 0 on success; any other value is passed into Epos2Exception
     * as its status.
     */
    protected native int nativeEpos2CreateHandle(int series, long[] printerHandle);

    protected native int nativeEpos2DestroyHandle(long printerHandle);

    protected native int nativeEpos2Connect(
            long printerHandle,
            String target,
            long timeout,
            Object context);

    protected native int nativeEpos2Disconnect(long printerHandle);

    /**
     * May return null; getStatus passes that through to its caller.
     */
    protected native HybridPrinterStatusInfo nativeEpos2GetStatus(long printerHandle);

    protected native int nativeEpos2SendData(
            long printerHandle,
            int mode40Cpl,
            long timeout,
            int commandDataLen);

    protected native int nativeEpos2WaitInsertion(
            long printerHandle,
            long waitTime,
            long timeout);

    protected native int nativeEpos2CancelInsertion(long printerHandle);

    protected native int nativeEpos2ReadMicrData(
            long printerHandle,
            int micrFontType,
            long waitTime,
            long timeout);

    protected native int nativeEpos2CleanMicrReader(
            long printerHandle,
            long waitTime,
            long timeout);

    protected native int nativeEpos2ForceCommand(
            long printerHandle,
            byte[] command,
            int mode40Cpl,
            int timeout);

    protected native int nativeEpos2SetWaitTime(long printerHandle, long waitTime);

    protected native int nativeEpos2SetMode40Cpl(long printerHandle, int mode40Cpl);

    protected native int nativeEpos2SelectPaperType(long printerHandle, int paperType);

    protected native int nativeEpos2EjectPaper(long printerHandle);

    protected native String nativeEpos2GetAdmin(long printerHandle);

    protected native String nativeEpos2GetLocation(long printerHandle);

}
