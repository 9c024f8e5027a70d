/*
 * Holds the Wi-Fi authentication details that EnpcUtility passes to its native Wi-Fi
 * authentication call as the storage target. mSupportSecurity is a bitmask of supported security
 * modes. SECURITY_MASK_LIST pairs each bit with a SecurityMode code, so the two query methods can
 * turn the mask into mode bytes or test a single mode against it.
 */
package com.epson.enpc;

import java.util.ArrayList;

public class WifiAuthentication {
    /** Wi-Fi 认证信息：可支持的 WEP 密码号 (8 个) */
    private byte	mSupportWEPKeyNum[] = new byte[8];
    /** Wi-Fi 认证信息：可支持的加密方式 */
    private short	mSupportSecurity;
    /** Wi-Fi 认证信息：可支持的认证算法 (Auto) */
    private byte	mSupportAuthenticationAuto;
    /** Wi-Fi 认证信息：认证算法 */
    private byte	mAuthenticationAlgorithm;
    /** Wi-Fi 认证信息：安全模式 */
    private byte	mSecurityMode;

    private static final short SUPPORT_SECURITY_MASK_OTHER     = 0x0000; /*その他*/
    private static final short SUPPORT_SECURITY_MASK_WPE_64    = 0x0001; /*WEP-64*/
    private static final short SUPPORT_SECURITY_MASK_WPE_128   = 0x0002; /*WEP-128*/
    private static final short SUPPORT_SECURITY_MASK_WPA_TKIP  = 0x0004; /*WPA-TKIP*/
    private static final short SUPPORT_SECURITY_MASK_WPA_AES   = 0x0008; /*WPA-AES*/
    private static final short SUPPORT_SECURITY_MASK_WPA2_PSK  = 0x0010; /*WPA2-PSK*/
    private static final short SUPPORT_SECURITY_MASK_AUOT      = (short)0x4000; /*auto*/


    /**
     * Each row is {mask bit, SecurityMode code}; the negative byte codes keep their values when
     * widened to short and cast back. The OTHER row has mask 0, so its bitwise test never passes.
     */
    private static short[][] SECURITY_MASK_LIST = {
            {SUPPORT_SECURITY_MASK_WPE_64,		SecurityMode.WEP_64}
            ,{SUPPORT_SECURITY_MASK_WPE_128,	SecurityMode.WEP_128}
            ,{SUPPORT_SECURITY_MASK_WPA_TKIP,	SecurityMode.WPA_TKIP}
            ,{SUPPORT_SECURITY_MASK_WPA_AES,	SecurityMode.WPA_AES}
            ,{SUPPORT_SECURITY_MASK_WPA2_PSK,	SecurityMode.WPA2_PSK}
            ,{SUPPORT_SECURITY_MASK_AUOT,		SecurityMode.AUTO}
            ,{SUPPORT_SECURITY_MASK_OTHER,		SecurityMode.OTHER}
    };

    /**
     * The WEP key-number array is already eight zero bytes from its field initializer.
     */
    public WifiAuthentication ()
    {
        mSupportSecurity			= 0;
        mSupportAuthenticationAuto	= 0;
        mAuthenticationAlgorithm	= 0;
        mSecurityMode				= 0;
    }

    public short	getmSupportSecurity()			{ return mSupportSecurity; }

    public void	setSupportSecurity(short mSupportSecurity)		{ this.mSupportSecurity = mSupportSecurity; }

    public byte[] getSupportWEPKeyNum()						{ return mSupportWEPKeyNum.clone(); }

    public void setSupportWEPKeyNum(byte keynum[])			{ mSupportWEPKeyNum = keynum.clone(); }

    public byte getSupportAuthAuto()						{ return mSupportAuthenticationAuto; }

    public void setSupportAuthAuto(byte supportauth)		{ mSupportAuthenticationAuto = supportauth; }

    public byte getAuthAlgorythm()							{ return mAuthenticationAlgorithm; }

    public void setAuthAlgorythm(byte auth)					{ mAuthenticationAlgorithm = auth; }

    public byte getSecurityMode()							{ return mSecurityMode; }

    public void setSecurityMode(byte securitymode)			{ mSecurityMode = securitymode; }

    /**
     * 获取支持的安全模式列表
     *
     * @return 用 byte 表示的安全模式号列表
     */
    public ArrayList<Byte> getSupportSecurtiyModeList() {
        ArrayList<Byte> list = new ArrayList<Byte>();
        // NONE is always placed first, whatever the mask holds.
        list.add(SecurityMode.NONE);
        // A zero mask gives a list holding only NONE.
        if (mSupportSecurity == SUPPORT_SECURITY_MASK_OTHER) {
            return list;
        }
        for(int i = 0; i < SECURITY_MASK_LIST.length; i++) {
            // Matches follow table order: mask 0x0011 gives [NONE, WEP_64, WPA2_PSK], that is [0,
            // 1, 5].
            if ((mSupportSecurity & SECURITY_MASK_LIST[i][0]) != 0) {
                list.add((byte)SECURITY_MASK_LIST[i][1]);
            }
        }
        return list;
    }

    /**
     * 确定是否支持安全模式
     *
     * @param securityMode 确认的安全模式
     * @return 支持时返回 true
     * 			不支持时返回 false
     */
    public boolean isSupportSecurityMode(byte securityMode) {
        // A zero mask makes every mode unsupported, NONE included.
        if (mSupportSecurity == SUPPORT_SECURITY_MASK_OTHER) {
            return (false);
        }
        for(int i = 0; i < SECURITY_MASK_LIST.length; i ++) {
            // The first row with a matching code decides the result; for example mask 0x0008 with
            // WPA_AES (4) gives 0x0008 & 0x0008, which is nonzero, so true.
            if (SECURITY_MASK_LIST[i][1] == securityMode) {
                return ((mSupportSecurity & SECURITY_MASK_LIST[i][0]) != 0);
            }
        }
        // Reached for codes with no row, such as NONE, so NONE is never reported as supported
        // here, even though the list method always includes it.
        return (false);
    }
}
