package com.epson.epsonio.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.epson.epsonio.DeviceInfo;
import com.epson.epsonio.EpsonIoException;
import com.epson.epsonio.Finder;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;

/**
 * Static, process-wide discovery state. start() registers a receiver that collects printer-like
 * devices into a shared list, getResult() copies that list out, and stop() tears the search down.
 * mIsFinding allows only one search at a time.
 */
public class DevBt {

    /**
     * Int flags used by getResult's per-entry filter.
     */
    public static final int TRUE = 1;
    public static final int FALSE = 0;

    /**
     * An imaging device counts as a printer only when bit 0x80 of its device class is set. For
     * example, class 0x0680 passes (0x0680 & 0x80 = 0x80) and class 0x0620 does not (result 0).
     */
    private static final int MBT_DEV_SUB_CLASS_PRINTER = 0x80;
    private static final int MBT_DEV_SUB_CLASS_PRINTER_MASK = 0x80;

    // mDeviceInfoList
    private static ArrayList<DeviceInfo> mDeviceInfoList = new ArrayList<DeviceInfo>();

    // mAdapter
    private static BluetoothAdapter mAdapter = null;
    // BroadcastReceiver
    private static BroadcastReceiver mReceiver = null;
    // Context
    private static Context mContext = null;
    // mIsFinding
    private static boolean mIsFinding = false;

    // Serialize unregisterReceiver processing.
    private static Integer unregisterReceiverSynchronizer = 0;
    // Handler for executing unregisterReceiver in the main thread
    private static final Handler unregisterReceiverCallbackHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main thread so unregisterReceiver is called there. The notify wakes stop(),
        // which waits on the same object.
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                synchronized (unregisterReceiverSynchronizer) {
                    mContext.unregisterReceiver(mReceiver);
                    unregisterReceiverSynchronizer.notify();
                }
            }
        }
    };

    // OutputLog of EPOS2, looked up by reflection
    protected static Class<?>        mClassOutputLog         = null;
    protected static Method          mOutputLogInfoMethod    = null;

    static {
        // Catching NoClassDefFoundError lets this class load without the logging library.
        // Reflection failures are caught inside initializeOuputLogFunctions.
        try {
            initializeOuputLogFunctions();
        }
        catch (NoClassDefFoundError e) {
            // Ignore when OutputLog is unavailable
        }
    }

    /**
     * On failure the fields stay null. outputLogInfo then fails inside invoke and swallows the
     * error, so logging becomes a no-op.
     */
    protected static void initializeOuputLogFunctions() {
        try {
            mClassOutputLog = Class.forName("com.epson.epos2.OutputLog");
            mOutputLogInfoMethod = mClassOutputLog.getDeclaredMethod("outputLogInfo", new Class[]{Long.TYPE , Object[].class });
            mOutputLogInfoMethod.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every exception is swallowed, including a null method after a failed lookup, so logging
     * never changes a caller's result.
     */
    protected static void outputLogInfo(Object... pInfos) {
        try{
            mOutputLogInfoMethod.invoke(mClassOutputLog, new Object [] { new Long(0L), pInfos} );
        } catch (Exception e) {}
    }

    /**
     * Start searching for bluetooth devices.
     * @param context
     *            Context
     * @param filtertype
     *            Device type to filter.
     *            (Only 0x102 is accepted)
     * @param filtername
     *            Device name to filter.
     *            (Must be null)
     * @param flag
     *            Whether bonded devices are added to the list.
     *            (1: add, 0: do not add)
     * @return
     *   It is one of the following values.
     *   * 0x00 (Success)
     *   * 0x01 (Illegal parameter)
     *   * 0x06 (Busy or bluetooth unavailable)
     *   * 0xFF (Failed to obtain BluetoothAdapter)
     */
    public static final int start(Context context, int filtertype, String filtername, int flag) {

        // mIsFinding is set only by a successful start and cleared by stop(), so a second start
        // without stop reports busy.
        if (true == mIsFinding) {
            // Busy
            outputLogInfo();
            return 0x06;
        }

        if (0x102 != filtertype) {
            // ILLEGAL (It is not specified for CompType.)
            outputLogInfo();
            return 0x01;
        }

        if (null != filtername) {
            // ILLEGAL (Filtering by name is not supported.)
            outputLogInfo();
            return 0x01;
        }
        if ((1 != flag) && (0 != flag)) {
            // ILLEGAL (flag must be 0 or 1)
            outputLogInfo();
            return 0x01;
        }
        if (null == context) {
            // ILLEGAL (Context is not specified)
            outputLogInfo();
            return 0x01;
        }

        // Cleared before any step that can fail, so after a failed start the list is empty.
        synchronized (mDeviceInfoList) {
            // Initialize mDeviceInfoList.
            mDeviceInfoList.clear();
        }

        //
        // Initialize environment
        //
        // Context substitution.
        mContext = context;

        //
        // Initialize mAdapter.
        //
        if (null == mAdapter) {
            // mAdapter is cached across calls. It is reset to null on failure and in stop(), so
            // the next start looks it up again.
            AdapterHandler adapterHandler = new AdapterHandler();

            // Off the main thread, the adapter is fetched through the main-thread handler while
            // this thread blocks. On the main thread it must be fetched directly, because blocking
            // there would stop the looper that has to answer.
            if (adapterHandler.getLooper().getThread().getId() != Thread.currentThread().getId()) {
                try {
                    mAdapter = adapterHandler.getAdapter(mContext);
                } catch (EpsonIoException e) {
                    outputLogInfo(e);
                    // Failed to obtain BluetoothAdapter.
                    return e.getStatus();
                }
            }
            else {
                // In a master thread, the main thread is equal, BluetoothAdapter is acquired by oneself
                BluetoothManager bluetoothManager = (BluetoothManager)mContext.getSystemService(Context.BLUETOOTH_SERVICE);
                if (bluetoothManager == null) {
                    // Failed to obtain BluetoothAdapter.
                    outputLogInfo();
                    return 0xFF;
                }
                mAdapter = bluetoothManager.getAdapter();
            }
        }

        // Check whether mAdapter is acquired.
        if (null == mAdapter) {
            // Failed to obtain BluetoothAdapter.
            outputLogInfo();
            return 0xFF;
        }

        //
        // Device list acquisition.
        //
        try {
            // Return 0x06 if Bluetooth is not enabled.
            if (!mAdapter.isEnabled()) {
                // Disable bluetooth.
                outputLogInfo("Bluetooth Setting OFF");
                // Dropping the cached adapter makes the next start look it up again, for example
                // after Bluetooth has been turned on.
                mAdapter = null;
                return 0x06;
            }
        }
        catch (Exception e) {
            outputLogInfo(e);
            mAdapter = null;
            return 0x06;
        }
        // With flag 1, bonded devices are listed before discovery starts. Only classic or
        // dual-mode devices are kept; LE-only devices are skipped.
        if (1 == flag) {
            //
            // Obtaining the BluetoothDevice list.
            //
            Set<BluetoothDevice> devices;
            try {
                // Get a list of bonded bluetooth devices
                devices = mAdapter.getBondedDevices();
            }
            catch (Exception e) {
                outputLogInfo(e);
                // Failed to get bluetooth device list
                mAdapter = null;
                return 0x06;
            }
            if ((null != devices) && (0 < devices.size())) {
                // BluetoothDevice
                for (BluetoothDevice device : devices) {
                    //
                    // Get device information
                    //
                    try {
                        int mtype = device.getType();
                        if ((mtype != BluetoothDevice.DEVICE_TYPE_CLASSIC) && (mtype != BluetoothDevice.DEVICE_TYPE_DUAL)) {
                            continue;
                        }
                        // A null name becomes "", so every entry has a non-null printer name for
                        // getResult to pass to Finder.isEpson.
                        String iname = device.getName();
                        if (null == iname) {
                            iname = "";
                        }
                        String iaddr = device.getAddress();
                        // 0x102 matches the only filtertype that start accepts.
                        DeviceInfo info = new DeviceInfo(0x102, iname, iaddr, "", "");
                        mDeviceInfoList.add(info);
                    }
                    catch (Exception e) {
                        // Information acquisition error
                        outputLogInfo(e);
                        continue;
                    }
                }
            }
        }
        // BluetoothDevice acquisition callback receiver.
        mReceiver = new BroadcastReceiver() {
            // Every list access here is under the mDeviceInfoList lock, because getResult reads
            // the list from other threads.
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    // BluetoothDevicedevice
                    BluetoothDevice device = intent
                            .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (null == device) {
                        // Ignore (no device)
                        return;
                    }
                    // Check BluetoothClass.Device.
                    BluetoothClass btclass = null;
                    try {
                        btclass = device.getBluetoothClass();
                    } catch (Exception e) {
                        // Ignore errors
                        outputLogInfo(e);
                        return;
                    }
                    if (null == btclass) {
                        // Ignore error (BluetoothClass.Device is not specified.)
                        return;
                    }
                    // An uncategorized device passes with no further test. An imaging device must
                    // also carry the printer bit.
                    int type = btclass.getMajorDeviceClass();
                    /* Only uncategorized devices, or imaging devices with the printer bit set, go through */
                    if ((BluetoothClass.Device.Major.UNCATEGORIZED == type)
                            || (BluetoothClass.Device.Major.IMAGING == type &&
                             (MBT_DEV_SUB_CLASS_PRINTER == (btclass.getDeviceClass() & MBT_DEV_SUB_CLASS_PRINTER_MASK)))) {
                        synchronized (mDeviceInfoList) {
                            Boolean ritem = false;
                            //
                            // Check whether the searched device is already in the list.
                            //
                            Iterator<DeviceInfo> list = mDeviceInfoList.iterator();
                            // Entries keep the address in the device-name slot, so this
                            // case-insensitive comparison with the address lists a device only
                            // once, even if it is reported repeatedly or was already added as a
                            // bonded device.
                            while (list.hasNext()) {
                                DeviceInfo item = list.next();
                                if (item.getDeviceName().equalsIgnoreCase(
                                        device.getAddress())) {
                                    // In case of existing in the list
                                    ritem = true;
                                    break;
                                }
                            }
                            if (false == ritem) {
                                //
                                // Get device information
                                //
                                String iname = null;
                                try {
                                    iname = device.getName();
                                } catch (Exception e) {
                                    // Ignore errors
                                    outputLogInfo(e);
                                    // If the name lookup fails, only this sighting is dropped; a
                                    // later ACTION_FOUND for the same device can still add it.
                                    return;
                                }
                                if (null == iname) {
                                    iname = "";
                                }
                                String iaddr = device.getAddress();
                                // Save device information.
                                DeviceInfo info = new DeviceInfo(0x102, iname, iaddr, "", "");
                                mDeviceInfoList.add(info);
                            }
                        }
                    }
                }
                else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
                        .equals(action)) {
                    // The search has been terminated.
                    // Restart.
                    try {
                        // Restarting on DISCOVERY_FINISHED keeps discovery running until stop()
                        // unregisters this receiver and cancels it.
                        mAdapter.startDiscovery();
                    }
                    catch (Exception e) {
                        outputLogInfo(e);
                        // Re-start error (ignore)
                        return;
                    }
                }
            }
        };
        // Set the BroadcastReceiver Intent Filter to be invoked.
        // Specify events to acquire.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        // Specify events to acquire.
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Register a callback receiver.
        mContext.registerReceiver(mReceiver, filter);
        //
        // Start searching for devices
        //
        try {
            // With flag 1, a failed startDiscovery still counts as success because bonded devices
            // are already listed. The receiver stays registered so that stop() unregisters it.
            if (!mAdapter.startDiscovery()) {
                // Failed to start.
                outputLogInfo("Permission DENIED. or GPS Setting OFF.");
                // Bonded devices are already listed.
                if (1 == flag) {
                    // The receiver is unregistered later by stop()
                    mIsFinding = true;
                    return 0x00;
                }
                // Unregister the Broadcast Receiver used for searching for device names.
                mContext.unregisterReceiver(mReceiver);
                // With the receiver and adapter cleared and mIsFinding still false, the next start
                // begins from scratch and stop() reports 0x06.
                mReceiver = null;
                mAdapter = null;
                return 0x06;
            }
        }
        catch (Exception e) {
            // Search start error
            outputLogInfo(e);
            // Unregister BroadCastReceiver
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
            mAdapter = null;
            return 0x06;
        }
        // Set only after the receiver is registered, so getResult and stop never see a search that
        // is half set up.
        mIsFinding = true;
        return 0x00;
    }

    /**
     * Obtain a search device list.
     * @param ds
     *            Returns the status of the result of obtaining the search device list.
     * @param itype
     *            Search device type.
     * @return
     *   Returns a list of devices found.
     *   Returns null if no devices are retrieved.
     */
    public static final DeviceInfo[] getResult(int[] ds, int itype) {
        DeviceInfo[] deviceInfos = null;
        // Without a slot there is nowhere to write a status, so only null is returned.
        if ((null == ds) || (0 == ds.length)) {
            // Parameter error
            outputLogInfo();
            return null;
        }
        // Preset to 0xFF, so any path that sets no other status reports a system error.
        ds[0] = 0xFF;
        if (!mIsFinding) {
            // Search not started
            ds[0] = 0x06;
            outputLogInfo();
            return null;
        }
        try {
            synchronized (mDeviceInfoList) {
                // An empty list gives status 0x00 with a null return, not an empty array.
                if (mDeviceInfoList.size() > 0) {
                    ArrayList<DeviceInfo> infoList = new ArrayList<DeviceInfo>();
                    //
                    // Only targeted ESC / POS is acquired.
                    //
                    for (int cnt1 = 0; cnt1 < mDeviceInfoList.size(); cnt1++) {
                        // Items to be operated
                        DeviceInfo info = mDeviceInfoList.get(cnt1);
                        int ibf = TRUE;

                        // itype -2 or 1 keeps only entries whose name Finder.isEpson accepts. Any
                        // other itype keeps every entry.
                        if ((-2 == itype) ||             // Hybrid Printer
                            (1 == itype))                // ESC/POS Printer (from Epson Printer Device)
                        {
                            // In the case of search filtering specification.
                            if (false == Finder.isEpson(info.getPrinterName())) {
                                // Do not add
                                ibf = FALSE;
                            }
                        }
                        // New DeviceInfo objects are built, so the returned array does not share
                        // entries with the live list.
                        if (TRUE == ibf) {
                            // Planned to be added
                            info = new DeviceInfo(info.getDeviceType(),
                                                  info.getPrinterName(),
                                                  info.getDeviceName(),
                                                  "", "");
                            // Used to save the list of found
                            infoList.add(info);
                        }
                    }
                    deviceInfos = infoList.toArray(new DeviceInfo[infoList.size()]);
                }
            }
            // Success
            ds[0] = 0x00;
        }
        catch (Exception e) {
            // deviceInfos is assigned only after the whole copy completes, so this path returns
            // null with status 0x05.
            outputLogInfo(e);
            // If oom occurs, report the insufficient resource error.
            ds[0] = 0x05;
        }
        return deviceInfos;
    }

    /**
     * End search for bluetooth devices.
     * @return
     *   It is one of the following values.
     *   * 0x00 (Success)
     *   * 0x06 (Search not started)
     *   * 0xFF (System error)
     */
    public static final int stop() {
        if (!mIsFinding) {
            // not start
            outputLogInfo();
            return 0x06;
        }

        // Cleared first, so getResult reports "not started" while teardown is in progress.
        mIsFinding = false;
        // Unregister the Broadcast Receiver used for searching for device names.
        if (null != mReceiver) {
            // In the case of a thread other than the main thread
            if (unregisterReceiverCallbackHandler.getLooper().getThread().getId() != Thread.currentThread().getId()) {
                // The lock is held while sending, and wait() releases it, so the handler cannot
                // enter and notify until this thread is already waiting. The notify therefore
                // cannot be lost.
                synchronized (unregisterReceiverSynchronizer) {
                    // Call the unregisterReceiver execution queue.
                    unregisterReceiverCallbackHandler.sendMessage(unregisterReceiverCallbackHandler.obtainMessage(0));
                    try {
                        // Wait for unregister to complete
                        unregisterReceiverSynchronizer.wait();
                    } catch (Exception e) {
                        outputLogInfo(e);
                    }
                }
            }
            else {
                // Master thread, in the case of the main thread, unregister is executed directly.
                mContext.unregisterReceiver(mReceiver);
            }
        }
        // Cancelling only after the receiver is gone means the resulting DISCOVERY_FINISHED no
        // longer restarts discovery.
        try{
            // End of Finding bluetooth device
            if ((null != mAdapter) && (mAdapter.isDiscovering())) {
                mAdapter.cancelDiscovery();
            }
        }
        catch (Exception e) {
            // Cancel error
            outputLogInfo(e);
            // Both are cleared on every path, so the next start looks up the adapter again and
            // registers a new receiver.
            mReceiver = null;
            mAdapter = null;
            return 0xFF;
        }
        mReceiver = null;
        mAdapter = null;
        return 0x00;
    }
}
