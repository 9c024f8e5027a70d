/*
 * Passes every setting straight through to SettingsDataStore, with no caching, so each read asks
 * the store again. Only the device info property does more: it logs each of its fields on both get
 * and set, and logs null explicitly. The two bundle properties are read-only.
 * ApplicationUseCaseImpl copies them into the writable version properties at startup.
 */
package com.epson.tmassistant.domain.repository.settings

import android.net.Uri

import com.epson.tmassistant.data.datastore.settingsdata.SettingsDataStore
import com.epson.tmassistant.data.entity.DeviceInfoEntity
import com.epson.tmassistant.utility.Log

class SettingsRepository(private val dataStore: SettingsDataStore) {

    /**
     * The getter logs and then returns the same entity the store gave. The setter logs before it
     * stores, so the log shows the attempted value even if the write fails. Null is stored as is,
     * and MainUseCaseImpl treats null as "no printer selected".
     */
    var deviceInfoEntity: DeviceInfoEntity?
        get() {
            val entity = dataStore.deviceInfoEntity
            if (entity == null) {
                Log.info("get: deviceInfoEntity: null")
            } else {
                Log.info("get: deviceType: ${entity.deviceType}")
                Log.info("get: target: ${entity.target}")
                Log.info("get: deviceName: ${entity.deviceName}")
                Log.info("get: ipAddress: ${entity.ipAddress}")
                Log.info("get: macAddress: ${entity.macAddress}")
                Log.info("get: bdAddress: ${entity.bdAddress}")
                Log.info("get: usbAddress: ${entity.usbAddress}")
                Log.info("get: leBdAddress: ${entity.leBdAddress}")
                Log.info("get: printerName: ${entity.printerName}")
                Log.info("get: language: ${entity.language}")
                Log.info("get: portType: ${entity.portType}")
                Log.info("get: resolution: ${entity.resolution}")
            }
            return entity
        }
        set(value) {
            if (value == null) {
                Log.info("set: deviceInfoEntity: null")
            } else {
                Log.info("set: deviceType: ${value.deviceType}")
                Log.info("set: target: ${value.target}")
                Log.info("set: deviceName: ${value.deviceName}")
                Log.info("set: ipAddress: ${value.ipAddress}")
                Log.info("set: macAddress: ${value.macAddress}")
                Log.info("set: bdAddress: ${value.bdAddress}")
                Log.info("set: usbAddress: ${value.usbAddress}")
                Log.info("set: leBdAddress: ${value.leBdAddress}")
                Log.info("set: printerName: ${value.printerName}")
                Log.info("set: language: ${value.language}")
                Log.info("set: portType: ${value.portType}")
                Log.info("set: resolution: ${value.resolution}")
            }
            dataStore.deviceInfoEntity = value
        }
    /**
     * Written by startupProcess from bundleApplicationVersion on every launch, so any value set
     * elsewhere lasts only until the next startup.
     */
    var applicationVersion: String
        get() = dataStore.applicationVersion
        set(value) { dataStore.applicationVersion = value }

    /**
     * Overwritten from bundleQueryVersion at each startup, just as applicationVersion is.
     */
    var queryVersion : String
        get() = dataStore.queryVersion
        set(value) { dataStore.queryVersion=value}

    /**
     * Nullable because no URL may have been saved yet. ApplicationUseCaseImpl.saveURL only ever
     * writes a non-null Uri here.
     */
    var receiveURL: Uri?
        get() = dataStore.receiveURL
        set(value) { dataStore.receiveURL = value }
    /**
     * Only the stored flag. Log and BleState take their values from these two properties in
     * startupProcess and in the InformationUseCaseImpl setters, not here.
     */
    var logEnable: Boolean
        get() = dataStore.logEnable
        set(value) { dataStore.logEnable = value }

    var isBleEnable: Boolean
        get() = dataStore.isBleEnable
        set(value) { dataStore.isBleEnable = value }

    /**
     * Read-only source value that startupProcess copies into applicationVersion.
     */
    val bundleApplicationVersion: String
        get() = dataStore.bundleApplicationVersion

    val bundleQueryVersion : String
       get() = dataStore.bundleQueryVersion

    /**
     * Plain strings with no checking here, so any value reaches the store unchanged.
     */
    var paperSize: String
        get() = dataStore.paperSize
        set(value) { dataStore.paperSize = value }

    var cutMode: String
        get() = dataStore.cutMode
        set(value) { dataStore.cutMode = value }

    var isPortrait: Boolean
        get() = dataStore.isPortrait
        set(value) { dataStore.isPortrait = value }
}
