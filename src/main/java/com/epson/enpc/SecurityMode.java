/*
 * Byte codes for security modes; WPA_TKIP is 3 and WPA_AES is 4, so declaration order differs from
 * numeric order, and OTHER and AUTO are negative.
 */
package com.epson.enpc;

public class SecurityMode {
	/** 安全模式：无安全功能的模式 */
	public static final byte NONE			= 0;
	/** 安全模式：WEP-64 */
	public static final byte WEP_64			= 1;
	/** 安全模式：WEP-128 */
	public static final byte WEP_128		= 2;
	/** 安全模式：WPA-AES */
	public static final byte WPA_AES		= 4;
	/** 安全模式：WPA-TKIP */
	public static final byte WPA_TKIP		= 3;
	/** 安全模式：WPA2-PSK */
	public static final byte WPA2_PSK		= 5;
	/** 安全模式：其他 */
	public static final byte OTHER			= -1;
	/** 安全模式：自动 */
	public static final byte AUTO			= -2;
}
