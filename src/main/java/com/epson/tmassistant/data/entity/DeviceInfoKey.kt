/*
 * Names a string key for each DeviceInfoEntity property, one for one and spelled the same, so
 * those fields can be stored and read back by key. Adding a field to the entity needs a matching
 * key here.
 */
package com.epson.tmassistant.data.entity

object DeviceInfoKey {
    const val deviceType: String = "deviceType"
    const val target: String = "target"
    const val deviceName: String = "deviceName"
    const val ipAddress: String = "ipAddress"
    const val macAddress: String = "macAddress"
    const val bdAddress: String = "bdAddress"
    const val usbAddress: String = "usbAddress"
    const val leBdAddress: String = "leBdAddress"
    const val printerName: String = "printerName"
    const val language: String = "language"
    const val portType: String = "portType"
    const val resolution: String = "resolution"
}
