package com.epson.epos2.printer;

/**
 * Class that represents filenames of firmware files.
 */
final class FirmwareFilenames {
    public static final String DEVICENAME_FIRMWAREVERSION_SEPARATOR = "_";
    public static final String EFX_EXTENSION                        = ".efx";

    public static final String FIRMWARE_RCX_NAME      = "FIRMWARE_RCX";
    public static final String FIRMWARE_CRYPTED_RCX_NAME = "FIRMWARE_CRYPTED_RCX";
    public static final String FIRMWARE_ZIP_NAME      = "FIRMWARE_ZIP";
    //--------------------------------------------------------------------------
    //                                private
    //--------------------------------------------------------------------------
    private FirmwareFilenames() {
    }

    //--------------------------------------------------------------------------
    //                                public
    //--------------------------------------------------------------------------

    /**
     * Get filename made with a device name and a firmware version.<br>
     *   (<i>deviceName</i>)_(<i>firmwareVersion</i>).efx, where spaces in the
     *   firmware version become underscores and slashes are removed.<br>
     *
     * @param deviceName      device name
     * @param firmwareVersion firmware version
     * @return String
     */
    public static String filenameOf(String deviceName, String firmwareVersion) {
        StringBuilder buffer;

        buffer = new StringBuilder();
        buffer.append(deviceName);
        buffer.append(DEVICENAME_FIRMWAREVERSION_SEPARATOR);
        // Slashes are dropped so the version adds no '/' to the name, and spaces become
        // underscores; the device name is appended unfiltered. A null version throws
        // NullPointerException here, while a null device name is appended as "null".
        buffer.append(firmwareVersion.replace(' ', '_').replace("/", ""));
        buffer.append(EFX_EXTENSION);

        // For example, "ABC" and "1.0 A/B" give "ABC_1.0_AB.efx".
        return buffer.toString();
    }
}
