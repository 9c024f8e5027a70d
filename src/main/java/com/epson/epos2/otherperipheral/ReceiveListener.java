/*
 * Callback delivering the OtherPeripheral, an event name and its data, both as Strings.
 */
package com.epson.epos2.otherperipheral;

import java.util.EventListener;

/**
 * Receives events from the device.
 */
public interface ReceiveListener extends EventListener {
    public void onOtherReceive(OtherPeripheral otherObj, String eventName, String data);
}
