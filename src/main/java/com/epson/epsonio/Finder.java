/*
 * Holds one static check, a prefix test on a device or product name, for the discoveries to tell
 * printers from other devices.
 */
package com.epson.epsonio;

/**
 * Helpers shared by the device discoveries.
 */
public class Finder {
    private static final String PRINTER_NAME_PREFIX = "TM-";

    /**
     * True when a device or product name is a printer's, which all begin with "TM-", e.g.
     * "TM-m30_123456" or "TM-T88VI". A null name, as an accessory may report, gives false.
     */
    public static boolean isEpson(String name) {
        if (name == null) {
            return false;
        }
        // The test is case-sensitive, so "tm-m30" gives false.
        return name.startsWith(PRINTER_NAME_PREFIX);
    }
}
