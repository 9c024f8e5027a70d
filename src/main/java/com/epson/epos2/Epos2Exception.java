/*
 * Carries one integer error status from the device classes to their callers. The status is fixed
 * when the exception is built and is read back through getErrorStatus.
 */
package com.epson.epos2;

/**
 * Error raised by the device classes. The error status is one of the ERR_ codes below, or a code
 * returned unchanged by the native layer.
 */
public class Epos2Exception extends Exception {

    /**
     * Declared explicitly so the serialized form does not depend on a computed default.
     */
    private static final long serialVersionUID = 1L;

    /**
     * SUCCESS and ERR_NONE are both 0, the value every native call returns on success. The ERR_
     * values follow printer/FirmwareUpdate.convertEpos2exToEpos2CallbackCode, which maps each of
     * them to the Epos2CallbackCode of the same name (for example 6 to CODE_ERR_PROCESSING).
     */
    public static final int SUCCESS = 0;
    public static final int ERR_NONE = 0;
    public static final int ERR_PARAM = 1;
    public static final int ERR_CONNECT = 2;
    public static final int ERR_TIMEOUT = 3;
    public static final int ERR_MEMORY = 4;
    public static final int ERR_ILLEGAL = 5;
    public static final int ERR_PROCESSING = 6;
    /**
     * The codes jump from 6 to 10, and values 7 to 9 are not defined here.
     */
    public static final int ERR_DISCONNECT = 10;
    /**
     * Also raised by checkHandle when there is no native handle.
     */
    public static final int ERR_FAILURE = 255;

    /**
     * Set only by the constructor and never changed afterwards, so one instance always reports the
     * same status.
     */
    private int mErrorStatus;

    /**
     * Keeps the status unchanged, so a native code missing from the list above is reported as is.
     */
    public Epos2Exception(int errorStatus) {
        mErrorStatus = errorStatus;
    }

    /**
     * @return Error status
     */
    public int getErrorStatus() {
        return mErrorStatus;
    }
}
