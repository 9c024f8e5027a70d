/*
 * Byte constants for the commands and replies that CommandBase exchanges. GS starts its status
 * query; Terminate (0x00) and Separeter (0x1F) are what findTerminater and findSepareter search
 * for; ACK and CAN answer or abort handshake blocks in getValueHandshake.
 */
package com.epson.tmassistant.external.engines;

/**
 * コマンド定義クラス
 */
public class CommandDef {


    //ASCII
    public static final byte US		            = 0x1F;  //区切り文字
    public static final byte FS		            = 0x1C;
    public static final byte GS                 = 0x1D;

    public static final byte Terminate  = 0x00;

    //Binary
    public static final byte SUPPORT_BINARY     = 0x01;
    public static final byte UNSUPPORT_BINARY   = 0x00;
    public static final byte ACK    = 0x06;      //Handshake acknowledge
    public static final byte CAN    = 0x18;      //Cancel Handshake

    //General Use ASCIIReceive Code
    public static final byte Header_GS			= 0x37;
    /**
     * Has the same value as Header_GS, so the two headers cannot be told apart by this byte.
     */
    public static final byte Header_FS			= 0x37;

    //General Use BinaryReceive Code
    public static final byte Separeter = 0x1F;

    public static final byte Header_GS_Parent_Binary	= 0x53;

    public static final byte Header_GS_I = 0x3D;
    public static final byte Header_GS_Parent_I = 0x3F;

    public static final byte Header_GS_I_MS = 0x5F;

}
