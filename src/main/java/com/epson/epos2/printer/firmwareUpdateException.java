/*
 * Checked exception carrying the integer status passed to its constructor, returned by
 * getErrorStatus.
 */
package com.epson.epos2.printer;

class firmwareUpdateException extends Exception {
    private int status = 0;

    public firmwareUpdateException(int status) {
        super();
        this.status = status;
    }

    public int getErrorStatus() {
        return status;
    }
}
