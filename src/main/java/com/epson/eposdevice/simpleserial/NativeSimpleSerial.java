package com.epson.eposdevice.simpleserial;

/**
 *	シンプルシリアルのゲートウェイクラスです。
 */
abstract class NativeSimpleSerial {
	// コマンドを送信します
	protected native int nativeSscSendCommand(long handle, byte[] cmd);
	// 返信の通知のdelegateを設定します
	protected native int nativeSetSscCommandReplyEventCallback(long handle, NativeSimpleSerial delegate);
	// コマンドの返信
	protected abstract void nativeOnSimpleSerialCommandReply(String deviceName, String status, byte[] reply);
}
