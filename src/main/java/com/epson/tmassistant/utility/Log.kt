/*
 * Writes tagged logcat lines only while enable is true, and can copy them to files. Setting enable
 * also switches the epos2 library's own logging between storage output and disabled.
 * setLogRedirection starts or destroys a logcat child process that writes this tag to a rotating
 * file, and the directory comes from AppContext when the object first loads.
 */
package com.epson.tmassistant.utility

import com.epson.epos2.Epos2Exception
import java.io.File

internal object Log {
    private val dir = "${AppContext.context?.getExternalFilesDir(null)?.path}/Log"
    private val path = dir + "/" + fileName
    private var logcatProcess: Process? = null
    private const val tag = "tmassistant"
    private const val fileName = "appLog"
    private const val maxSize = 1000
    private const val rotateCount = 1

    var enable: Boolean = false
        set(value) {
            // Runs before the field changes, so this line prints only if logging was already on;
            // the one after the assignment prints only if it is now on.
            info("will set $value")
            field = value
            (AppContext.context)?.let {
                try {
                    com.epson.epos2.Log.setLogSettings(it, if (enable) com.epson.epos2.Log.OUTPUT_STORAGE else com.epson.epos2.Log.OUTPUT_DISABLE, com.epson.epos2.Log.PERIOD_TEMPORARY, "", com.epson.epos2.Log.LOGLEVEL_LOW, 1, 0)
                } catch (e: Epos2Exception) {
                }
            }
            info("did set $value")
        }

    fun setLogRedirection(useRedirection: Boolean) {
        if (useRedirection) {
            val dir = File(dir)
            if (!dir.exists()) {
                dir.mkdir()
            }
            logcatProcess = Runtime.getRuntime().exec(arrayOf("logcat", "-f", path, "-n", rotateCount.toString(), "-r", maxSize.toString(), "-v", "threadtime", "-s", "$tag:I"))
        } else {
            logcatProcess?.destroy()
            logcatProcess = null
        }
    }

    // Default arguments take the caller's frame from the stack trace
    fun info(obj: Any? = null, file: String = Thread.currentThread().stackTrace[3].fileName, methodName: String = Thread.currentThread().stackTrace[3].methodName, line: Int = Thread.currentThread().stackTrace[3].lineNumber) = run {
        if (enable) {
            if (obj != null) {
                android.util.Log.i(tag, "[F: $file M: $methodName L: $line]: $obj")
            } else {
                android.util.Log.i(tag, "[F: $file M: $methodName L: $line]")
            }
        }
    }

    fun error(obj: Any? = null, file: String = Thread.currentThread().stackTrace[3].fileName, methodName: String = Thread.currentThread().stackTrace[3].methodName, line: Int
    = Thread.currentThread().stackTrace[3].lineNumber) = run {
        if (enable) {
            if (obj != null) {
                android.util.Log.e(tag, "[F: $file M: $methodName L: $line]: $obj")
            } else {
                android.util.Log.e(tag, "[F: $file M: $methodName L: $line]")
            }
        }
    }
}
