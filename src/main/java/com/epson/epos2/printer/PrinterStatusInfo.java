/*
 * Holds ten int readings of printer state in one object that can be handed to a listener. Each
 * public getter returns its field unchanged, and each private setter stores its argument with no
 * check. Reads therefore see exactly the last value written. No field is derived from or tied to
 * another, so any combination of values can appear.
 */
package com.epson.epos2.printer;

/**
 * Snapshot of printer status returned by Printer.getStatus and passed to ReceiveListener. Each
 * getter has a matching private setter.
 */
public class PrinterStatusInfo {
    /**
     * Fields change only through the private setters, which nothing in this file calls. An
     * instance created with new reports 0 for every field. The values are Printer's status
     * constants (TRUE/FALSE/UNKNOWN, PAPER_*, *_ERR, ...).
     */
    private int connection;
    private int online;
    private int coverOpen;
    private int paper;
    private int drawer;
    private int errorStatus;
    private int autoRecoverError;
    private int unrecoverError;
    private int removalWaiting;
    private int batteryLevel;

    public int getConnection() {
        return this.connection;
    }

    /**
     * No range check: any int, even one outside Printer's constants, is stored and later returned
     * by getConnection.
     */
    private void setConnection(int value) {
        this.connection = value;
    }

    public int getOnline() {
        return this.online;
    }

    private void setOnline(int value) {
        this.online = value;
    }

    public int getCoverOpen() {
        return this.coverOpen;
    }

    private void setCoverOpen(int value) {
        this.coverOpen = value;
    }

    public int getPaper() {
        return this.paper;
    }

    private void setPaper(int value) {
        this.paper = value;
    }

    public int getDrawer() {
        return this.drawer;
    }

    private void setDrawer(int value) {
        this.drawer = value;
    }

    public int getErrorStatus() {
        return this.errorStatus;
    }

    private void setErrorStatus(int value) {
        this.errorStatus = value;
    }

    public int getAutoRecoverError() {
        return this.autoRecoverError;
    }

    private void setAutoRecoverError(int value) {
        this.autoRecoverError = value;
    }

    public int getUnrecoverError() {
        return this.unrecoverError;
    }

    private void setUnrecoverError(int value) {
        this.unrecoverError = value;
    }

    public int getRemovalWaiting() {
        return this.removalWaiting;
    }

    private void setRemovalWaiting(int value) {
        this.removalWaiting = value;
    }

    /**
     * Returns the raw stored level; no scaling or mapping to a percentage is done here.
     */
    public int getBatteryLevel() {
        return this.batteryLevel;
    }

    private void setBatteryLevel(int value) {
        this.batteryLevel = value;
    }
}
