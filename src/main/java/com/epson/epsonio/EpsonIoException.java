/*
 * Checked exception that carries an int status from the byte transport beside the usual message
 * and cause. The two constructors fill one or the other, and setStatus can put a status on one
 * built from a message and cause.
 */
package com.epson.epsonio;

/**
 * Error raised by the byte transport. The status is the code the transport returned, the same
 * numbers NetBt and NetUsb return: 1 invalid parameter, 2 open failure, 3 read or write error,
 * 4 timeout, 5 insufficient resources, 6 illegal state (not open, already open, no free handle),
 * 255 system error.
 */
public class EpsonIoException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * 255 stays the status only for the message/cause constructor until setStatus changes it.
     */
    private int mStatus = 0xFF;

    /**
     * Builds an exception with no message and no cause, so getMessage returns null.
     */
    public EpsonIoException(int status) {
        mStatus = status;
    }

    public EpsonIoException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }
}
