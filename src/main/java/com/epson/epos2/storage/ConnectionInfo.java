package com.epson.epos2.storage;

import android.content.Context;

import java.io.File;
import java.lang.reflect.Method;

public class ConnectionInfo {
    /**
     *  Sets the storage path.
     *
     *  @param context : Specify the context required to be used when accessing the storage area
     */
    public static void setStoragePath(Context context) {
        String storagePath = "";          // Storage path name passed to the native layer
        String dirPath = "";              // Connection information folder path
        String dirName = "Epos2ConnectionInfo";     // Connection information folder name
        int result = 0;                        // Function return value

        try {
            // getExternalFilesDir returns null when shared storage is unavailable. The resulting
            // exception is caught below, and both paths then fall back to empty strings.
            storagePath = context.getExternalFilesDir(null).toString();
            dirPath = storagePath + "/" + dirName;
        }
        catch(Exception e) {
            outputLogInfo();
            storagePath = "";
            dirPath = "";
        }

        // If it does not exist in dirPath, it creates it.
        File file = new File(dirPath);
        // The folder is created under the external files directory. The native layer, however,
        // receives storagePath, the parent, not dirPath. A failed mkdirs is only logged.
        if (false == file.exists()) {
            boolean ret = file.mkdirs();
            if(!ret) {
                outputLogInfo();
            }
        }

        // This specifies the path of the saved file when storing connection information.
        result = nativeEpos2SetStoragePath(storagePath);

        // A nonzero native result is only logged; this method never throws.
        if(result != 0) {
            outputLogInfo();
        }
    }

    //----------------------------------------------------------------------------
    // Native methods
    //----------------------------------------------------------------------------
    private static native int
    nativeEpos2SetStoragePath(
            String path
    );

    private static Class<?>        mClassOutputLog     = null;
    private static Method          mOutputLogInfoMethod= null;

//----Initialization/destruction----------------------------------------------------------------------

    static {
        //----------------------------------------------------------------------------
        // Load library
        //----------------------------------------------------------------------------
        try {
            System.loadLibrary("epos2");
        } catch (NoClassDefFoundError e) {
        }
        try {
            initializeOuputLogFunctions();
        } catch (NoClassDefFoundError e) {
        }
    }
    private static void initializeOuputLogFunctions() {
        try {
            // If the class or method lookup fails, the fields stay null and every later
            // outputLogInfo call does nothing.
            mClassOutputLog = Class.forName("com.epson.epos2.OutputLog");

            mOutputLogInfoMethod = mClassOutputLog.getDeclaredMethod("outputLogInfo",
                    long.class,
                    Object[].class);
            mOutputLogInfoMethod.setAccessible(true);
        }
        catch(Exception e) {
            e.printStackTrace();
        }

    }
    private static void outputLogInfo(Object... args) {
        try {
            // The method is invoked with 0 as its first argument. Any exception, including the one
            // from a failed lookup, is swallowed so that logging never disturbs the caller.
            mOutputLogInfoMethod.invoke(mClassOutputLog,0,args);
        }
        catch(Exception e) {

        }
    }
}
