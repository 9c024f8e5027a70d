/*
 * Declares the JNI surface for one device connection, keyed by a dispatcher handle. It covers
 * creating and deleting that handle, connecting and disconnecting, creating and deleting devices,
 * fetching the comm-box manager, reading addresses and writing logs. Most operations return an int
 * status, and the long[] parameters give handles a way back alongside that status. Asynchronous
 * outcomes arrive through the three callback-adapter interfaces and the three abstract nativeOn
 * methods that subclasses implement.
 */
package com.epson.eposdevice;

abstract class NativeDevice {

    protected interface NativeCreateDeviceCallbackAdapter {
        public void nativeOnCreateDevice(String deviceName, String newDeviceName, int deviceType, long newDeviceHandle, int errStatus);
    }

    protected interface NativeDeleteDeviceCallbackAdapter {
        public void nativeOnDeleteDevice(String localAddress, String deviceName, int errStatus);
    }

    protected interface NativeConnectCallbackAdapter {
        public void nativeOnConnect(String deviceName, int errStatus);
    }

    protected static final int NATIVE_TRUE = 1;
    protected static final int NATIVE_FALSE = 0;

    /**
     * Codes for the type argument of nativeCreateDevice, one for each device wrapper kind in
     * DeviceInnerImplement.
     */
    protected static final int NATIVE_DEV_TYPE_PRINTER = 0;
    protected static final int NATIVE_DEV_TYPE_DISPLAY = 1;
    protected static final int NATIVE_DEV_TYPE_KEYBOARD = 2;
    protected static final int NATIVE_DEV_TYPE_SCANNER = 3;
    protected static final int NATIVE_DEV_TYPE_SIMPLE_SERIAL = 4;

    /**
     * Two distinct negative sentinels for an integer parameter, such as the one taken by
     * nativeCreateDevice.
     */
    protected static final int NATIVE_PARAM_DEFAULT = -2;
    protected static final int NATIVE_PARAM_UNSPECIFIED = -1;

    protected native int nativeCreateHandle(long[] dispatcherHandle);
    protected native int nativeDeleteHandle(long dispatcherHandle);
    /**
     * Passes this object itself as the adapter. The abstract nativeOn hooks below are the Java
     * methods it exposes for connection events.
     */
    protected native void nativeSetDeviceCallback(long dispatcherHandle, NativeDevice adapter);
    protected native int nativeConnect(long dispatcherHandle, String deviceName, NativeConnectCallbackAdapter callback);
    protected native int nativeDeleteDevice(long dispatcherHandle, long deviceHandle, NativeDeleteDeviceCallbackAdapter callback);
    protected native int nativeDisconnect(long dispatcherHandle);
    protected native boolean nativeIsConnect(long dispatcherHandle);

    protected abstract void nativeOnDisconnect(String deviceName);
    protected abstract void nativeOnReconnect(String deviceName);
    protected abstract void nativeOnReconnecting(String deviceName);

    protected native int nativeCreateDevice(long dispatcherHandle, String deviceName, int type, int deviceID, int parameter, NativeCreateDeviceCallbackAdapter callback);
    protected native int nativeGetCommBoxManager(long dispatcherHandle, long[] managerHandles);

    protected native String nativeGetAdmin(long dispatcherHandle);
    protected native String nativeGetLocal(long dispatcherHandle);

    protected native void nativeLogOutput(final int type, final long deviceHandle, final String functionName, final String message);
    protected native int nativeReadLogSettings(String dirPath, String prefix, String level, String limitSize, String limitCount, String tcpAddress, String tcpPort, String localAddress);
}
