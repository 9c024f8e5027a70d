/*
 * Callback for createDevice, reporting the device id, name, type and created object along with the
 * result code.
 */
package com.epson.eposdevice;

import java.util.EventListener;

/**
 * Receives the result of createDevice. deviceObj is null unless resultCode is 0.
 */
public interface CreateDeviceListener extends EventListener {
    public void onCreateDevice(String deviceId, String deviceName, int deviceType, Object deviceObj, int resultCode);
}
