/*
 * Mutable set of search filters. Discovery.start logs most of its values and passes the whole
 * object to the native search start.
 */
package com.epson.epos2.discovery;

public class FilterOption {
    /**
     * The zero defaults match Discovery.PORTTYPE_ALL, MODEL_ALL and TYPE_ALL. deviceType has no
     * initializer and so also starts at 0. bondedDevices starts at Discovery.FALSE.
     */
    private int portType = 0;
    /**
     * Defaults to the IPv4 limited broadcast address.
     */
    private String broadcast = "255.255.255.255";
    private int deviceModel = 0;
    private int epsonFilter = 0;
    private int deviceType;
    private int bondedDevices = 0;
    /**
     * Not among the values that Discovery.start logs; it reaches native code only as part of this
     * object.
     */
    private int usbDeviceName = 0;

    public FilterOption() {
    }

    public int getPortType() {
        return portType;
    }

    /**
     * The setters store any value without checking it against the Discovery constants.
     */
    public void setPortType(int portType) {
        this.portType = portType;
    }

    public String getBroadcast() {
        return broadcast;
    }

    public void setBroadcast(String broadcast) {
        this.broadcast = broadcast;
    }

    public int getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(int deviceModel) {
        this.deviceModel = deviceModel;
    }

    public int getEpsonFilter() {
        return epsonFilter;
    }

    public void setEpsonFilter(int epsonFilter) {
        this.epsonFilter = epsonFilter;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getBondedDevices() {
        return bondedDevices;
    }

    public void setBondedDevices(int bondedDevices) {
        this.bondedDevices = bondedDevices;
    }

    public int getUsbDeviceName() {
        return usbDeviceName;
    }

    public void setUsbDeviceName(int usbDeviceName) {
        this.usbDeviceName = usbDeviceName;
    }
}
