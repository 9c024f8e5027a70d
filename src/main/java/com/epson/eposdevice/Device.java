/*
 * Wraps one native device handle: constructing it optionally passes app storage and phone details
 * to nativeReadLogSettings, then creates the handle and a CommBox manager. Each public operation
 * checks its arguments and the handle, calls a native function, turns a non-zero result into an
 * EposException, and logs entry, exit or the exception. Results arrive later through the inner
 * adapter classes and the nativeOn* overrides. Device objects built by the create callback are
 * kept in mCreatedDeviceList and released on successful delete, on a disconnect event and in
 * finalize. The object is registered for native device events only while at least one of its three
 * event listeners is set.
 */
package com.epson.eposdevice;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.epson.eposdevice.commbox.CommBoxManager;

import java.io.File;
import java.util.Locale;
import java.util.Vector;

/**
 * The nativeOn* hooks, the LOGIF_* constants and processOutputLogData / processOutputExceptionLog
 * used below are not declared here, so they come from DeviceInnerImplement or its supertypes.
 */
public class Device extends DeviceInnerImplement {

    /**
     * This is the type of printer device. It is used at device creation.
     */
    public static final int DEV_TYPE_PRINTER = 0;

    /**
     * This is the type of display device. It is used at device creation.
     */
    public static final int DEV_TYPE_DISPLAY = 1;

    /**
     * This is the type of keyboard device. It is used at device creation.
     */
    public static final int DEV_TYPE_KEYBOARD = 2;

    /**
     * This is the type of device for a barcode scanner. It is used at device creation.
     */
    public static final int DEV_TYPE_SCANNER = 3;

    /**
     * This is the type of device for simple serial communication. This type is used at device creation.
     */
    public static final int DEV_TYPE_SIMPLE_SERIAL = 4;

    /**
     * Integer value for false.
     */
    public static final int FALSE = 0;

    /**
     * Integer value for true.
     */
    public static final int TRUE = 1;

    /**
     * Parameter value meaning the default setting.
     */
    public static final int PARAM_DEFAULT = -2;

    /**
     * Parameter value meaning the parameter is not specified.
     */
    public static final int PARAM_UNSPECIFIED = -1;

    /**
     * Used only by the Context constructor, which passes both strings to nativeReadLogSettings.
     */
    private static final String SDK_VERSION = "1.2.0";
    private static final String SDK_NAME    = "ePOS-Device SDK for Android";

    //--------------------------------------------------------------------------
    private long                    mDeviceHandle               = 0;
    /**
     * Together with the next two fields, these listeners decide through isEmptyCallbacks whether
     * this object stays registered with the native layer for device events.
     */
    private DisconnectListener      mDisconnectListener         = null;
    private ReconnectListener       mReconnectListener          = null;
    private ReconnectingListener    mReconnectingListener       = null;
    /**
     * Set in initializeDeviceInstance, released and set to null in finalize; getCommBoxManager
     * returns it as it stands.
     */
    private CommBoxManagerInner     mCommBoxManager             = null;

    /**
     * Holds each device object made by a successful create callback; an entry leaves on a
     * successful delete, and the whole list is cleared on a disconnect event or in finalize.
     */
    private Vector<IDeviceObject> mCreatedDeviceList          = new Vector<IDeviceObject>();

//----Initialization/destruction----------------------------------------------------------------------

    static {
        //----------------------------------------------------------------------------
        // Load library
        //----------------------------------------------------------------------------
        try {
            // Loaded when the class is initialized, so the native methods below are bound before
            // any constructor runs.
            System.loadLibrary("epos2");
        } catch (NoClassDefFoundError e) {
        }

    }

    /**
     * This creates a Device object.
     *
     * @exception EposException
     * @see Device#finalize()
     */
    public Device() throws EposException {
        // Unlike the Context constructor, this path skips nativeReadLogSettings and only creates
        // the native handle.
        initializeDeviceInstance();
    }

    /**
     * This creates a Device object.
     *
     * @param context : Sets the application context.
     * @exception EposException
     */
    public Device(Context context) throws EposException {
        // Set log information.
        String dirPath      = "";
        // These values and the ones gathered below are collected only to be handed to
        // nativeReadLogSettings.
        String sdkName      = SDK_NAME;
        String sdkVer       = SDK_VERSION;
        String mobileOS     = "Android";

        // With a null context, dirPath stays "" and freePersistentSize stays 0.
        if (context != null) {
            try {
                // getExternalFilesDir can return null when storage is unavailable; toString then
                // throws, the catch swallows it and dirPath stays "".
                dirPath = context.getExternalFilesDir(null).toString();
            } catch (Exception ex) {

            }
        }

        String mobileOSVer     = Build.VERSION.RELEASE;
        String mobileModel     = Build.MODEL;

        // Both sizes describe the data directory and are -1 when the helper's catch is taken.
        long totalSize = getTotalMemorySize(Environment.getDataDirectory());
        long freeSize = getFreeMemorySize(Environment.getDataDirectory());

        // Stays 0 when there is no context or when the lookup throws, for example a
        // NullPointerException from a null external files directory reaching getFreeSpace.
        long freePersistentSize = 0;
        if (context != null) {
            try {
                freePersistentSize = getFreeMemorySize(context.getExternalFilesDir(null));
            } catch (Exception ex) {

            }
        }
        // Gives "free/total", e.g. free 2000000000 and total 8000000000 become
        // "2000000000/8000000000"; Locale.US keeps the digits ASCII whatever the device locale.
        String mobileStorage   = String.format(Locale.US,"%d/%d", freeSize, totalSize);
        String mobileFreeMemory = String.format(Locale.US, "%d", freePersistentSize);

        try {
            // Any exception here is ignored, so a failure in log setup never stops the handle from
            // being created below.
            nativeReadLogSettings(dirPath, sdkName, sdkVer, mobileOS, mobileOSVer,
                    mobileModel, mobileStorage, mobileFreeMemory);
        } catch (Exception ex) {

        }

        // Create device instance.
        initializeDeviceInstance();
    }

    /**
     * Returns -1 only if the catch is taken; a path that names no partition makes getTotalSpace
     * return 0 instead.
     */
    private static long getTotalMemorySize(File path) {
        long result = -1;
        try {
            result = path.getTotalSpace();
        }
        catch(IllegalArgumentException e) {
            // On failure it returns -1.
        }
        return result;
    }

    /**
     * Same contract as getTotalMemorySize, but for unallocated bytes.
     */
    private static long getFreeMemorySize(File path) {
        long result = -1;
        try {
            result = path.getFreeSpace();
        }
        catch(IllegalArgumentException e) {
                // On failure it returns -1.
        }
        return result;
    }

    /**
     * Creates the native device handle and the CommBox manager.
     *
     * @exception EposException
     */
    protected void initializeDeviceInstance() throws EposException {
        // One-element array used as an out parameter: the native call writes the new handle into
        // slot 0.
        long[] devHandle = new long[1];
        int result = nativeCreateHandle(devHandle);
        if(result != 0) {
            throw new EposException(result);
        }
        // The slot is copied out and zeroed so the same array can receive the CommBox manager
        // handle next.
        mDeviceHandle  = devHandle[0];
        devHandle[0] = 0;
        // On failure the device handle just made is deleted and zeroed before throwing, so no
        // native handle is left behind when the constructor fails.
        result = nativeGetCommBoxManager(mDeviceHandle, devHandle);
        if(result != 0) {
            nativeDeleteHandle(mDeviceHandle);
            mDeviceHandle = 0;
            throw new EposException(result);
        }
        mCommBoxManager = new CommBoxManagerInner(devHandle[0]);
    }

    /**
     * This frees all resources held by this object.
     *
     * @see Device#Device()
     */
    @Override
    protected void finalize () throws Throwable {
        // Order matters: device objects go first, then the CommBox manager, and the event callback
        // is cleared before the device handle is deleted.
        try {
            deleteAllDeviceObject();

            if(mCommBoxManager != null) {
                mCommBoxManager.deleteInstance();
                mCommBoxManager = null;
            }

            if(mDeviceHandle != 0) {
                nativeSetDeviceCallback(mDeviceHandle, null);
                nativeDeleteHandle(mDeviceHandle);
            }

        } finally {
            super.finalize();
        }
    }

    /**
     * This makes a connection.
     *
     * @param   target     	: This is a string to specify an identifier including interface with internal device name.
     * @param   listener   	: Receives the result of the connection.
     * @exception EposException
     */
    public void connect(String target, ConnectListener listener) throws EposException {

        // Logged before any check, so rejected calls are recorded too.
        outputLogCallFunction("connect", target, listener);

        try {
            if (target == null) {
                // Code 1 is thrown for each rejected argument in this class; code 5 for a missing
                // handle.
                throw new EposException(1);
            }

            if (listener == null) {
                throw new EposException(1);
            }

            if (0 == mDeviceHandle) {
                throw new EposException(5);
            }

            // A zero return only means the request was accepted; the outcome reaches the listener
            // later through ConnectCallbackAdapter.nativeOnConnect.
            int result = nativeConnect(mDeviceHandle, target, new ConnectCallbackAdapter(listener));
            if (result != 0) {
                throw new EposException(result);
            }
        } catch (EposException e) {
            // Logs the failure and rethrows, so the return log below is written only on success.
            outputException("connect", e);
            throw e;
        }

        outputLogReturnFunction("connect", target, listener);
    }

    /**
     * This disconnects.
     *
     * @exception EposException
     */
    public void disconnect() throws EposException {

        outputLogCallFunction("disconnect");

        try {

            if (0 == mDeviceHandle) {
                throw new EposException(5);
            }
            int result = nativeDisconnect(mDeviceHandle);
            if (result != 0) {
                throw new EposException(result);
            }
        } catch (EposException e) {
            outputException("disconnect", e);
            throw e;
        }

        outputLogReturnFunction("disconnect");

    }

    /**
     * This obtains whether a connection is established or not.
     *
     * @return Returns true when it is connected, false otherwise.
     */
    public boolean isConnected() {
        // Reports false instead of throwing when there is no handle.
        if (0 == mDeviceHandle) {
            return false;
        }
        return nativeIsConnect(mDeviceHandle);
    }

    /**
     * This creates a device object.
     *
     * @param   deviceId		: Device ID
     * @param   deviceType		: Device type
     * @param   deviceModel		: Device model
     * @param   deviceOption	: Device options
     * @param   listener		: Event listener
     * @exception EposException
     */
    public void createDevice(String deviceId, int deviceType, int deviceModel, int deviceOption,
                             CreateDeviceListener listener) throws EposException {

        outputLogCallFunction("createDevice", deviceId, deviceType, deviceModel, deviceOption,
                listener);

        try {

            if (deviceId == null) {
                throw new EposException(1);
            }

            if (listener == null) {
                throw new EposException(1);
            }

            if (0 == mDeviceHandle) {
                throw new EposException(5);
            }

            // The created object is not returned here; it is built in CreateDeviceCallbackAdapter
            // and handed to the listener.
            int result = nativeCreateDevice(mDeviceHandle, deviceId, deviceType, deviceModel, deviceOption,
                    new CreateDeviceCallbackAdapter(listener));

            if (result != 0) {
                throw new EposException(result);
            }

        } catch (EposException e) {
            outputException("createDevice", e);
            throw e;
        }

        outputLogReturnFunction("createDevice", deviceId, deviceType, deviceModel, deviceOption,
                listener);
    }

    /**
     * This destroys device objects.
     *
     * @param   device	: Device object
     * @param   listener: Event listener
     * @exception EposException
     */
    public void deleteDevice(Object device, DeleteDeviceListener listener)
            throws EposException {

        outputLogCallFunction("deleteDevice", device, listener);

        try {

            if (device == null) {
                throw new EposException(1);
            }

            if (listener == null) {
                throw new EposException(1);
            }

            // Only IDeviceObject instances carry the native handle needed by nativeDeleteDevice.
            if(!(device instanceof IDeviceObject)) {
                throw new EposException(1);
            }

            if (0 == mDeviceHandle) {
                throw new EposException(5);
            }

            long handle = ((IDeviceObject)device).getDeviceHandle();
            // The adapter keeps the object so it can be removed from mCreatedDeviceList and
            // released once deletion succeeds.
            int result = nativeDeleteDevice(mDeviceHandle, handle, new DeleteDeviceCallbackAdapter(listener, (IDeviceObject)device));
            if (result != 0) {
                throw new EposException(result);
            }
        } catch (EposException e) {
            outputException("deleteDevice", e);
            throw e;
        }

        outputLogReturnFunction("deleteDevice", device, listener);

    }

    /**
     * This obtains the administrator information.
     *
     * @return Administrator information, or null when there is no device handle
     */
    public String getAdmin() {
        // null means no handle; a null from the native side is mapped to "" below, so callers can
        // tell the two cases apart.
        if (0 == mDeviceHandle) {
            return null;
        }

        String ret = nativeGetAdmin(mDeviceHandle);

        if (null == ret) {
            ret = "";
        }

        return ret;
    }

    /**
     * This obtains the location information.
     *
     * @return Location information, or null when there is no device handle
     */
    public String getLocation() {
        if (0 == mDeviceHandle) {
            return null;
        }
        // Same null and "" rules as getAdmin.
        String ret = nativeGetLocal(mDeviceHandle);
        if (null == ret) {
            ret = "";
        }
        return ret;
    }

    /**
     * This obtains a reference to the CommBox Manager instance.
     *
     * @return Returns the CommBox manager instance.
     */
    public CommBoxManager getCommBoxManager(){
        // Non-null after construction succeeds; null once finalize has run.
        return mCommBoxManager;
    }

    /**
     * This sets the listener for reconnecting events.
     *
     */
    public void setReconnectingEventCallback(ReconnectingListener listener){
        // Registers this object with the native layer before the first non-null listener is
        // stored, and unregisters once all three are null. Example: with a disconnect listener
        // set, clearing this one keeps the registration; clearing the disconnect listener
        // afterwards makes the set empty and unregisters.
        if(isEmptyCallbacks() && listener != null) {
            nativeSetDeviceCallback(mDeviceHandle, this);
        }

        mReconnectingListener	= listener;

        if(isEmptyCallbacks()) {
            nativeSetDeviceCallback(mDeviceHandle, null);
        }
    }

    /**
     * This sets the listener for reconnect events.
     *
     */
    public void setReconnectEventCallback(ReconnectListener listener){
        // Same register-then-unregister rule as setReconnectingEventCallback.
        if(isEmptyCallbacks() && listener != null) {
            nativeSetDeviceCallback(mDeviceHandle, this);
        }

        mReconnectListener	= listener;

        if(isEmptyCallbacks()) {
            nativeSetDeviceCallback(mDeviceHandle, null);
        }
    }

    /**
     * This sets the listener for disconnect events.
     *
     */
    public void setDisconnectEventCallback(DisconnectListener listener){
        // Same register-then-unregister rule as setReconnectingEventCallback.
        if(isEmptyCallbacks() && listener != null) {
            nativeSetDeviceCallback(mDeviceHandle, this);
        }

        mDisconnectListener	= listener;

        if(isEmptyCallbacks()) {
            nativeSetDeviceCallback(mDeviceHandle, null);
        }
    }

    /**
     * True only when all three event listeners are null; the setters use it to decide
     * registration.
     */
    protected boolean isEmptyCallbacks() {
        return (mReconnectingListener == null && mReconnectListener == null &&
                mDisconnectListener == null);
    }

    /**
     * The event is logged and forwarded only when a listener is set; otherwise it is dropped.
     */
    private void onReconnecting(String target) {

        if (null != mReconnectingListener) {
            outputLogEvent("onReconnecting", target);
            mReconnectingListener.onReconnecting(target);
        }
    }

    private void onReconnect(String target) {

        if (null != mReconnectListener) {
            outputLogEvent("onReconnect", target);
            mReconnectListener.onReconnect(target);
        }
    }

    /**
     * Unlike the other events, a disconnect also releases every created device object, whether or
     * not a listener is set.
     */
    private void onDisconnect(String target) {

        if (null != mDisconnectListener) {
            outputLogEvent("onDisconnect", target);
            mDisconnectListener.onDisconnect(target);
        }

        deleteAllDeviceObject();
    }

    /**
     * Entry point for native device events; each override forwards to the matching private
     * handler.
     */
    @Override
    protected void nativeOnDisconnect(String target) {
        onDisconnect(target);
    }

    @Override
    protected void nativeOnReconnecting(String target) {
        onReconnecting(target);
    }

    @Override
    protected void nativeOnReconnect(String target) {
        onReconnect(target);
    }

    /**
     * Calls deleteInstance on each tracked object, then empties the list so none is released
     * twice.
     */
    protected void deleteAllDeviceObject() {
        for(IDeviceObject obj: mCreatedDeviceList) {
            obj.deleteInstance();
        }

        mCreatedDeviceList.removeAllElements();
    }

    /**
     * Each log helper tags its entry with the current device handle and a LOGIF_* kind: call,
     * return, exception or event.
     */
    protected void outputLogCallFunction(String functionName, Object... paramList) {
        processOutputLogData(LOGIF_FUNC_IN, mDeviceHandle, functionName, paramList);
    }

    protected void outputLogReturnFunction(String functionName, Object... paramList) {
        processOutputLogData(LOGIF_FUNC_OUT_WITH_RET, mDeviceHandle, functionName, paramList);
    }

    protected void outputException(String functionName, Exception exception) {
        processOutputExceptionLog(LOGIF_FUNC_OUT_WITHOUT_RET, mDeviceHandle, functionName, exception);

    }
    protected void outputLogEvent(String eventName, Object... paramList) {
        processOutputLogData(LOGIF_FUNC_CB_EVENT, mDeviceHandle, eventName, paramList);
    }

    /**
     * Bridges the native create result to the user's listener, building the Java wrapper for the
     * new native handle.
     */
    private class CreateDeviceCallbackAdapter implements NativeDevice.NativeCreateDeviceCallbackAdapter {
        private CreateDeviceListener mListener;
        public CreateDeviceCallbackAdapter(CreateDeviceListener listener) {
            mListener = listener;
        }
        @Override
        public void nativeOnCreateDevice(String deviceId, String deviceName, int deviceType, long nativeHandle, int resultCode) {

            Object devObj = null;
            // On a non-zero resultCode nothing is built or tracked, and the listener receives a
            // null device object.
            if (resultCode == 0 ) {
                // The type reported by the native side picks the wrapper class; each wrapper takes
                // the native handle.
                switch(deviceType) {
                    case DEV_TYPE_PRINTER:
                        devObj  = new PrinterInner(nativeHandle);
                        break;
                    case DEV_TYPE_DISPLAY:
                        devObj  = new DisplayInner(nativeHandle);
                        break;
                    case DEV_TYPE_KEYBOARD:
                        devObj  = new KeyboardInner(nativeHandle);
                        break;
                    case DEV_TYPE_SCANNER:
                        devObj  = new ScannerInner(nativeHandle);
                        break;
                    case DEV_TYPE_SIMPLE_SERIAL:
                        devObj  = new SimpleSerialInner(nativeHandle);
                        break;
                    default:
                        break;
                }
                mCreatedDeviceList.add((IDeviceObject)devObj);
            }

            if (mListener != null) {
                outputLogEvent("OnCreateDevice", deviceId, deviceName, deviceType,
                        devObj, resultCode);
                mListener.onCreateDevice(deviceId, deviceName, deviceType, devObj, resultCode);
            }
        }
    }

    /**
     * Keeps the object passed to deleteDevice so it can be untracked and released when deletion
     * succeeds.
     */
    private class DeleteDeviceCallbackAdapter implements NativeDevice.NativeDeleteDeviceCallbackAdapter {
        private DeleteDeviceListener mListener;
        private IDeviceObject        mDeleteObj = null;
        public DeleteDeviceCallbackAdapter(DeleteDeviceListener listener,
                                           IDeviceObject deleteObj) {
            mListener = listener;
            mDeleteObj = deleteObj;
        }
        @Override
        public void nativeOnDeleteDevice(String deviceId, String deviceName, int resultCode) {
            // The listener is notified before the object is removed and released.
            if (mListener != null) {
                outputLogEvent("OnDeleteDevice", deviceId, deviceName, resultCode);
                mListener.onDeleteDevice(deviceId, deviceName, resultCode);
            }
            // On failure the object stays tracked and usable.
            if(resultCode == 0) {
                mCreatedDeviceList.remove(mDeleteObj);
                mDeleteObj.deleteInstance();
            }
        }
    }

    /**
     * Forwards the asynchronous connect result and its target string to the user's listener after
     * logging it.
     */
    private class ConnectCallbackAdapter implements NativeDevice.NativeConnectCallbackAdapter {
        private ConnectListener mListener;

        public ConnectCallbackAdapter(ConnectListener listener) {
            mListener = listener;
        }

        @Override
        public void nativeOnConnect(String target, int resultCode) {
            if (mListener != null) {
                outputLogEvent("onConnect", target, resultCode);
                mListener.onConnect(target, resultCode);
            }
        }
    }
}
