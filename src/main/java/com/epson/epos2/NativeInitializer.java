/*
 * Detects whether the app runs on an Android emulator by matching Build.PRODUCT against a fixed
 * list of emulator product names, and only in that case calls nativeEpos2SetAVDInfo to tell the
 * native epos2 library. The static block loads the library first, so the native method is bound
 * before initializeNativeEnv can call it.
 */
package com.epson.epos2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

class NativeInitializer {
    static {
        try {
            System.loadLibrary("epos2");
        } catch (NoClassDefFoundError e) {
        }
    }

    protected static native void nativeEpos2SetAVDInfo();

    public static void initializeNativeEnv(Context context) {
        boolean isEmulator = false;

        // TextUtils.equals treats two nulls as equal and a null against a non-null as unequal, so
        // a null Build.PRODUCT matches none of these names and leaves isEmulator false.
        if (TextUtils.equals(Build.PRODUCT, "sdk")
                || TextUtils.equals(Build.PRODUCT, "google_sdk")
                //arm emu
                || TextUtils.equals(Build.PRODUCT, "sdk_phone_armv7")
                || TextUtils.equals(Build.PRODUCT, "sdk_google_phone_armv7")
                //x86 emu
                || TextUtils.equals(Build.PRODUCT, "sdk_phone_x86")
                || TextUtils.equals(Build.PRODUCT, "sdk_google_phone_x86")
                || TextUtils.equals(Build.PRODUCT, "sdk_gphone_x86")
                // 64bit x86 emu
                || TextUtils.equals(Build.PRODUCT, "sdk_phone_x86_64")
                || TextUtils.equals(Build.PRODUCT, "sdk_google_phone_x86_64")
                || TextUtils.equals(Build.PRODUCT, "sdk_gphone_x86_64")) {
            isEmulator = true;
        }

        if (isEmulator) {
            nativeEpos2SetAVDInfo();
        }
    }
}
