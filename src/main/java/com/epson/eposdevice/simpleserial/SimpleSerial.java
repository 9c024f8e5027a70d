/*
 * Sends raw command bytes to a simple serial device through a native handle and passes the
 * device's replies to one CommandReplayListener. sendCommand logs the call, checks the handle and
 * the argument, and turns a nonzero native result into an EposException, logging it before
 * rethrowing. Replies reach nativeOnSimpleSerialCommandReply from native code, which forwards them
 * to OnSimpleSerialCommandReply; that method logs and calls the listener if one is set. After
 * innerDeleteInstance zeroes the handle, sendCommand throws error 255 and callback registration is
 * ignored.
 */
package com.epson.eposdevice.simpleserial;

import com.epson.eposdevice.EposException;

/**
 *	シンプルシリアルの内部管理クラスです。<br>
 * 	外部へイベントで知らせるクラスです。<br>。
 */
public abstract class SimpleSerial extends NativeSimpleSerial {
    /** sscのポインタを保持します。*/
    private long mSscHandle = 0;
    /** コマンドの返信リスナーです。*/
    private CommandReplayListener mCommandReplayListener = null;

	/**
     * @param handle シンプルシリアルのハンドルです。
	 */
    protected SimpleSerial(long handle) {
        mSscHandle = handle;
    }

    // 定義
    protected abstract void outputLogCallFunction(String func, Object... args);
    protected abstract void outputLogReturnFunction(String func, Object... args);
    protected abstract void outputException(String func, Exception exception);
    protected abstract void outputLogEvent(String func, Object... args);

    /**
     * ネイティブ側のモジュールからコマンドの結果を受け取ります。<br>
     * 外部へ渡します。<br>
     * @param deviceName デバイス名。
     * @param status コマンドを送ってきたデバイスのステータス。
     * @param reply コマンドの返信内容。
     */
    @SuppressWarnings("unused")
    private void OnSimpleSerialCommandReply(String deviceName, String status, byte[] reply) {
        // A reply arriving with no listener registered is dropped without logging.
        if (mCommandReplayListener != null) {
            outputLogEvent("onSimpleSerialCommandReplay", deviceName, status, reply);
            mCommandReplayListener.onSimpleSerialCommandReplay(deviceName, status, reply);
        }
    }
	/**
	 * innerHandleを返します。<br>
	 * nativeにインスタンスを縛るための仕組みです。<br>
	 */
    protected long getInnerHandle() {
        return mSscHandle;
    }
	/**
	 * 内部インスタンスを削除します。
	 *  <br>
	 * 本メソッドを呼び出したら以後使用しないでください。
	 */
    protected void innerDeleteInstance() {
        // The native reply callback is unregistered while the handle is still valid, and only then
        // is the handle cleared.
        nativeSetSscCommandReplyEventCallback(mSscHandle, null);
        mSscHandle = 0;
    }
	/**
     * 内部ハンドルがあることを確認します。
     */
    protected void checkHandle() throws EposException {
        // A zero handle means the handle was never assigned or has been deleted, and it is
        // reported as error code 255.
        if (mSscHandle == 0) {
            throw new EposException(255);
        }
    }
	/**
     * コマンドを送信します。<br>
	 * 例外はEpos例外で行います。<br>
	 * @param cmd 送信コマンドです。
     * @throws EposException cmdがnullの場合、インスタンス削除後の場合、ネイティブ側から例外が来た場合。
	 */
    public void sendCommand(byte[] cmd) throws EposException {
        // The call is logged before any check, so a failed call appears in the log followed by its
        // outputException entry.
        outputLogCallFunction("sendCommand", (Object)cmd);
        try {
            // The handle check comes before the null check. A deleted instance given a null cmd
            // therefore reports 255, not 1.
            checkHandle();
            if (cmd == null) {
                throw new EposException(1);
            }
            // A nonzero native result keeps its code. For example, a native return of 4 becomes
            // EposException(4).
            int errCode = nativeSscSendCommand(mSscHandle, cmd);
            if (errCode != 0) {
                throw new EposException(errCode);
            }
        } catch (EposException eex) {
            // The exception is logged and rethrown unchanged. The return log below is written only
            // when the send succeeds.
            outputException("sendCommand", eex);
            throw eex;
        }
        outputLogReturnFunction("sendCommand", (Object)cmd);
    }

	/**
     * Set command reply event callback.
	 * @param listener Callback listener.
	 */
    public void setCommandReplyEventCallback(CommandReplayListener listener) {
        // With a zero handle the request is silently ignored and the current listener stays.
        if (mSscHandle != 0) {
            if (listener != null) {
                // The listener is stored before native registration, so a reply arriving right
                // away is delivered.
                mCommandReplayListener = listener;
                nativeSetSscCommandReplyEventCallback(mSscHandle, this);
            } else {
                nativeSetSscCommandReplyEventCallback(mSscHandle, null);
                mCommandReplayListener = null;
            }
        }
    }

    /**
     * nativeOnSimpleSerialCommandReplyの内部向けラップです。
     * 直接呼び出さないでください。
     */
    @Override
    protected void nativeOnSimpleSerialCommandReply(String deviceName, String status, byte[] reply) {
        OnSimpleSerialCommandReply(deviceName, status, reply);
    }
}
