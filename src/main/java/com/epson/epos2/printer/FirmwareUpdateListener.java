package com.epson.epos2.printer;

import java.util.EventListener;

/**
 * <p>The FirmwareUpdateListener interface is used to receive events relating to firmware update processing results.</p>
 */
public interface FirmwareUpdateListener extends EventListener {
    /**
     * <p>called firmware update progress.</p>
     * @param remoteId Remote ID
     * @param progress Progress
     */
    public void onFirmwareUpdateProgress(String remoteId, float progress);

    /**
     * <p>called when firmware information is received.</p>
     * @param firmwareInfo Firmware Information
     */
    public void onReceiveFirmwareInformation(FirmwareInfo firmwareInfo);

    /**
     * <p>called when firmware download list is received.</p>
     * @param resultCode Result of download list
     * @param firmwareInfo Firmware Information
     */
    public void onDownloadFirmwareList(int resultCode, FirmwareInfo[] firmwareInfo);

    /**
     * <p>called when firmware update is completed.</p>
     * @param resultCode Result of update firmware
     * @param functionCode Function Code
     */
    public void onUpdateFirmware(int resultCode, int functionCode);

    /**
     * <p>called when the firmware verification result is received.</p>
     * @param code Return value
     */
    public void onUpdateVerify(int code);
}
