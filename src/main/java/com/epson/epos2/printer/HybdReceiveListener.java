package com.epson.epos2.printer;

import java.util.EventListener;

/**
 * Receives the result of each HybridPrinter operation.<br>
 */
public interface HybdReceiveListener extends EventListener
{
    /**
     * @param printerObj the HybridPrinter that ran the operation
     * @param method the operation, one of HybridPrinter.METHOD_*
     * @param code an Epos2CallbackCode value
     * @param taskId id of the operation
     * @param status printer status when the result was received
     */
    public void onHybdReceive(
        HybridPrinter printerObj,
        int method,
        int code,
        String taskId,
        HybridPrinterStatusInfo status
    );
}
