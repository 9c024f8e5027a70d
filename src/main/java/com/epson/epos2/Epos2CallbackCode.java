/*
 * Holds the integer result codes that callbacks report, as public static final int constants that
 * callers compare against the code they receive. The values run consecutively from 0 to 51 with no
 * gaps or duplicates, and one further value, 255, stands apart at the top. These are compile-time
 * constants, so Java inlines their values into code that uses them, and renumbering one only
 * changes the behavior of callers once they are recompiled.
 */
package com.epson.epos2;

/**
 * Defines callback codes.<br>
 * Callbacks return a number corresponding to the field's name below.<br>The equal sign and number denote the corresponding value.<br>
 */
public class Epos2CallbackCode
{
    /**
     * 0 is the only success value here, so a caller that tests code == CODE_SUCCESS treats every
     * other constant as not successful, including 13, 18, 45 and 48.
     */
    public static final int CODE_SUCCESS                   = 0;
    public static final int CODE_ERR_TIMEOUT               = 1;
    public static final int CODE_ERR_NOT_FOUND             = 2;
    public static final int CODE_ERR_AUTORECOVER           = 3;
    public static final int CODE_ERR_COVER_OPEN            = 4;
    public static final int CODE_ERR_CUTTER                = 5;
    public static final int CODE_ERR_MECHANICAL            = 6;
    public static final int CODE_ERR_EMPTY                 = 7;
    public static final int CODE_ERR_UNRECOVERABLE         = 8;
    public static final int CODE_ERR_SYSTEM                = 9;
    public static final int CODE_ERR_PORT                  = 10;
    public static final int CODE_ERR_INVALID_WINDOW        = 11;
    public static final int CODE_ERR_JOB_NOT_FOUND         = 12;
    public static final int CODE_PRINTING                  = 13;
    public static final int CODE_ERR_SPOOLER               = 14;
    public static final int CODE_ERR_BATTERY_LOW           = 15;
    public static final int CODE_ERR_TOO_MANY_REQUESTS     = 16;
    public static final int CODE_ERR_REQUEST_ENTITY_TOO_LARGE = 17;
    /**
     * Codes 13, 18, 45 and 48 have no ERR_ in their names, unlike their neighbours, so code that
     * sorts results by name prefix has to list these four separately.
     */
    public static final int CODE_CANCELED                  = 18;
    public static final int CODE_ERR_NO_MICR_DATA          = 19;
    public static final int CODE_ERR_ILLEGAL_LENGTH        = 20;
    public static final int CODE_ERR_NO_MAGNETIC_DATA      = 21;
    public static final int CODE_ERR_RECOGNITION           = 22;
    public static final int CODE_ERR_READ                  = 23;
    public static final int CODE_ERR_NOISE_DETECTED        = 24;
    public static final int CODE_ERR_PAPER_JAM             = 25;
    public static final int CODE_ERR_PAPER_PULLED_OUT      = 26;
    public static final int CODE_ERR_CANCEL_FAILED         = 27;
    public static final int CODE_ERR_PAPER_TYPE            = 28;
    public static final int CODE_ERR_WAIT_INSERTION        = 29;
    public static final int CODE_ERR_ILLEGAL               = 30;
    public static final int CODE_ERR_INSERTED              = 31;
    public static final int CODE_ERR_WAIT_REMOVAL          = 32;
    public static final int CODE_ERR_DEVICE_BUSY           = 33;
    public static final int CODE_ERR_IN_USE                = 34;
    public static final int CODE_ERR_CONNECT               = 35;
    public static final int CODE_ERR_DISCONNECT            = 36;
    public static final int CODE_ERR_MEMORY                = 37;
    public static final int CODE_ERR_PROCESSING            = 38;
    public static final int CODE_ERR_PARAM                 = 39;
    public static final int CODE_ERR_GET_JSON_SIZE         = 40;
    public static final int CODE_ERR_DIFFERENT_MODEL       = 41;
    public static final int CODE_ERR_DIFFERENT_VERSION     = 42;
    public static final int CODE_ERR_DATA_CORRUPTED        = 43;
    public static final int CODE_ERR_IO                    = 44;
    public static final int CODE_RETRY                     = 45;
    public static final int CODE_ERR_RECOVERY_FAILURE      = 46;
    public static final int CODE_ERR_JSON_FORMAT           = 47;
    public static final int CODE_NO_PASSWORD               = 48;
    public static final int CODE_ERR_INVALID_PASSWORD      = 49;
    public static final int CODE_ERR_INVALID_FIRM_VERSION  = 50;
    /**
     * 51 is the top of the consecutive run, so a code added after it would take 52 and leave the
     * value 255 unchanged.
     */
    public static final int CODE_ERR_SSL_CERTIFICATION     = 51;

    /**
     * 255 lies outside the 0 to 51 run, so a range check such as code <= 51 leaves it out and it
     * has to be compared on its own.
     */
    public static final int CODE_ERR_FAILURE               = 255;
}
