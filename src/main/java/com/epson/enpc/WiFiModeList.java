/*
 * Keeps a count of Wi-Fi modes beside an array of WiFiMode entries.
 */
package com.epson.enpc;

public class WiFiModeList {
    private short		mWifiModeInfoNum;
    /**
     * Starts as 20 null slots; the count is stored separately and not checked against the array
     * length.
     */
    private WiFiMode	mWifiModeInfo[] = new WiFiMode[20];

    public short getWifiModeInfoNum()							{ return mWifiModeInfoNum; }
    public void setWifiModeInfoNum(short num)					{ mWifiModeInfoNum = num; }
    public WiFiMode[] getWifiModeInfo()						{ return mWifiModeInfo.clone(); }
    public void setWifiModeInfo (WiFiMode modeinfo[])			{ mWifiModeInfo = modeinfo.clone(); }
}
