/*
 * Pairs a mode number with a mode name; both stay zero and null until set.
 */
package com.epson.enpc;

public class WiFiMode {
    private byte	mModeNum;
    private String	mModeName;

    public byte		getModeNum()					{ return mModeNum; }
    public void		setModeNum(byte modeNum)		{ mModeNum = modeNum; }
    public String	getModeName()					{ return mModeName; }
    public void		setModeName(String modeName)	{ mModeName = modeName; }
}
