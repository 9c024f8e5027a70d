/*
 * Wraps a native keyboard handle and passes its key-press and string events on to Java listeners.
 * To register for events, this object hands itself to native code through the NativeKeyboard
 * registration methods. Native code then calls nativeOnKbdKeyPress or nativeOnKbdString, and each
 * goes through a private handler that logs the event and forwards it only when a listener is set.
 * A handle of 0 marks the instance as released: checkHandle throws, and both listener setters do
 * nothing. setPrefix logs the call, checks the handle, calls native code, then logs the return, or
 * logs and rethrows any EposException; subclasses supply all four logging hooks.
 */
package com.epson.eposdevice.keyboard;

import com.epson.eposdevice.EposException;

public abstract class Keyboard extends NativeKeyboard {

	/**
	 * The constants are bytes, so codes above 0x7F become negative when widened to int. For
	 * example, (byte) 0xBC in VK_OEM_COMMA widens to -68, not 188.
	 */
	public static final byte VK_BACK = (byte) 0x08;
	public static final byte VK_TAB = (byte) 0x09;
	public static final byte VK_RETURN = (byte) 0x0D;
	public static final byte VK_SHIFT = (byte) 0x10;
	public static final byte VK_CONTROL = (byte) 0x11;
	public static final byte VK_MENU = (byte) 0x12;
	public static final byte VK_CAPITAL = (byte) 0x14;
	public static final byte VK_ESCAPE = (byte) 0x1B;
	public static final byte VK_SPACE = (byte) 0x20;
	public static final byte VK_PRIOR = (byte) 0x21;
	public static final byte VK_NEXT = (byte) 0x22;
	public static final byte VK_END = (byte) 0x23;
	public static final byte VK_HOME = (byte) 0x24;
	public static final byte VK_LEFT = (byte) 0x25;
	public static final byte VK_UP = (byte) 0x26;
	public static final byte VK_RIGHT = (byte) 0x27;
	public static final byte VK_DOWN = (byte) 0x28;
	public static final byte VK_INSERT = (byte) 0x2D;
	public static final byte VK_DELETE = (byte) 0x2E;
	public static final byte VK_0 = (byte) 0x30;
	public static final byte VK_1 = (byte) 0x31;
	public static final byte VK_2 = (byte) 0x32;
	public static final byte VK_3 = (byte) 0x33;
	public static final byte VK_4 = (byte) 0x34;
	public static final byte VK_5 = (byte) 0x35;
	public static final byte VK_6 = (byte) 0x36;
	public static final byte VK_7 = (byte) 0x37;
	public static final byte VK_8 = (byte) 0x38;
	public static final byte VK_9 = (byte) 0x39;
	public static final byte VK_A = (byte) 0x41;
	public static final byte VK_B = (byte) 0x42;
	public static final byte VK_C = (byte) 0x43;
	public static final byte VK_D = (byte) 0x44;
	public static final byte VK_E = (byte) 0x45;
	public static final byte VK_F = (byte) 0x46;
	public static final byte VK_G = (byte) 0x47;
	public static final byte VK_H = (byte) 0x48;
	public static final byte VK_I = (byte) 0x49;
	public static final byte VK_J = (byte) 0x4A;
	public static final byte VK_K = (byte) 0x4B;
	public static final byte VK_L = (byte) 0x4C;
	public static final byte VK_M = (byte) 0x4D;
	public static final byte VK_N = (byte) 0x4E;
	public static final byte VK_O = (byte) 0x4F;
	public static final byte VK_P = (byte) 0x50;
	public static final byte VK_Q = (byte) 0x51;
	public static final byte VK_R = (byte) 0x52;
	public static final byte VK_S = (byte) 0x53;
	public static final byte VK_T = (byte) 0x54;
	public static final byte VK_U = (byte) 0x55;
	public static final byte VK_V = (byte) 0x56;
	public static final byte VK_W = (byte) 0x57;
	public static final byte VK_X = (byte) 0x58;
	public static final byte VK_Y = (byte) 0x59;
	public static final byte VK_Z = (byte) 0x5A;
	public static final byte VK_MULTIPLY = (byte) 0x6A;
	public static final byte VK_ADD = (byte) 0x6B;
	public static final byte VK_SUBTRACT = (byte) 0x6D;
	public static final byte VK_F1 = (byte) 0x70;
	public static final byte VK_F2 = (byte) 0x71;
	public static final byte VK_F3 = (byte) 0x72;
	public static final byte VK_F4 = (byte) 0x73;
	public static final byte VK_F5 = (byte) 0x74;
	public static final byte VK_F6 = (byte) 0x75;
	public static final byte VK_F7 = (byte) 0x76;
	public static final byte VK_F8 = (byte) 0x77;
	public static final byte VK_F9 = (byte) 0x78;
	public static final byte VK_F10 = (byte) 0x79;
	public static final byte VK_F11 = (byte) 0x7A;
	public static final byte VK_F12 = (byte) 0x7B;
	public static final byte VK_OEM_ATTN = (byte) 0xF0;
	public static final byte VK_CONVERT = (byte) 0x1C;
	public static final byte VK_NONCONVERT = (byte) 0x1D;
	public static final byte VK_OEM_COMMA = (byte) 0xBC;
	public static final byte VK_OEM_MINUS = (byte) 0xBD;
	public static final byte VK_OEM_PERIOD = (byte) 0xBE;
	public static final byte VK_OEM_1 = (byte) 0xBA;
	public static final byte VK_OEM_2 = (byte) 0xBF;
	public static final byte VK_OEM_3 = (byte) 0xC0;
	public static final byte VK_OEM_4 = (byte) 0xDB;
	public static final byte VK_OEM_5 = (byte) 0xDC;
	public static final byte VK_OEM_6 = (byte) 0xDD;
	public static final byte VK_OEM_7 = (byte) 0xDE;
	public static final byte VK_OEM_PLUS = (byte) 0xBB;

	/**
	 * The native keyboard handle is set by the constructor and set to 0 by innerDeleteInstance.
	 * Every native call here passes it, and 0 means released.
	 */
	private long mKbdHandle;
	/**
	 * A null listener means events of that kind are dropped. Each listener is written only by its
	 * matching set...EventCallback method.
	 */
	private KeyPressListener mKeyPressListener = null;
	private StringListener mStringListener = null;

	protected Keyboard(long handle) {
		mKbdHandle = handle;
	}

	protected long getInnerHandle() {
		return mKbdHandle;
	}

	protected abstract void outputLogCallFunction(String funcName,
			Object... args);

	protected abstract void outputLogReturnFunction(String funcName,
			Object... args);

	protected abstract void outputLogEvent(String funcName, Object... args);

	protected abstract void outputException(String funcName, Exception ex);

	/**
	 * Unregisters both native callbacks while the handle is still valid, then zeroes it. After
	 * this, setPrefix throws, and both setters return without effect. The listener fields are left
	 * as they were, but native code no longer has this object to call.
	 */
	protected void innerDeleteInstance() {
		nativeSetKbdKeyPressCallback(mKbdHandle, null);
		nativeSetKbdStringCallback(mKbdHandle, null);

		mKbdHandle = 0;
	}

	/**
	 * Throws EposException with code 255 when the handle has been released, before any native call
	 * is made with a zero handle.
	 */
	protected void checkHandle() throws EposException {
		if (mKbdHandle == 0) {
			throw new EposException(255);
		}

	}

	/**
	 * The listener is tested before logging, so an event with no listener is neither logged nor
	 * delivered.
	 */
	private void OnKbdKeyPress(String devId, String deviceName, int keyCode,
			String key) {
		if (mKeyPressListener != null) {
			outputLogEvent("onKbdKeyPress", devId, deviceName, keyCode, key);
			mKeyPressListener.onKbdKeyPress(devId, deviceName, keyCode, key);
		}
	}

	private void OnKbdString(String devId, String deviceName, String str,
			int length) {
		if (mStringListener != null) {
			outputLogEvent("onKbdString", devId, deviceName, str, length);
			mStringListener.onKbdString(devId, deviceName, str, length);
		}
	}

	/**
	 * A nonzero native return becomes an EposException carrying that code, as does the 255 from
	 * checkHandle. The catch logs it and rethrows it, so the return log is written only on
	 * success.
	 */
	public void setPrefix(byte[] prefix) throws EposException {

		outputLogCallFunction("setPrefix", prefix);

		try {
			checkHandle();

			int nErr = nativeKbdSetPrefix(mKbdHandle, prefix);

			if (nErr != 0) {
				throw new EposException(nErr);
			}
		} catch (EposException e) {
			outputException("setPrefix", e);
			throw e;
		}

		outputLogReturnFunction("setPrefix", prefix);
	}

	/**
	 * On registration the listener is stored before native code gets this object, so an event that
	 * arrives at once finds it set. On removal, native code is detached first and the field
	 * cleared second. With a zero handle the call is silently ignored, and the native return code
	 * is not checked.
	 */
	public void setKeyPressEventCallback(KeyPressListener listener) {
		if (mKbdHandle != 0) {
			if (listener != null) {
				mKeyPressListener = listener;
				nativeSetKbdKeyPressCallback(mKbdHandle, this);
			} else {
				nativeSetKbdKeyPressCallback(mKbdHandle, null);
				mKeyPressListener = null;
			}
		}
	}

	/**
	 * Follows the same order as setKeyPressEventCallback: store, then register; unregister, then
	 * clear. It is ignored when the handle is 0.
	 */
	public void setStringEventCallback(StringListener listener) {
		if (mKbdHandle != 0) {
			if (listener != null) {
				mStringListener = listener;
				nativeSetKbdStringCallback(mKbdHandle, this);
			} else {
				nativeSetKbdStringCallback(mKbdHandle, null);
				mStringListener = null;
			}
		}
	}

	/**
	 * Native code calls this on the object registered by setKeyPressEventCallback. It delegates so
	 * that the listener check and logging stay in one place.
	 */
	@Override
	protected void nativeOnKbdKeyPress(String devId, String deviceName,
			int keyCode, String key) {
		OnKbdKeyPress(devId, deviceName, keyCode, key);
	}

	@Override
	protected void nativeOnKbdString(String devId, String deviceName,
			String str, int length) {
		OnKbdString(devId, deviceName, str, length);
	}
}
