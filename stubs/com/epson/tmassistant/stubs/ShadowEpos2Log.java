package com.epson.tmassistant.stubs;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native library's log setting behind com.epson.epos2.Log.setLogSettings (the
 * native library is absent here): it keeps the output and period it is given and reports success.
 */
@Implements(com.epson.epos2.Log.class)
public class ShadowEpos2Log {
    public static int output = -1;
    public static int period = -1;

    @Implementation
    protected static int nativeEpos2SetLogSettings(String storagePath, int output, int period,
            String address, int logLevel, int logMaxFiles, int logMaxCapacity) {
        // No log is ever written; the SDK writes one to storagePath or address.
        ShadowEpos2Log.output = output;
        ShadowEpos2Log.period = period;
        return 0;
    }
}
