package com.epson.epos2.printer;

import java.util.EventListener;

/**
 * Receives status changes of a HybridPrinter.<br>
 */
public interface HybdStatusChangeListener extends EventListener
{
    /**
     * @param printerObj the HybridPrinter whose status changed
     * @param eventType one of HybridPrinter.EVENT_*
     */
    public void onHybdStatusChange(
        HybridPrinter printerObj,
        int eventType
    );
}
