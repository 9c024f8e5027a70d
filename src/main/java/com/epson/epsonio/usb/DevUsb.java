/*
 * Finds Epson printers attached over USB, both host-mode USB devices and Open Accessory devices,
 * and collects them in one shared list of DeviceInfo entries. start checks its arguments, empties
 * the list, registers a receiver for permission results, may request accessory permission, and
 * launches a thread that rescans every 300 ms while a static running flag stays set. The receiver
 * and the thread both add entries, skipping any whose device name is already listed. getResult
 * copies the list under its lock, and stop clears the flag and unregisters the receiver on the
 * main thread. All state is static, and getResult and stop return code 6 unless start has set the
 * flag.
 */
package com.epson.epsonio.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.epson.epsonio.DeviceInfo;
import com.epson.epsonio.Finder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DevUsb {
    public static final int FALSE = 0;
    public static final int TRUE = 1;
    /**
     * Device type that start accepts and that is stamped on every DeviceInfo this class creates.
     */
    private static final int DEVTYPE_USB = 259;
    /**
     * A device matches when its vendor is 0x4B8 and its product is either 0x202 or falls in 0xE00
     * to 0xEFF inclusive; for example, product 0xE15 matches and 0xF00 does not.
     */
    private static final int VID_EPSON  =   0x4B8;         // Vendor ID
    private static final int PID_VENDER_CLASS     =   0x202;         // Product ID
    private static final int PID_PRINTER_CLASS_MIN  =   0xE00;       // Product ID
    private static final int PID_PRINTER_CLASS_MAX  =   0xEFF;       // Product ID
    private static final String DEFAULT_PRINTER_NAME = "TM Printer";
    /**
     * Written by the permission receiver and the discovery thread and read by getResult. Every
     * access locks on the list itself, and each entry's device name is kept unique by a scan
     * before each add.
     */
    private static ArrayList<DeviceInfo> mDeviceInfoList = new ArrayList<DeviceInfo>();
    private static Thread mDiscoverThread = null;
    /**
     * Polled at the top of each discovery pass; clearing it in stop ends the loop only after the
     * current pass and its sleep.
     */
    private static boolean mDiscoverThreadRunning = false;

    private static final String ACTION_USB_PERMISSION = "com.android.eposprint.USB_PERMISSION";
    private static final String AOA_EPSON = "EPSON";

    private static HashMap<String, UsbDevice> mUsbDeviceList;
    private static UsbManager mUsbManager;
    private static BroadcastReceiver mUsbReceiver = null;
    private static Context mContext = null;
    private static int mConnectionType = 0;

    /**
     * Monitor for the handshake in which stop waits while the main-thread handler unregisters the
     * receiver.
     */
    private static Integer unregisterReceiverSynchronizer = 0;
    /**
     * Runs on the main looper. Message 0 unregisters the receiver and then wakes the thread
     * blocked in stop.
     */
    private static final Handler unregisterReceiverCallbackHandler =
            new Handler(Looper.getMainLooper()) {
                @Override public void handleMessage(Message msg) {
                    if (msg.what == 0) {
                        synchronized (unregisterReceiverSynchronizer) {
                            mContext.unregisterReceiver(mUsbReceiver);
                            // stop holds this lock while it posts the message and releases it only
                            // inside wait, so this notify cannot run before stop is waiting.
                            unregisterReceiverSynchronizer.notify();
                        }
                    }
                }
            };

    /**
     * Returns 1 for a wrong device type, a null context, a non-null target or an option other than
     * 0 or 1; otherwise it starts discovery and returns 0.
     */
    public static final int start(Context context, int deviceType, String target, int option) {

        if (DEVTYPE_USB != deviceType) {
            return 1;
        }

        // Context、targetチェック
        if (null == context || null != target) {
            return 1;
        }

        // option: 1 = use the product name, 0 = default name
        if (option != 1 && option != 0) {
            return 1;
        }

        // Clearing the list first keeps devices from an earlier run out of this run's results.
        synchronized (mDeviceInfoList) {
            mDeviceInfoList.clear();
        }

        mContext = context;

        // The manager is fetched once from the first context given and reused on later starts.
        if (mUsbManager == null) {
            mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        }

        // Listens for USB permission results.
        mUsbReceiver = new BroadcastReceiver () {
            public void onReceive(Context context, Intent intent) {
                if (ACTION_USB_PERMISSION.equals(intent.getAction())) {
                    synchronized (this) {

                        // for UsbDevice
                        UsbDevice device = (UsbDevice)intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            if ((device != null)) {
                                Intent intentPermission = new Intent();
                                intentPermission.putExtra("DEVICE_NAME", device.getDeviceName());
                                intentPermission.putExtra("CONNECTION_TYPE", mConnectionType);
                                if (VID_EPSON == device.getVendorId() && (
                                        PID_VENDER_CLASS == device.getProductId() ||
                                                (PID_PRINTER_CLASS_MIN <= device.getProductId()
                                                        && PID_PRINTER_CLASS_MAX >= device.getProductId()))) {

                                    // Only a granted device that passes the vendor and product
                                    // filter and is not already listed is added.
                                    boolean isExists = false;
                                    synchronized (mDeviceInfoList) {
                                        for (DeviceInfo deviceInfo : mDeviceInfoList) {
                                            if (deviceInfo.getDeviceName().equals(device.getDeviceName())) {
                                                isExists = true;
                                                break;
                                            }
                                        }

                                        if (!isExists) {
                                            String printerName = DEFAULT_PRINTER_NAME;
                                            // The product name replaces the default only when
                                            // option is 1, the app targets LOLLIPOP or later, and
                                            // Finder.isEpson accepts a non-null name; otherwise
                                            // the entry is named "TM Printer".
                                            if (option == 1 &&
                                                    mContext.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                                                String printerNameTmp = device.getProductName();
                                                if (printerNameTmp != null && Finder.isEpson(printerNameTmp)) {
                                                    printerName = printerNameTmp;
                                                }
                                            }
                                            DeviceInfo myDevice = new DeviceInfo(DEVTYPE_USB, printerName, device.getDeviceName(), "", "");
                                            mDeviceInfoList.add(myDevice);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    synchronized (this) {

                        // for UsbAccessory
                        UsbAccessory accessory =
                                (UsbAccessory)intent.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
                        if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                            if (accessory != null) {
                                // Any exception in this block, including one from getSerial or
                                // from getManufacturer, is logged and the accessory is skipped.
                                try {
                                    Intent intentPermission = new Intent();
                                    String deviceName = accessory.getSerial();
                                    intentPermission.putExtra("DEVICE_NAME", deviceName);
                                    intentPermission.putExtra("CONNECTION_TYPE", mConnectionType);
                                    if (accessory.getManufacturer().equals(AOA_EPSON)) {
                                        boolean isExists = false;
                                        synchronized (mDeviceInfoList) {
                                            for (DeviceInfo deviceInfo : mDeviceInfoList) {
                                                String deviceNameList = deviceInfo.getDeviceName();
                                                // A null serial never matches an existing entry in
                                                // this check, so each granted broadcast for such an
                                                // accessory adds a new entry.
                                                if ((null != deviceName) && (deviceNameList.equals(deviceName))) {
                                                    isExists = true;
                                                    break;
                                                }
                                            }

                                            if (!isExists) {
                                                String printerName = DEFAULT_PRINTER_NAME;
                                                if (option == 1) {
                                                    String printerNameTmp = accessory.getModel();
                                                    if (Finder.isEpson(printerNameTmp)) {
                                                        printerName = printerNameTmp;
                                                    }
                                                }
                                                DeviceInfo myDevice = new DeviceInfo(DEVTYPE_USB, printerName, deviceName, "", "");
                                                mDeviceInfoList.add(myDevice);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    Usb.outputLogInfo(e);
                                }
                            }
                        }
                    }
                }
            }
        };

        // A registration failure is swallowed, and discovery then relies on polling alone.
        try {
            IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
            mContext.registerReceiver(mUsbReceiver, filter);
        } catch (Exception e) {
            // Ignore registration failures.
        }

        // Permission is requested only when an accessory is connected and both the running system
        // and the app's target SDK are Q or later. Granted results reach the receiver registered
        // above.
        if (AoaUsb.isConnection(mContext)) {
            // Requests permission if the USB device connected to the Android device is Open Accessory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q &&
                    mContext.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
                requestPermission();
            }
        }

        // The thread starts after the receiver is registered, so polling and permission results
        // feed the same list from the start.
        mDiscoverThread = CreateDiscoverThread(option);
        mDiscoverThreadRunning = true;
        mDiscoverThread.start();

        return 0;
    }

    /**
     * Writes the status to pResultCode[0]: 6 when discovery is not running, 0 with a copy of the
     * list on success, and 5 if copying throws. A null or empty array returns null without writing
     * any status.
     */
    public static final DeviceInfo[] getResult(int[] pResultCode, int timeout) {
        DeviceInfo[] result = null;

        // Check parameter
        if (null == pResultCode || 0 == pResultCode.length) {
            return null;
        }
        pResultCode[0] = 255;
        if (!mDiscoverThreadRunning) {
            pResultCode[0] = 6;
            return null;
        }

        try {
            // Get result
            synchronized (mDeviceInfoList) {
                // The copy is taken under the list lock, so the returned array does not change as
                // the thread adds entries later.
                result = mDeviceInfoList.toArray(new DeviceInfo[mDeviceInfoList.size()]);
            }

            pResultCode[0] = 0;
        } catch (Exception e) {
            pResultCode[0] = 5;
        }

        return result;
    }

    /**
     * Returns 6 if discovery is not running; otherwise it clears the flag, unregisters the
     * receiver and returns 0. The thread is not joined and exits on its next check of the flag.
     */
    public static final int stop() {

        if (!mDiscoverThreadRunning) {
            return 6;
        }
        mDiscoverThreadRunning = false;

        if (null != mUsbReceiver) {
            // Off the main thread, stop posts the unregister to the main handler and blocks until
            // it is done. On the main thread it unregisters directly, because waiting there would
            // stop the handler from ever running.
            if (unregisterReceiverCallbackHandler.getLooper().getThread().getId() !=
                Thread.currentThread().getId()) {
                synchronized (unregisterReceiverSynchronizer) {
                    unregisterReceiverCallbackHandler.sendMessage(
                            unregisterReceiverCallbackHandler.obtainMessage(0));
                    try {
                        unregisterReceiverSynchronizer.wait();
                    } catch (Exception e) {
                        // ignore
                    }
                }
            } else {
                mContext.unregisterReceiver(mUsbReceiver);
            }
        }

        return 0;
    }

    /**
     * The option is captured for the thread's lifetime, so it stays fixed until start is called
     * again.
     */
    private static Thread CreateDiscoverThread(final int option) {
        final Thread discoverThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while ( mDiscoverThreadRunning ){
                    Iterator<UsbDevice> iterator;
                    try {
                        // If fetching the device list throws, the thread returns for good, while
                        // the running flag stays set and getResult still reports success.
                        mUsbDeviceList = mUsbManager.getDeviceList();
                        iterator = mUsbDeviceList.values().iterator();
                    } catch (Exception e) {
                        return;
                    }

                    while (iterator.hasNext()) {
                        UsbDevice usbDevice = iterator.next();
                        if (VID_EPSON == usbDevice.getVendorId() && (
                                PID_VENDER_CLASS == usbDevice.getProductId() ||
                                        (PID_PRINTER_CLASS_MIN <= usbDevice.getProductId()
                                                && PID_PRINTER_CLASS_MAX >= usbDevice.getProductId()))) {
                            synchronized (mDeviceInfoList) {
                                boolean isExists = false;

                                // A USB device is identified by its device name; one already
                                // listed is not added again.
                                for (DeviceInfo deviceInfo : mDeviceInfoList) {
                                    if (usbDevice.getDeviceName().equals(deviceInfo.getDeviceName())) {
                                        isExists = true;
                                        break;
                                    }
                                }

                                if (!isExists) {
                                    String printerName = DEFAULT_PRINTER_NAME;
                                    if (option == 1 &&
                                            mContext.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
                                        String printerNameTmp = usbDevice.getProductName();
                                        if (printerNameTmp != null && Finder.isEpson(printerNameTmp)) {
                                            printerName = printerNameTmp;
                                        }
                                    }
                                    DeviceInfo myDevice = new DeviceInfo(DEVTYPE_USB, printerName, usbDevice.getDeviceName(), "", "");
                                    mDeviceInfoList.add(myDevice);
                                }
                            }
                        }
                    }

                    // UsbAccessory (Open Accessory)
                    UsbAccessory accessory;
                    // The accessory list can be null when nothing is attached, which is why it is
                    // checked before iterating.
                    UsbAccessory[] usbAccessories = mUsbManager.getAccessoryList();
                    if (null != usbAccessories) {
                        for (int i = 0; i < usbAccessories.length; i++) {
                            accessory = usbAccessories[i];
                            if (accessory.getManufacturer().equals(AOA_EPSON)) {
                                synchronized (mDeviceInfoList) {
                                    // Gets the serial number of the usb device.
                                    String deviceName;
                                    // When getSerial throws, the error is logged and this
                                    // accessory is skipped for the pass; continue leaves the
                                    // synchronized block and releases the lock.
                                    try {
                                        deviceName = accessory.getSerial();
                                    } catch (Exception e) {
                                        Usb.outputLogInfo(e);
                                        continue;
                                    }

                                    boolean isExists = false;
                                    for (DeviceInfo deviceInfo : mDeviceInfoList) {
                                        String deviceNameList = deviceInfo.getDeviceName();
                                        // The comparison is null-safe: a null serial matches an
                                        // entry whose name is also null, so this loop adds at most
                                        // one null-named accessory.
                                        if ((null != deviceName) ? deviceName.equals(deviceNameList) : (null == deviceNameList)) {
                                            isExists = true;
                                            break;
                                        }
                                    }

                                    if (!isExists) {
                                        String printerName = DEFAULT_PRINTER_NAME;
                                        // For accessories the model name is used with option 1
                                        // whenever Finder.isEpson accepts it, with no SDK check.
                                        if (option == 1) {
                                            String printerNameTmp = accessory.getModel();
                                            if (Finder.isEpson(printerNameTmp)) {
                                                printerName = printerNameTmp;
                                            }
                                        }
                                        DeviceInfo myDevice = new DeviceInfo(DEVTYPE_USB, printerName, deviceName, "", "");
                                        mDeviceInfoList.add(myDevice);
                                    }
                                }
                            }
                        }
                    }

                    try {
                        // Each pass sleeps 300 ms. Interrupts are ignored, so only the running
                        // flag ends the loop.
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        // Ignore
                    }
                }
            }
        });

        return discoverThread;
    }

    /**
     * Returns quietly when there is no context, and logs and returns when the manager or the
     * accessory list is null. It asks for permission once for each accessory whose manufacturer is
     * "EPSON".
     */
    private static void requestPermission() {

        if (mContext == null) {
            return;
        }

        UsbManager usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
        if (usbManager == null) {
            Usb.outputLogInfo();
            return;
        }

        UsbAccessory[] accessories = null;
        try {
            accessories = usbManager.getAccessoryList();
        } catch (Exception e) {
            // Ignore
        }
        if (accessories == null) {
            Usb.outputLogInfo();
            return;
        }

        // Requests permission for all accessories with manufacturer named "EPSON".
        for (int i = 0; i < accessories.length; i++) {
            if (accessories[i] == null) {
                Usb.outputLogInfo();
                continue;
            }
            if (accessories[i].getManufacturer().equals(AOA_EPSON)) {
                // Request code 0 and the same action are used for every accessory. The receiver
                // tells the results apart by the EXTRA_ACCESSORY carried in each broadcast.
                PendingIntent mPermissionIntent = PendingIntent.getBroadcast(
                        mContext,
                        0,
                        new Intent(ACTION_USB_PERMISSION),
                        PendingIntent.FLAG_IMMUTABLE);
                if (mPermissionIntent == null) {
                    Usb.outputLogInfo();
                    continue;
                }
                // The grant or denial arrives later as an ACTION_USB_PERMISSION broadcast handled
                // by the receiver registered in start.
                usbManager.requestPermission(accessories[i], mPermissionIntent);
            }
        }
    }
}
