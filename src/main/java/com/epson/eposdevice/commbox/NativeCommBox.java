/*
 * Declares the JNI methods for one communication box and the callback interfaces the native side
 * calls back through. nativeSetCommBoxReceiveEventCallback takes the box itself, whose
 * nativeOnCommBoxReceive then receives incoming data.
 */
package com.epson.eposdevice.commbox;

abstract class NativeCommBox {

    protected interface NativeCommBoxSendDataCallbackAdapter {

        public void onCommBoxSendData(long handle, String name, int result, long targetHandle, long code);

    }

    /**
     * addHistory supplies one entry per call, and onCommBoxHistory reports the outcome of the
     * request.
     */
    protected interface NativeCommBoxHistoryCallbackAdapter {

        public void onCommBoxHistory(long handle, String name, int result, long history);

        public void addHistory(String senderId, String receiverId, String message);

    }

    protected native int nativeCommBoxSendData(long commBoxhandle, String name, String message, long[] targetHandle,
            NativeCommBoxSendDataCallbackAdapter callbackAdapter);

    protected native int nativeCommBoxGetHistory(long commBoxhandle, long[] historyHandle,
            NativeCommBoxHistoryCallbackAdapter instance);

    protected native int nativeSetCommBoxReceiveEventCallback(long commBoxHandle, NativeCommBox commBox);

    protected abstract void nativeOnCommBoxReceive(long handle, String name, String sender, String receiver,
            String msg);

}
