/*
 * Passes log settings to native code, adding the app's external files directory as a base path,
 * and turns a failing result into an EposException.
 */
package com.epson.eposdevice;

import android.content.Context;

public class Log {
    static {
        // The native library is loaded when the class is first initialised. A NoClassDefFoundError
        // is swallowed so that initialisation still completes.
        try {
            System.loadLibrary("epos2");
        } catch (NoClassDefFoundError e) {
            // ignored
        }
    }
    
    static public final int LOG_LOW          =  0;
    static public final int LOG_STORAGE      =  1;
    static public final int LOG_TCP          =  2;

    static public final int LOG_DISABLE      =  0;
    
    static public final int LOG_PERMANENT    =  1;
    static public final int LOG_TEMPORARY    =  0;

    public static void setLogSettings(Context context, int deviceModel, int type, String path, int size, int count, int dualWrite) throws EposException {
        String sdcardPath = "";
        
        try {
            
            // If context is null or getExternalFilesDir returns null, the exception is caught and
            // the empty path is sent instead.
            sdcardPath = context.getExternalFilesDir(null).toString();
        
        } catch (Exception e) {
            
        }
        
        int result = eposSetLogSettings(sdcardPath, deviceModel, type, path,  size, count, dualWrite);
        
        if (result != EposCallbackCode.SUCCESS) {
            throw new EposException(result);
        }
    }
    
    private static native int eposSetLogSettings(String sdcardPath, int deviceModel, int type, String path, int size, int count, int dualWrite);
    
}
