/*
 * Holds one printer network interface's details: its name, a six-byte MAC address, hardware and
 * software version numbers and a Wi-Fi flag. EnpcUtility passes an instance to its native
 * network-information call as the storage target. The MAC array is cloned on the way in and out,
 * so callers never share the stored bytes.
 */
package com.epson.enpc;

public class EnpcNetworkInformation {
    private String mInterfaceName;
    private byte[] mMacaddress;
    private short mHardwareVersion;
    private short mSoftwareVersion;
    private boolean mIsWiFi;

    public EnpcNetworkInformation () {
        mInterfaceName		= "";
        // The MAC starts as six zero bytes; the setter can later store an array of any length.
        mMacaddress			= new byte[6];
        mHardwareVersion	= 0;
        mSoftwareVersion	= 0;
        mIsWiFi				= false;
    }

    public String	getInterfaceName ()				{ return mInterfaceName; }
    public byte[]	getMacAddress ()					{ return mMacaddress.clone(); }
    public short	getHardwareVersion ()				{ return mHardwareVersion; }
    public short	getSoftwareVersion ()				{ return mSoftwareVersion; }
    public boolean	isWiFi ()							{ return mIsWiFi; }
    public void		setInterfaceName (String name)		{ mInterfaceName = name; }
    public void		setMacAddress (byte[] macAddr)		{ mMacaddress = macAddr.clone(); }
    public void		setHardwareVersion (short version)	{ mHardwareVersion = version; }
    public void		setSoftwareVersion (short version)	{ mSoftwareVersion = version; }
    public void		setIsWiFi (boolean isWiFi)			{ mIsWiFi = isWiFi; }
}
