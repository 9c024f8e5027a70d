/*
 * Wraps a native scanner handle and passes scan data from native code to one registered
 * DataListener. Native code calls nativeOnScanData, which goes through OnScanData to the listener,
 * logging the event first. Registering a listener passes this object to the native side.
 * innerDeleteInstance removes that registration and zeroes the handle, after which
 * setDataEventCallback does nothing.
 */
package com.epson.eposdevice.scanner;

/**
 * スキャナを表すクラスです
 */
public abstract class Scanner extends NativeScanner {
    /**
     * コンストラクタです
     */
    protected Scanner(long handle) {
        // The handle is stored as given. A zero handle makes setDataEventCallback a no-op.
        mScanHandle = handle;
    }

    // 定義
    protected abstract void outputLogCallFunction(String func, Object... args);
    protected abstract void outputLogReturnFunction(String func, Object... args);
    protected abstract void outputException(String func, Exception exception);
    protected abstract void outputLogEvent(String func, Object... args);


    /**
     * データリスナー(データの受信)
     */
    private DataListener mDataListener = null;
    /** スキャナのハンドル */
    private long mScanHandle = 0;

    /**
     * データ投入
     * @param code 取得バーコード
     * @param label ラベル
     * @param codeType バーコードタイプ
     */
    @SuppressWarnings("unused")
    private void OnScanData(String code, String label, String codeType) {
        // Scan data is dropped, without logging, when no listener is registered.
        if (mDataListener != null) {
            outputLogEvent("onScanData", code, label, codeType);
            mDataListener.onScanData(code, label, codeType);
        }
    }

    protected long getInnerHandle() {
        return mScanHandle;
    }

    protected void innerDeleteInstance() {
        // The native callback is removed before the handle is zeroed, because the call needs the
        // live handle.
        nativeSetScanDataCallback(mScanHandle, null);
        mScanHandle = 0;
    }

    /**
     * Set scan data event callback.
     * @param listener Callback listener.
     */
    public void setDataEventCallback(DataListener listener) {
        // With a zero handle, either never set or already deleted, the call is silently ignored
        // and the previous listener stays.
        if (mScanHandle != 0) {
            if (listener != null) {
                // The listener is stored before native registration, so a callback arriving
                // straight after registering finds it set.
                mDataListener = listener;
                nativeSetScanDataCallback(mScanHandle, this);
            } else {
                // When clearing, the order is reversed: the native side is told first, then the
                // listener is dropped.
                nativeSetScanDataCallback(mScanHandle, null);
                mDataListener = null;
            }
        }
    }

    /**
     * nativeOnScanDataの内部向けラップです。<br>
     * 直接呼び出さないでください。
     * @param code 取得バーコード
     * @param label ラベル
     * @param codeType バーコードタイプ
     */
    @Override
    protected void nativeOnScanData(String code, String label, String codeType) {
        OnScanData(code, label, codeType);
    }
}
