/*
 * Callback through which a SimpleSerial hands over each block of received bytes.
 */
package com.epson.epos2.simpleserial;

import java.util.EventListener;

/**
 * Receives data from the device.
 */
public interface ReceiveListener extends EventListener {
    public void onSimpleSerialReceive(SimpleSerial serialObj, byte[] data);
}
