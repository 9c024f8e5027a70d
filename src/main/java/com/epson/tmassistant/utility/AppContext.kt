/*
 * Stores the last constructed instance statically, letting other code read its Context anywhere.
 */
package com.epson.tmassistant.utility

import android.content.Context

internal class AppContext(var context: Context) {
    companion object {
        val context: Context?
            get() = appContext?.context
        private var appContext: AppContext? = null
    }

    init {
        appContext = this
    }

}
