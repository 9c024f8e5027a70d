/*
 * Declares the JNI open and close methods for communication boxes and the callback interfaces
 * through which the native side reports their results.
 */
package com.epson.eposdevice.commbox;

abstract class NativeCommBoxManager {
    protected interface NativeOpenCommBoxCallbackAdapter {
        public void nativeOnOpenCommBox(long handle, long commBoxHandle, String function, int status, long targetHandle);
    }
    
    protected interface NativeCloseCommBoxCallbackAdapter {
        public void nativeOnCloseCommBox(long handle, long commBoxHandle, String function, int status, long targetHandle);
    }

    /**
     * Callers treat a return of 0 as success and read the handle from element 0 of the long array.
     */
    protected native int nativeOpenCommBox(long handle, String destination, String function, long[] commBoxhandle,
            NativeOpenCommBoxCallbackAdapter callbackAdapter);

    protected native int nativeCloseCommBox(long handle, long commBoxhandle, long[] targetHandle,
            NativeCloseCommBoxCallbackAdapter callbackAdapter);

}
