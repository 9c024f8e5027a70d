/*
 * Holds the thirteen integer status values that the native status call returns and that the
 * receive callback passes to its listener. The getters are public and the setters private, so
 * other Java classes can read a status but cannot change it. HybridPrinter reads every field for
 * its logs, both in getStatus and in onHybdReceive.
 */
package com.epson.epos2.printer;

public class HybridPrinterStatusInfo {
    /**
     * All fields start at 0 and change only through the private setters, so a value that was never
     * filled in reads as 0.
     */
    private int connection;
    private int online;
    private int coverOpen;
    private int paper;
    private int paperFeed;
    private int panelSwitch;
    private int waitOnline;
    private int drawer;
    private int errorStatus;
    private int autoRecoverError;
    private int insertionWaiting;
    private int removalWaiting;
    private int slipPaper;

    public int getConnection() {
        return this.connection;
    }

    /**
     * Private setter: outside Java code has no direct way to call it, so status objects stay
     * read-only to callers.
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

    public int getPaperFeed() {
        return this.paperFeed;
    }

    private void setPaperFeed(int value) {
        this.paperFeed = value;
    }

    public int getPanelSwitch() {
        return this.panelSwitch;
    }

    private void setPanelSwitch(int value) {
        this.panelSwitch = value;
    }

    public int getWaitOnline() {
        return this.waitOnline;
    }

    private void setWaitOnline(int value) {
        this.waitOnline = value;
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

    public int getInsertionWaiting() {
        return this.insertionWaiting;
    }

    private void setInsertionWaiting(int value) {
        this.insertionWaiting = value;
    }

    public int getRemovalWaiting() {
        return this.removalWaiting;
    }

    private void setRemovalWaiting(int value) {
        this.removalWaiting = value;
    }

    /**
     * Read together with insertionWaiting and removalWaiting in HybridPrinter's status and receive
     * logs.
     */
    public int getSlipPaper() {
        return this.slipPaper;
    }

    private void setSlipPaper(int value) {
        this.slipPaper = value;
    }
}
