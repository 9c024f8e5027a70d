/*
 * Declares the JNI entry points for a keyboard handle. Native methods register or clear the Java
 * object that receives events, and set a prefix, each returning an int status. Subclasses
 * implement the two event receivers.
 */
package com.epson.eposdevice.keyboard;

abstract class NativeKeyboard {
	protected native int nativeSetKbdKeyPressCallback(long handle,
			NativeKeyboard obj);

	protected abstract void nativeOnKbdKeyPress(String devId,
			String deviceName, int keyCode, String key);

	protected native int nativeSetKbdStringCallback(long handle,
			NativeKeyboard obj);

	protected abstract void nativeOnKbdString(String devId, String deviceName,
			String str, int length);

	protected native int nativeKbdSetPrefix(long handle, byte[] prefix);
}
