/*
 * Adds a seven-argument onPtrReceive whose extra last parameter is the print job id, so an
 * implementer must provide both this and the inherited six-argument overload.
 */
package com.epson.eposdevice.printer;

/**
 * A ReceiveListener that also takes the print job id. Printer calls only this overload when the
 * listener it was given implements this interface.
 */
public interface JobReceiveListener extends ReceiveListener {
    public void onPtrReceive(String eventName, String deviceId, int code, int status, int battery, int value, String printJobId);
}
