/*
 * Builds storage paths from the shared AppContext: the cache directory and an escposengine folder
 * under filesDir, returning null when no context has been registered.
 */
package com.epson.tmassistant.utility

internal class CommonUtils {
    internal companion object {
        private const val enginedir = "escposengine"

        fun getBundlePath(): String? {
            return getEscposEngineDir()
        }

        fun getTempPath(): String? {
            val context = AppContext.context ?: return null
            return context.cacheDir?.path ?: null
        }

        fun getEscposEngineDir(): String? {
            val context = AppContext.context ?: return null
            return "${context.filesDir}/$enginedir"
        }
    }
}
