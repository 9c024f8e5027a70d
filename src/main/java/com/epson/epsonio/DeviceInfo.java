/*
 * Holds the type, printer name and device name of one discovered device. The constructor sets all
 * three, and after that they are only read through the getters, since nothing here writes them.
 */
package com.epson.epsonio;

/**
 * One device found by a discovery run. The device name is the connection target: the Bluetooth
 * address, or the USB device path or accessory serial.
 */
public class DeviceInfo {
    /**
     * These initial values never survive, because the constructor always overwrites all three,
     * possibly with null.
     */
    private int mDeviceType = 0;
    private String mPrinterName = null;
    private String mDeviceName = null;

    /**
     * The last two arguments are the IP and MAC addresses of a network device. The Bluetooth and
     * USB discoveries pass "" for both and nothing reads them, so they are not kept.
     */
    public DeviceInfo(int deviceType, String printerName, String deviceName, String ipAddress,
            String macAddress) {
        mDeviceType = deviceType;
        mPrinterName = printerName;
        mDeviceName = deviceName;
    }

    public int getDeviceType() {
        return mDeviceType;
    }

    public String getPrinterName() {
        return mPrinterName;
    }

    public String getDeviceName() {
        return mDeviceName;
    }
}
