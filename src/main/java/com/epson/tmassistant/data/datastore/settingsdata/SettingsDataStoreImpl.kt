/*
 * Keeps the settings in one private SharedPreferences file. Each property reads straight from that
 * file on get and writes through one shared editor on set, so no values are cached in memory. The
 * saved device is spread over separate keys under one prefix and is rebuilt field by field when
 * read. If no app context exists when an instance is built, preferences stay null for that
 * instance: getters return their defaults and setters do nothing.
 */
package com.epson.tmassistant.data.datastore.settingsdata

import android.content.Context
import android.net.Uri

import com.epson.tmassistant.data.entity.AppDataKey
import com.epson.tmassistant.data.entity.DeviceInfoEntity
import com.epson.tmassistant.data.entity.DeviceType
import com.epson.tmassistant.data.entity.Language
import com.epson.tmassistant.data.entity.PortType
import com.epson.tmassistant.data.entity.PrinterName
import com.epson.tmassistant.utility.AppContext
import com.epson.tmassistant.utility.BleState
import com.epson.tmassistant.utility.Log

class SettingsDataStoreImpl : SettingsDataStore {

    companion object {
        const val SHARED_PREFERENCE_NAME = "settingsdatastore"
    }

    /**
     * Prepended to every device key, so the target is stored under "deviceInfoEntity.target".
     */
    private val keyPrefix = "deviceInfoEntity."
    /**
     * Resolved once at construction, so a context that appears later is not picked up by this
     * instance.
     */
    private val preferences =
        AppContext.context?.getSharedPreferences(SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE)
    private val editor = preferences?.edit()

    /**
     * Constants built into this class, unlike applicationVersion and queryVersion, which return
     * whatever was last saved.
     */
    override val bundleApplicationVersion: String = "1.16.0"
    override val bundleQueryVersion: String = "1"

    /**
     * Returns an empty string when nothing has been saved or preferences are missing.
     */
    override var applicationVersion: String
        get() = preferences?.getString("applicationVersion", "") ?: ""
        set(value) {
            editor?.putString("applicationVersion", value)?.apply()
        }

    override var queryVersion: String
        get() = preferences?.getString("queryVersion", "") ?: ""
        set(value) {
            editor?.putString("queryVersion", value)?.apply()
        }

    override var deviceInfoEntity: DeviceInfoEntity?
        get() {
            // With no preferences, the type falls back to DeviceType.Unknown.
            val deviceType = preferences?.getString(keyPrefix + "deviceType", "")?.let { deviceType ->
                DeviceType.check(deviceType)
            } ?: DeviceType.Unknown
            // A null preferences object ends the read here with null, and from this line on
            // preferences is smart-cast to non-null.
            val target = preferences?.getString(keyPrefix + "target", "") ?: return null
            val deviceName = preferences.getString(keyPrefix + "deviceName", "") ?: return null
            val ipAddress = preferences.getString(keyPrefix + "ipAddress", "") ?: return null
            val macAddress = preferences.getString(keyPrefix + "macAddress", "") ?: return null
            val bdAddress = preferences.getString(keyPrefix + "bdAddress", "") ?: return null
            val usbAddress = preferences.getString(keyPrefix + "usbAddress", "") ?: return null
            val lebdAddress = preferences.getString(keyPrefix + "leBdAddress", "") ?: return null
            // An unrecognized printer name makes the whole entity null, whereas language and port
            // type below fall back to Unknown.
            val printerName =
                PrinterName.check(preferences.getString(keyPrefix + "printerName", "")!!) ?: return null
            val language =
                Language.check(preferences.getString(keyPrefix + "language", "")!!) ?: Language.Unknown
            val portType =
                PortType.check(preferences.getString(keyPrefix + "portType", "")!!) ?: PortType.Unknown
            // getInt yields 0 when the key was never written, so a zero resolution is treated as
            // no saved device and the getter returns null.
            val resolution = preferences.getInt(keyPrefix + "resolution", 0)
            if (resolution == 0) {
                return null
            }
            return DeviceInfoEntity(
                deviceType,
                target,
                deviceName,
                ipAddress,
                macAddress,
                bdAddress,
                usbAddress,
                lebdAddress,
                printerName,
                language,
                portType,
                resolution
            )
        }
        set(value) {
            // A null value stores the entity's default values
            val entity = value ?: DeviceInfoEntity()
            // Each field is put and applied separately under its prefixed key. printerName is
            // stored as its rawValue and the enums as their toString text; the getter passes these
            // strings back through the matching check function.
            editor?.let { editor ->
                editor.putString(keyPrefix + "deviceType", entity.deviceType.toString()).apply()
                editor.putString(keyPrefix + "target", entity.target).apply()
                editor.putString(keyPrefix + "deviceName", entity.deviceName).apply()
                editor.putString(keyPrefix + "ipAddress", entity.ipAddress).apply()
                editor.putString(keyPrefix + "macAddress", entity.macAddress).apply()
                editor.putString(keyPrefix + "bdAddress", entity.bdAddress).apply()
                editor.putString(keyPrefix + "usbAddress", entity.usbAddress).apply()
                editor.putString(keyPrefix + "leBdAddress", entity.leBdAddress).apply()
                editor.putString(keyPrefix + "printerName", entity.printerName.rawValue).apply()
                editor.putString(keyPrefix + "language", entity.language.toString()).apply()
                editor.putString(keyPrefix + "portType", entity.portType.toString()).apply()
                editor.putInt(keyPrefix + "resolution", entity.resolution).apply()
            }
        }

    /**
     * When nothing is saved, the empty default string is what gets parsed.
     */
    override var receiveURL: Uri?
        get() = Uri.parse(preferences?.getString("receiveURL", ""))
        set(value) {
            editor?.putString("receiveURL", value.toString())?.apply()
        }

    /**
     * Until a value is saved, this follows the current Log.enable, which is read on every get.
     */
    override var logEnable: Boolean
        get() = preferences?.getBoolean("logEnable", Log.enable) ?: Log.enable
        set(value) {
            editor?.putBoolean("logEnable", value)?.apply()
        }

    /**
     * Until a value is saved, this follows the current BleState.isBleEnable, which is read on
     * every get.
     */
    override var isBleEnable: Boolean
        get() = preferences?.getBoolean("isBleEnable", BleState.isBleEnable) ?: BleState.isBleEnable
        set(value) {
            editor?.putBoolean("isBleEnable", value)?.apply()
        }

    /**
     * When unset, paper size, cut mode and orientation read as "58", "no" and true respectively.
     */
    override var paperSize: String
        get() = preferences?.getString("paperSize", "58") ?: "58"
        set(value) {
            editor?.putString("paperSize", value)?.apply()
        }

    /**
     * This key comes from AppDataKey.cutMode rather than a literal, so changing that constant
     * moves where the value is stored.
     */
    override var cutMode: String
        get() = preferences?.getString(AppDataKey.cutMode, "no") ?: "no"
        set(value) {
            editor?.putString(AppDataKey.cutMode, value)?.apply()
        }

    override var isPortrait: Boolean
        get() = preferences?.getBoolean("isPortrait", true) ?: true
        set(value) {
            editor?.putBoolean("isPortrait", value)?.apply()
        }

}
