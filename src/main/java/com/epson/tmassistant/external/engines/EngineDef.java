package com.epson.tmassistant.external.engines;

/**
 * エンジン通信戻り値クラス
 */
public class EngineDef {

    /**
     * Must stay 0. Several callers compare results against a literal 0 instead of this constant.
     */
    public static final int SUCCESS							= 0;	//成功
    public static final int ERROR_UNKNOWN               = -1;	//不明なエラー
    public static final int ERROR_PARAM							= 1; 	// Invalid parameter
    public static final int ERROR_COMMUNICATION                 = 5;	//通信失敗
    public static final int ERROR_TIME_OUT              		= 10;	// time out
    public static final int ERROR_RECEIVE_DATA                  = 11;	// failed to receive data
    public static final int ERROR_RECONNECT                     = 12;	// failed to reconnect

    public static final int ERROR_MODIFY_SETTINGS_FAIELD	    = 8;	//設定値の項目に従っていない
}
