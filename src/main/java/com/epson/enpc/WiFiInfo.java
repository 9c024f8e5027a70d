/*
 * Plain holder for one access point's mode number, SSID, channel, data-rate type and two data-rate
 * parameters, each with a getter and setter.
 */
package com.epson.enpc;

/**
 * 接入点信息
 *
 */
public class WiFiInfo {
    private byte	mModeNum;
    /**
     * Stays null until setSsidName is called; the numeric fields start at zero.
     */
    private String	mSsidName;
    private short	mChannel;
    private byte	mDataRateType;
    private short	mDataRateParam1;
    private short	mDataRateParam2;

    /**
     * The getter is named getmModeNum, while its setter is setModeNum.
     */
    public byte		getmModeNum()						{ return mModeNum; }
    public void		setModeNum(byte modeNum)			{ mModeNum = modeNum; }
    public String	getSsidName()						{ return mSsidName; }
    public void		setSsidName(String sSsidName)		{ mSsidName = sSsidName; }
    public short	getChannel()						{ return mChannel; }
    public void		setChannel(short sChannel)			{ mChannel = sChannel; }
    public byte		getDataRateType()					{ return mDataRateType;	}
    public void		setDataRateType(byte sDataRateType)	{ mDataRateType = sDataRateType; }
    public short	getDataRateParam1()					{ return mDataRateParam1; }
    public void		setDataRateParam1(short param1)		{ mDataRateParam1 = param1; }
    public short	getDataRateParam2()					{ return mDataRateParam2; }
    public void		setDataRateParam2(short param2)		{ mDataRateParam2 = param2; }
}
