/*
 * Declares the app's persisted settings: print and layout choices, stored and bundled version
 * strings, the saved device, a receive URI, and log and BLE switches.
 */
package com.epson.tmassistant.data.datastore.settingsdata

import android.net.Uri

import com.epson.tmassistant.data.entity.DeviceInfoEntity

interface SettingsDataStore {
    var paperSize: String
    val bundleApplicationVersion: String
    val bundleQueryVersion: String
    var applicationVersion: String
    var queryVersion: String
    var deviceInfoEntity: DeviceInfoEntity?
    var receiveURL: Uri?
    var logEnable: Boolean
    var isBleEnable: Boolean
    var cutMode: String
    var isPortrait: Boolean
}
