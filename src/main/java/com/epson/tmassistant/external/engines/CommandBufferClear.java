/*
 * Concrete CommandBase whose two parse hooks return the received bytes unchanged; its
 * parseValueHandshake never sets out[0].
 */
package com.epson.tmassistant.external.engines;

import com.epson.epsonio.EpsonIo;

public class CommandBufferClear extends CommandBase {
    public CommandBufferClear(EpsonIo epsonIo, int deviceType, String printerName) {
        super(epsonIo, deviceType, printerName);
    }

    @Override
    protected byte[] parseValue(byte[] value, byte arg) {
        return value;
    }

    @Override
    protected byte[] parseValueHandshake(byte[] value, byte arg, byte[] out) {
        return value;
    }
}
