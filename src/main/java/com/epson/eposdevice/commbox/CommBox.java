/*
 * Wraps a native communication-box handle and turns its asynchronous results into listener calls.
 * sendData and getCommHistory check the handle and their arguments, pass a fresh callback adapter
 * to a native method and copy the returned handle into the caller's one-element array. On any
 * nonzero result they log and rethrow an EposException. Incoming data reaches
 * nativeOnCommBoxReceive, which forwards it to the listener set through setReceiveEventCallback.
 * Once innerDeleteInstance zeroes the handle, sends and history requests throw and receive
 * registration is skipped.
 */
package com.epson.eposdevice.commbox;

import com.epson.eposdevice.EposException;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class CommBox extends NativeCommBox {

    protected class CommBoxSendDataCallbackAdapter implements NativeCommBoxSendDataCallbackAdapter {

        private SendDataListener mListener;

        public CommBoxSendDataCallbackAdapter(SendDataListener listener) {
            mListener = listener;
        }

        @Override
        public void onCommBoxSendData(long handle, String name, int status, long id, long code) {
            if (mListener != null) {
                outputBoxLogEvent("onCommBoxSendData", name, status, id, code);
                // The long id and code are narrowed to int, which keeps only the low 32 bits, so
                // an id of 0x100000002 arrives as 2.
                mListener.onCommBoxSendData(name, status, (int) id, (int) code);
            }
        }
    }

    /**
     * Collects history entries for one getCommHistory call and hands them to the listener when
     * onCommBoxHistory is called.
     */
    protected class CommBoxHistoryCallbackAdapter implements NativeCommBoxHistoryCallbackAdapter {

        private GetCommHistoryListener mListener = null;

        /**
         * Filled by addHistory and handed to the listener as is, not copied, so entries added
         * later would show up in the same list object.
         */
        private ArrayList<HashMap<String, String>> mHistoryList = new ArrayList<>();

        public CommBoxHistoryCallbackAdapter(GetCommHistoryListener listener) {
            mListener = listener;
        }

        @Override
        public void onCommBoxHistory(long handle, String name, int status, long code) {
            if (mListener != null) {
                // Only status 0 delivers the gathered list; any other status passes null, so
                // listeners must check status before reading the list.
                if (status == 0) {
                    outputBoxLogEvent("onGetCommHistory", name, status, mHistoryList, code);
                    mListener.onGetCommHistory(name, status, mHistoryList, (int) code);
                }
                else {
                    outputBoxLogEvent("onGetCommHistory", name, status, null, code);
                    mListener.onGetCommHistory(name, status, null, (int) code);
                }
            }
        }

        @Override
        public void addHistory(String senderId, String receiverId, String message) {

            // Each entry is a fresh map with exactly the keys senderId, receiverId and message;
            // null arguments are stored as null values.
            HashMap<String, String> history = new HashMap<>();
            history.put("senderId", senderId);
            history.put("receiverId", receiverId);
            history.put("message", message);

            mHistoryList.add(history);
        }
    }

    private ReceiveListener mReceiveListener = null;

    /**
     * Native handle; zero means released, and each of the three public methods checks it before
     * doing anything.
     */
    private long mCommBoxHandle;

    protected CommBox(long handle) {
        mCommBoxHandle = handle;
    }

    protected abstract void outputBoxException(String methodName, Exception e);

    protected abstract void outputBoxLogCallFunction(String methodName, Object... params);

    protected abstract void outputBoxLogReturnFunction(String methodName, Object... params);

    protected abstract void outputBoxLogEvent(String methodName, Object... params);

    protected long getInnerHandle() {
        return mCommBoxHandle;
    }

    /**
     * Only zeroes the Java-side handle; afterwards sendData and getCommHistory throw
     * EposException(5) and setReceiveEventCallback returns without doing anything.
     */
    protected void innerDeleteInstance() {
        mCommBoxHandle = 0L;
    }

    /**
     * 通信の履歴の取得を開始します。
     *
     * @param history
     *            通信履歴のハンドルを格納する変数のポインタを指定します。
     * @param listener
     *            イベント受信のインターフェースを実装したクラスを指定します。
     * @throws EposException
     *             処理が異常終了した場合に発生します。
     *             引数が不正な場合、または CommBox インスタンスが解放済みの場合も発生します。
     */
    public void getCommHistory(int[] history, GetCommHistoryListener listener) throws EposException {
        outputBoxLogCallFunction("getCommHistory", listener);

        try {
            long handle = mCommBoxHandle;

            if (handle == 0) {
                throw new EposException(5);
            }
            // Bad arguments are reported with code 1, but only after the released-handle check, so
            // a released box given bad arguments reports 5.
            if ((listener == null) || (history == null) || (history.length == 0)) {
                throw new EposException(1);
            }

            long[] historyHandle = new long[1];

            CommBoxHistoryCallbackAdapter callbackAdapter = new CommBoxHistoryCallbackAdapter(listener);

            int result = nativeCommBoxGetHistory(handle, historyHandle, callbackAdapter);

            if (result != 0) {
                throw new EposException(result);
            }

            // Narrowed to int as with the callback values; the caller's array is written only when
            // the native call returned 0.
            history[0] = (int) historyHandle[0];

        }
        catch (EposException e) {
            outputBoxException("getCommHistory", e);
            throw e;
        }

        outputBoxLogReturnFunction("getCommHistory", listener);
    }

    /**
     * データの送信を開始します。
     *
     * @param name
     *            送信先情報を指定します。
     * @param msg
     *            送信したいデータ本体を指定します。
     * @param sender
     *            送信ハンドルのポインタを指定します。
     * @param listener
     *            イベント受信のインターフェースを実装したクラスを指定します。
     * @throws EposException
     *             処理が異常終了した場合に発生します。
     *             引数が不正な場合、または CommBox インスタンスが解放済みの場合も発生します。
     */
    public void sendData(String name, String msg, int[] sender, SendDataListener listener) throws EposException {
        outputBoxLogCallFunction("sendData", name, msg, sender, listener);

        try {
            long handle = mCommBoxHandle;

            if (handle == 0) {
                throw new EposException(5);
            }
            // msg is not checked, so a null message is passed on to the native call.
            if ((name == null) || (listener == null) || (sender == null) || (sender.length == 0)) {
                throw new EposException(1);
            }


            long[] senderHandle = new long[1];

            CommBoxSendDataCallbackAdapter callbackAdapter = new CommBoxSendDataCallbackAdapter(listener);

            int result = nativeCommBoxSendData(handle, name, msg, senderHandle, callbackAdapter);

            if (result != 0) {
                throw new EposException(result);
            }

            sender[0] = (int) senderHandle[0];

        }
        catch (EposException e) {
            outputBoxException("sendData", e);
            throw e;
        }

        outputBoxLogReturnFunction("sendData", name, msg, sender, listener);
    }

    /**
     * データを受信した際に実行されるイベントを登録します。
     *
     * @param listener
     *            受信イベントのインターフェースを実装したクラスのインスタンスを指定します。
     */
    public void setReceiveEventCallback(ReceiveListener listener) {
        // Unlike the other public methods, a released handle is ignored here rather than thrown.
        long handle = mCommBoxHandle;

        if (handle == 0) {
            return;
        }

        // The listener is stored before the native registration, so it is already in place for the
        // first receive; when clearing, the native registration is removed before the field is
        // nulled.
        if (listener != null) {
            mReceiveListener = listener;
            nativeSetCommBoxReceiveEventCallback(handle, this);
        }
        else {
            nativeSetCommBoxReceiveEventCallback(handle, null);
            mReceiveListener = null;
        }

    }

    @Override
    protected void nativeOnCommBoxReceive(long handle, String name, String sender, String receiver, String msg) {
        // The native handle argument is dropped; events are routed by this instance.
        OnCommBoxReceive(name, sender, receiver, msg);
    }

    private void OnCommBoxReceive(String name, String sender, String receiver, String msg) {
        if (mReceiveListener != null) {
            outputBoxLogEvent("onCommBoxReceive", name, sender, receiver, msg);
            mReceiveListener.onCommBoxReceive(name, sender, receiver, msg);
        }
    }
}
