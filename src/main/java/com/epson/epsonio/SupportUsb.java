/*
 * Reports at run time whether USB host calls can be made, by comparing the running SDK level with
 * HONEYCOMB_MR1.
 */
package com.epson.epsonio;

import android.os.Build;

/**
 * Tells whether the platform has the USB host API, which Android added in API level 12.
 */
public class SupportUsb {
    public static boolean isSupport() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }
}
