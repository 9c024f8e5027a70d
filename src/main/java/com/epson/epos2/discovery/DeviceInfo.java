package com.epson.epos2.discovery;

/**
 * Result of one discovery hit, read-only to callers because the setters are protected, so only
 * code in this package or a subclass fills it. Any field the discovery never sets stays null, and
 * the device type stays 0.
 */
public class DeviceInfo {
    private int deviceType;
    private String target;
    private String deviceName;
    private String ipAddress;
    private String macAddress;
    private String bdAddress;
    private String leBdAddress;

    /**
     * The type of the device is returned.
     */
    public int getDeviceType() {
        return deviceType;
    }
    /**
     * Stored as a plain int with no range check; the values match the Discovery TYPE_ constants
     * only by convention.
     */
    protected void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    /**
     * The connection target is returned.
     */
    public String getTarget() {
        return this.target;
    }
    protected void setTarget(String target) {
        this.target = target;
    }

    /**
     * The name of the device is returned.
     */
    public String getDeviceName() {
        return deviceName;
    }
    protected void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * An IP address is returned.
     */
    public String getIpAddress() {
        return ipAddress;
    }
    protected void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * The MAC address is returned.
     */
    public String getMacAddress() {
        return macAddress;
    }
    protected void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    /**
     * The Bluetooth address is returned.
     */
    public String getBdAddress() {
        return bdAddress;
    }
    protected void setBdAddress(String bdAddress) {
        this.bdAddress = bdAddress;
    }

    /**
     * The BLE Bluetooth address is returned.
     */
    public String getLeBdAddress() {
        return leBdAddress;
    }
    protected void setLeBdAddress(String leBdAddress) {
        this.leBdAddress = leBdAddress;
    }
}
