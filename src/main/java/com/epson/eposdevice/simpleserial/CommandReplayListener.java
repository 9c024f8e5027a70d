/*
 * Callback for the reply to a sendCommand, with the device name, a status string and the raw reply
 * bytes.
 */
package com.epson.eposdevice.simpleserial;

import java.util.EventListener;

/**
 * Receives the reply to sendCommand.
 */
public interface CommandReplayListener extends EventListener {
    public void onSimpleSerialCommandReplay(String deviceName, String status, byte[] reply);
}
