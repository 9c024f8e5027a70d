/*
 * Callback for deleteDevice, reporting which device id and name the result code refers to.
 */
package com.epson.eposdevice;

import java.util.EventListener;

/**
 * Receives the result of deleteDevice.
 */
public interface DeleteDeviceListener extends EventListener {
    public void onDeleteDevice(String deviceId, String deviceName, int resultCode);
}
