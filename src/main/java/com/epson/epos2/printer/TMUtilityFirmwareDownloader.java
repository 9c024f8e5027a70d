package com.epson.epos2.printer;

/**
 * Adds no behaviour of its own. FirmwareDownloader gets the same three arguments.
 */
class TMUtilityFirmwareDownloader extends FirmwareDownloader {
    /**
     * Constructor.
     * @param target The printer target name.
     * @param deviceType The target device type.
     * @param firmware_path The path including the file name to the firmware.
     */
    TMUtilityFirmwareDownloader(String target, String deviceType, String firmware_path) {
        super(target, deviceType, firmware_path);
    }
}
