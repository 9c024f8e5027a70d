/*
 * Holds name constants and builds firmware file names of the form device_version.efx.
 */
package com.epson.epos2.printer.tmutility.firmwareupdate;

final class FirmwareFilenames {

    public static final String EFX_EXTENSION = ".efx";
    public static final String DEVICENAME_FIRMWAREVERSION_SEPARATOR = "_";

    public static final String FIRMWARE_RCX_NAME = "FIRMWARE_RCX";
    public static final String FIRMWARE_CRYPTED_RCX_NAME = "FIRMWARE_CRYPTED_RCX";
    public static final String FIRMWARE_ZIP_NAME = "FIRMWARE_ZIP";

    private FirmwareFilenames() {
        //no instances allowed!
    }

    /**
     * The device name is used as given. In the version, spaces become underscores and slashes are
     * removed: ("dev", "1.0 r/2") gives "dev_1.0_r2.efx".
     */
    public static String filenameOf(String deviceName, String firmwareVersion) {
        return deviceName + DEVICENAME_FIRMWAREVERSION_SEPARATOR +
                firmwareVersion.replace(' ', '_').replace("/", "") +
                EFX_EXTENSION;
    }
}
