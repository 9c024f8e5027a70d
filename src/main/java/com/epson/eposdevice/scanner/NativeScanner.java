/*
 * Package-private base that ties a native handle to scan callbacks; a subclass implements
 * nativeOnScanData to receive each code, label and code type.
 */
package com.epson.eposdevice.scanner;

/**
 * Native bridge. The setter registers an object for callbacks or, given null, detaches it.
 */
abstract class NativeScanner {
	protected native int nativeSetScanDataCallback(long handle,
			NativeScanner obj);

	protected abstract void nativeOnScanData(String code, String label,
			String codeType);
}
