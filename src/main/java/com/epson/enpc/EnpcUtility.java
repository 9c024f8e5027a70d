package com.epson.enpc;

/**
 * Thin wrapper over the native "enpc" library. Each method forwards its arguments unchanged and
 * returns the native result.
 */
public class EnpcUtility {

    /** API调用成功*/
    public static final short ENPC_API_SUCCESS = 0;
    /** 锁定值：锁定 */
    public static final short LOCKMODE_LOCK = 0;
    /** 锁定值：锁定・清除锁定 */
    public static final short LOCKMODE_LOCKRESET = 1;
    /** 锁定值：仅对我方解锁 */
    public static final short LOCKMODE_UNLOCKFORME = 240;

    /** WEP 密码长度 (WEP-64) */
    public static final byte KEYLENGTH_WEP_64 = 5;
    /** WEP 密码长度 (WEP-128) */
    public static final byte KEYLENGTH_WEP_128 = 13;
    /** 无 WEP 密码 (密码长 "0") */
    public static final byte KEYLENGTH_NO_WEP = 0;

    /** 认证算法值 ： Open System */
    public static final byte AUTHMETHOD_OPENSYSTEM				= 0;
    /** 认证算法值 ： 共用密钥 */
    public static final byte AUTHMETHOD_SHAREDKEY		= 1;
    /** 认证算法值 : 自动 */
    public static final byte AUTHMETHOD_AUTO						= 4;

    static {
        // Runs once, when the class is initialised. If the library can't be loaded,
        // UnsatisfiedLinkError is thrown on first use, and later uses fail with
        // NoClassDefFoundError.
        System.loadLibrary("enpc");
    }

    /**
     * 打开 Socket
     *
     * @return 创建的 Socket 的 ID
     */
    public int openSocket() { return (enpcOpenSocket()); }

    /**
     * 关闭 Socket
     *
     * @param sockid	应该关闭的 Socket ID
     */
    public void closeSocket (int sockid) { enpcCloseSocket (sockid); }

    /**
     * 获取网络信息
     *
     * @param sockid	Socket ID
     * @param addr		打印机 IP 地址
     * @param info		网络信息存储目标
     * @return			成功时返回 true
     * 					失败时返回 false
     */
    public boolean getNetworkInterfaceInfo(int sockid, String addr, EnpcNetworkInformation info) {
        // sockid is expected to come from openSocket and not yet be passed to closeSocket. info is
        // the result target, so callers check the returned flag before reading it.
        return(enpcGetNetworkInformation(sockid, addr, info));
    }

    /**
     * 获取 Wi-Fi 认证信息
     *
     * @param sockid	Socket ID
     * @param addr		打印机 IP 地址
     * @param receive	网络接收缓冲区列表
     * @param send		网络发送缓冲区列表
     * @param info		Wi-Fi 认证信息存储目标
     * @return			成功时返回 true
     * 					失败时返回 false
     */
    public boolean getWiFiAuthentication(int sockid, String addr, short[] receive, byte[] send, WifiAuthentication info){
        // receive and send are buffers handed straight to the native side with the socket id.
        // Every printer-configuration call here passes such a pair.
        return(enpcGetWiFiAuthentication(sockid, addr, receive, send, info));
    }

    /**
     * 锁定 / 解锁打印机
     *
     * @param sockid	Socket ID
     * @param addr		打印机 IP 地址
     * @param receive	网络接收缓冲区列表
     * @param send		网络发送缓冲区列表
     * @param lockMode 	锁定 / 解锁
     * @param password  密码
     * @return 			成功时返回 true
     * 					失败时返回 false
     */
    public boolean lockUnlockPrinter(int sockid, String addr, short[] receive, byte[] send, short lockMode, String password){
        // lockMode takes one of the LOCKMODE_* values. The password string is forwarded as given.
        return(enpcLockUnlockPrinter(sockid, addr, receive, send, lockMode, password));
    }

    /**
     * IP 地址的设置信息
     *
     * @param sockid	Socket ID
     * @param addr		打印机 IP 地址
     * @param receive	网络接收缓冲区列表
     * @param send		网络发送缓冲区列表
     * @param dhcpmode Dhcp 设置的模式
     * @param ipaddr 设置的 IP 地址
     * @param submask 设置的掩码
     * @param gateway 设置的网关
     * @return			成功时返回 true
     * 					失败时返回 false
     */
    public boolean setIPInfo(int sockid, String addr, short[] receive, byte[] send, boolean dhcpmode/*DHCPモードON/OFF*/,
                             String ipaddr/*IPアドレス*/, String submask/*サブネットマスク*/, String gateway/*ゲートウェイ*/){
        // The IP, mask and gateway strings are forwarded as text. Nothing in Java parses or
        // validates them, whether DHCP is on or off.
        return(enpcSetIPInfo(sockid, addr, receive, send, dhcpmode, ipaddr, submask, gateway));
    }

    /**
     * Wi-Fi 设置信息
     *
     * @param sockid	Socket ID
     * @param addr		打印机 IP 地址
     * @param receive	网络接收缓冲区列表
     * @param send		网络发送缓冲区列表
     * @param ssid 要设置的 SSID
     * @param securitymode 要设置的安全模式
     * @param authmethod 要设置的 AuthAlgorythm
     * @param keylength 要设置的 WEP 密码长度
     * @param channel 要设置的 Channel
     * @param keyindex 沿用的 WEP 密码号
     * @param isiee80211 要设置的 IEEE80211n
     * @param wepkey 要设置的 WEP 密码
     * @return			成功时返回 true
     * 					失败时返回 false
     */
    public boolean setWiFiSettings(int sockid, String addr, short[] receive, byte[] send,
                                   String ssid/*ssid*/, byte securitymode/*セキュリティモード*/, byte authmethod/*認証アルゴリズム*/, byte keylength/*WEPキーの文字数*/,
                                   short channel/*チャンネル*/, byte keyindex/*WEPキーのナンバー*/, boolean isiee80211/*IEEE802.11n*/, String wepkey/*WEP キー*/){
        // keylength pairs with the KEYLENGTH_* constants: 5 for WEP-64, 13 for WEP-128, 0 with no
        // WEP key. securitymode takes a SecurityMode code and authmethod an AUTHMETHOD_* value. No
        // check here keeps them consistent.
        return(enpcSetWiFiSettings(sockid,  addr, receive, send,
                ssid, securitymode, authmethod, keylength,
                channel, keyindex, isiee80211, wepkey));
    }

    /**
     * 通过网络接口名称和MAC地址获取设备IP
     *
     * @param interfaceName 网络接口名称
     * @param macAddressByte MAC地址
     * @param bassNum 传给本地库的数值
     * @return			成功时返回 true
     * 					失败时返回 false
     */
    public boolean getIpAddressFromMacAddress(String interfaceName, byte[] macAddressByte,int bassNum){
        return(enpcGetIpAddressFromMacAddress(interfaceName, macAddressByte,bassNum));
    }

    /**
     * The natives are static, so instances hold no state. Calls share nothing but the socket id
     * the caller passes in.
     */
    private static native int		enpcOpenSocket();
    private static native void 		enpcCloseSocket(int sockid);
    private static native boolean 	enpcGetNetworkInformation(int sockid, String address,
                                                              EnpcNetworkInformation info);
    private static native boolean 	enpcGetWiFiAuthentication(int sockid, String address,
                                                              short[] receive, byte[] send, WifiAuthentication info);
    private static native boolean 	enpcLockUnlockPrinter(int sockid, String address,
                                                          short[] receive, byte[] send,  short lockMode, String password);
    private static native boolean 	enpcSetIPInfo(int sockid, String address,
                                                  short[] receive, byte[] send, boolean dhcpmode/*DHCPモードON/OFF*/,
                                                  String ipaddr/*IPアドレス*/, String submask/*サブネットマスク*/, String gateway/*ゲートウェイ*/);
    private static native boolean 	enpcSetWiFiSettings(int sockid, String address,
                                                        short[] receive, byte[] send,
                                                        String ssid/*ssid*/, byte securitymode/*セキュリティモード*/, byte authmethod/*認証アルゴリズム*/, byte keylength/*WEP文字数*/,
                                                        short channel/*チャンネル*/, byte keyindex/*WEP番号*/, boolean isiee80211/*IEEE802.11n*/, String wepkey/*WEPキー*/);
    private static native boolean 	enpcGetIpAddressFromMacAddress(String interfaceName, byte[] macAddressByte,int bassNum);
}
