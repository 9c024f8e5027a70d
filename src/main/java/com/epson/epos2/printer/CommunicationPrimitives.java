/*
 * Package-private holder of fixed command byte sequences, expected reply prefixes, millisecond
 * timeouts, buffer sizes and JSON key names used for printer communication; it has no behaviour of
 * its own.
 */
package com.epson.epos2.printer;

class CommunicationPrimitives {
    /**
     * The private constructor stops instances from being made; only the static members are meant
     * to be used.
     */
    private CommunicationPrimitives() {
    }
    /**
     * The arrays are final references, but their contents can still be changed by any code in the
     * package.
     */
    public static final byte[] COMMAND_GET_FIRMWARE_VERSION = {0x1D, 0x49, 0x41};
    public static final byte[] COMMAND_GET_DEVICE_NAME = {0x1D, 0x49, 0x43};
    public static final byte[] COMMAND_GET_SERIAL_NUMBER = {0x1D, 0x49, 0x44};
    public static final byte[] COMMAND_GET_INFO = {0x1D, 0x28, 0x49, 0x02, 0x00, 0x01, 0x00};
    public static final byte[] COMMAND_ENTER_REPLY_INFO_MODE = {0x10, 0x14, 0x06, 0x01, 0x03, 0x01, 0x03, 0x14, 0x01, 0x06, 0x02, 0x08};
    public static final byte[] COMMAND_ENTER_NORMAL_MODE = {0x10, 0x14, 0x06, 0x01, 0x01, 0x01, 0x03, 0x14, 0x01, 0x06, 0x02, 0x08};
    public static final byte[] COMMAND_ENTER_MEMORY_WRITE_MODE = {0x10, 0x14, 0x06, 0x01, 0x02, 0x01, 0x03, 0x14, 0x01, 0x06, 0x02, 0x08};
    /**
     * Unlike the arrays above, this field and the next are not final, so the array reference
     * itself can also be reassigned.
     */
    public static byte[] COMMAND_ENTER_LANGUAGE_RCC = {0x1B, 0x01, 0x40, 0x45, 0x4A, 0x4C, 0x20, 0x45, 0x4E, 0x54, 0x45, 0x52, 0x20, 0x4C, 0x41, 0x4E, 0x47, 0x55, 0x41, 0x47, 0x45, 0x20, 0x3D, 0x20, 0x52, 0x43, 0x43, 0x0D, 0x0A};
    public static byte[] COMMAND_PRINTER_RESET = {0x1B, 0x01, 0x1B, 0x01, 0x40, 0x45, 0x4A, 0x4C, 0x20, 0x0D, 0x0A, 0x40, 0x45, 0x4A, 0x4C, 0x20, 0x50, 0x52, 0x49, 0x4E, 0x54, 0x45, 0x52, 0x52, 0x45, 0x53, 0x45, 0x54, 0x20, 0x45, 0x58, 0x45, 0x43, 0x0D, 0x0A};
    /**
     * Each of the three reply sequences is three bytes long.
     */
    public static final byte[] REPLY_MODE_CHANGE_OK = {0x37, 0x5C, 0x30};
    public static final byte[] REPLY_MODE_CHANGE_NG = {0x37, 0x5C, 0x31};
    public static final byte[] REPLY_CONTINUES_HEADER = {0x37, 0x7E, 0x41};
    /**
     * Timeouts are in milliseconds, and the name suffix gives seconds: TIMEOUT_2 = 2000 ms, and
     * TIMEOUT_05 = 500 ms, or 0.5 s.
     */
    public static final int TIMEOUT_2 = 2000;
    public static final int TIMEOUT_05 = 500;
    /**
     * Length of a status value in bytes: 4.
     */
    public static final int STATUS_LENGTH = 0x04;
    public static final int TIMEOUT_60 = 60000;
    public static final int TIMEOUT_70 = 70000;
    /**
     * Buffer size in bytes: 1024.
     */
    public static final int BUFFER_SIZE = 1024;
    public static final int TIMEOUT_8 = 8000;
    public static final int TIMEOUT_10 = 10000;
    /**
     * Wait between retries in milliseconds: 1000, or one second.
     */
    public static final int RETRY_INTERVAL = 1000;

    /**
     * These JSON keys are numeric strings, not words.
     */
    public static final String JSON_KEY_GENRE_NUMBER = "2";
    public static final String JSON_KEY_ENTIRE_DERIVATIVE = "5";
    public static final String JSON_KEY_BOARD_ID = "8";

    /**
     * Length of the JSON data header in bytes: 3.
     */
    public static final int JSON_DATA_HEADER_LENGTH = 0x03;

    public static final String JSON_KEY_PRINTER_SPEC = "PrinterSpec";
    public static final String JSON_KEY_DERIVATIVE = "Derivative";
    public static final String JSON_KEY_PRODUCT = "Product";
    public static final String JSON_KEY_PRODUCT_NAME = "ProductName";

    /**
     * The update info keys are single letters, A to E.
     */
    public static final String JSON_KEY_SERIAL_NUMBER = "SerialNo";
    public static final String JSON_KEY_UPDATE_INFO = "UpdateInfo";
    public static final String JSON_KEY_UPDATE_INFO_A = "A";
    public static final String JSON_KEY_UPDATE_INFO_B = "B";
    public static final String JSON_KEY_UPDATE_INFO_C = "C";
    public static final String JSON_KEY_UPDATE_INFO_D = "D";
    public static final String JSON_KEY_UPDATE_INFO_E = "E";

    public static final String JSON_KEY_PRINTER_FIRM_VERSION = "PrinterFirmVersion";
    public static final String JSON_KEY_TYPE_NAME = "TypeName";
}
