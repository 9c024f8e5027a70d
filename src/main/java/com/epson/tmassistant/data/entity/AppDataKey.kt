/*
 * Holds the key strings under which app data is stored and read back. All of them are compile-time
 * constants except cutMode, which is read from string resources once, when the object is first
 * initialized, so it stays null if no context was set by then.
 */
package com.epson.tmassistant.data.entity

import com.epson.tmassistant.presentation.R
import com.epson.tmassistant.utility.AppContext

object AppDataKey {
    const val deviceInfoEntity: String = "deviceInfoEntity"
    const val isPortrait: String = "isPortrait"
    const val paperSize: String = "paperSize"
    // Read from resources; null when no application context is available yet
    val cutMode: String? = AppContext.context?.getString(R.string.SharedPreferenceKey_cutMode)
    const val logEnable: String = "logEnable"
    const val isBleEnable: String = "isBleEnable"
    const val queryVersion: String = "queryVersion"
    const val receiveURL: String = "receiveURL"
    const val applicationVersion: String = "applicationVersion"
}
