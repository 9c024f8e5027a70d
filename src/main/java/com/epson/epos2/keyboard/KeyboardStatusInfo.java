/*
 * Holds one int, connection, which callers read through getConnection and which only the private
 * setConnection can change.
 */
package com.epson.epos2.keyboard;

/**
 * Keyboard status returned by getStatus. Fields change only through the private setters, so an
 * instance created with new reports 0 for every field.
 */
public class KeyboardStatusInfo {
    private int connection;

    public int getConnection() {
        return this.connection;
    }

    private void setConnection(int value) {
        this.connection = value;
    }
}
