/*
 * Package-private constants for the printer code: DPI values, request and action codes, menu and
 * text defaults, image limits, compression states, model-name strings, setting tags,
 * definition-file tags and suffixes, and send timeouts. There are no methods; every member is a
 * static final value.
 */
package com.epson.epos2.printer;

/**
 * This class is used to set various values and behavior for Printer class.
 */
class Constants {
    /**
     * Interval in milliseconds: 1000.
     */
    public static final int INTERVAL = 1000;
    /**
     * -1 marks a DPI that is not known, set apart from the real values 180 and 203.
     */
    public static final int PRINTER_DPI_UNKOWN = -1;
    public static final int PRINTER_DPI_180 = 180;
    public static final int PRINTER_DPI_203 = 203;

    // constants for requestcode
    public static final int REQUEST_CODE_PRINTER_SETTINGS = 0;
    /**
     * Request codes count up from 0 and must stay distinct from each other.
     */
    public static final int REQUEST_CODE_DISCOVER_PRINTER = 1;
    public static final int REQUEST_CODE_SELECT_IMAGE = 2;
    public static final int REQUEST_CODE_CODE = 3;

    /**
     * Action codes run from 0x00 to 0x03, with 0x00 meaning no action.
     */
    public static final int ACTION_NONE = 0x00;
    public static final int ACTION_BACKUP = 0x01;
    public static final int ACTION_BACKUP_OK = 0x02;
    public static final int ACTION_RESTORE = 0x03;

    // Other Settings
    public static final String NULL_STRING = "";
    /**
     * XML attribute name: "name".
     */
    public static final String ATTR_NAME = "name";
    public static final int MENU_ID_NOT_DEFINED = 0x0000;
    /**
     * The platform's transparent colour resource ID stands in for "no image".
     */
    public static final int MENU_IMAGE_NOT_DEFINED = android.R.color.transparent;
    /**
     * These two values choose whether menu text comes from a resource ID (1) or from a plain
     * string (2).
     */
    public static final int MENU_TEXT_SOURCE_IS_RESOURCE_ID = 1;
    public static final int MENU_TEXT_SOURCE_IS_STRING = 2;
    public static final int DEFAULT_TEXT_MODULE_WIDTH = 3;
    /**
     * Default height is 3 * 54 = 162, and the default width is 3.
     */
    public static final int DEFAULT_TEXT_MODULE_HEIGHT = (3 * 54);

    // Bitmap Settings
    public static final int IMAGE_WIDTH_MAX = 576;
    /**
     * A DPI selection mode with the value 0.
     */
    public static final int GET_DPI_WITH_GSI = 0;

    // tag list for customTextDataType
    public static final int TEXT_CUSTOM_TEXT_DATA_TYPE_NARROW = 0;

    // tag list for iconBatteryStatusType
    public static final int ICON_BATTERY_STATUS_STYLE_P60 = 0;
    /**
     * Battery icon style values: the first style is 0 and this one is 1.
     */
    public static final int ICON_BATTERY_STATUS_STYLE_P60II_P80 = 1;
    /**
     * Has the same value, 0, as the first battery style, so the two cannot be told apart by value.
     */
    public static final int ICON_BATTERY_STATUS_STYLE_NONE = 0;

    /**
     * Keys for passing the sequence and the NFC tag parameters.
     */
    public static final String KEY_PARAM_SEQUENCE = "key_param_sequence";
    public static final String KEY_PARAM_NFC_TAG = "key_param_nfc_tag";

    // Bitmap compress status
    public static final int IMAGE_COMPRESS_UNKNOWN = -1;
    /**
     * Compression state values: -1 is unknown, 0 is not supported and 1 is supported.
     */
    public static final int IMAGE_COMPRESS_NOT_SUPPORT = 0;
    public static final int IMAGE_COMPRESS_SUPPORT = 1;

    /**
     * A code type value of 100.
     */
    public static final int CODE_TYPE_2D_DIGIT = 100;
    /**
     * Model names as exact strings; any comparison against them is case-sensitive text matching.
     */
    public static final String PRINTER_NAME_TMT70II = "TM-T70II";
    public static final String PRINTER_NAME_TMM10 = "TM-m10";
    public static final String PRINTER_NAME_TMT20II = "TM-T20II";
    public static final String PRINTER_NAME_TMT20III = "TM-T20III";
    public static final String PRINTER_NAME_TMT88V = "TM-T88V";
    public static final String PRINTER_NAME_TMT88VI = "TM-T88VI";
    public static final String PRINTER_NAME_TMT82III = "TM-T82III";
    public static final String PRINTER_NAME_TMH6000V = "TM-H6000V";
    public static final String PRINTER_NAME_TMm30 = "TM-m30";
    public static final String PRINTER_NAME_TMT88VI_iHUB = "TM-T88VI-iHUB";
    public static final String PRINTER_NAME_TMT88VI_IUIB = "TM-T88VI-iUIB";
    public static final String PRINTER_NAME_TMP20 = "TM-P20";
    public static final String PRINTER_NAME_TMP60 = "TM-P60";
    public static final String PRINTER_NAME_TMU220 = "TM-U220";
    public static final String PRINTER_NAME_TMU330 = "TM-U330";
    public static final String PRINTER_NAME_TMP60II = "TM-P60II";
    public static final String PRINTER_NAME_TMP80 = "TM-P80";

    /**
     * Tag strings that name individual printer settings.
     */
    public static final String TAG_PRINTER = "printer";
    public static final String TAG_CHECKBOX_COMPRESS_ENABLED = "checkboxCompressEnabled";
    public static final String TAG_ICON_PAPER_STATUS_ENABLED = "iconPaperStatusEnabled";
    public static final String TAG_ICON_COVER_STATUS_ENABLED = "iconCoverStatusEnabled";
    public static final String TAG_ICON_DRAWER_STATUS_ENABLED = "iconDrawerStatusEnabled";
    public static final String TAG_ICON_BATTERY_STATUS_ENABLED = "iconBatteryStatusEnabled";
    public static final String TAG_ICON_BATTERY_STATUS_TYPE = "iconBatteryStatusType";
    public static final String TAG_CHECKBOX_DRAWER_ENABLED = "checkboxDrawerEnabled";
    public static final String TAG_CHECKBOX_AUTCUT_ENABLED = "checkboxAutcutEnabled";
    public static final String TAG_CUSTOM_TEXT_DATA_TYPE = "customTextDataType";

    /**
     * Tag and attribute names used in the receipt definition files.
     */
    public static final String FIXED_FORM_RECEIPT_DEFFILE_TAG_PATTERN = "pattern";
    public static final String FIXED_FORM_RECEIPT_DEFFILE_TAG_IMAGE = "image";
    public static final String FIXED_FORM_RECEIPT_DEFFILE_TAG_COMMAND = "command";
    public static final String FIXED_FORM_RECEIPT_DEFFILE_ATTR_LABEL = "label";
    /**
     * File-name suffixes: each definition file is named as a prefix followed by one of these
     * suffixes.
     */
    public static final String PRINTER_DEPENDENT_INFO_DEFFILE_NAME_POSTFIX = "_PrinterDependentInfo.xml";
    public static final String FIXED_FORM_RECEIPT_DEFFILE_NAME_POSTFIX = "_SampleReceipt.xml";

    /**
     * The first item (position 0) is selected by default, and the image view height is scaled by
     * 2.
     */
    public static final int FIXED_FORM_RECEIPT_DEFAULT_SELECTED_ITEM_POSITION = 0;
    public static final int FIXED_FORM_RECEIPT_IMAGEVIEW_HEIGHT_TIMES = 2;

    /**
     * Defined from PRINTER_DPI_180, so the default DPI is 180.
     */
    public static final int PRINTER_DPI_DEFAULT = PRINTER_DPI_180;

    /**
     * Send timeouts in milliseconds: 10000 (10 s) and 0.
     */
    public static final int SEND_TIMEOUT_10_SEC = 10000;
    public static final int SEND_TIMEOUT_0_SEC = 0;
}
