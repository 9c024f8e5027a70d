package com.epson.epos2.printer;

import java.util.EventListener;

/**
 * Receives the result of each Printer.sendData.<br>
 */
public interface ReceiveListener extends EventListener
{
    /**
     * @param printerObj the Printer that sent the data
     * @param code an Epos2CallbackCode value, CODE_SUCCESS when the data was printed
     * @param status printer status when the result was received
     * @param printJobId print job id of the sent data
     */
    public void onPtrReceive(
        Printer printerObj,
        int code,
        PrinterStatusInfo status,
        String printJobId
    );
}
