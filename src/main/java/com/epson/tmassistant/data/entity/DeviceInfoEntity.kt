/*
 * A mutable record describing one device, where every field defaults to an empty string, zero or
 * Unknown, so it can be built empty and filled in later. As a data class it gets equality, copy
 * and toString over all twelve fields.
 */
package com.epson.tmassistant.data.entity

data class DeviceInfoEntity(
    var deviceType: DeviceType = DeviceType.Unknown,
    var target: String = "",
    var deviceName: String = "",
    var ipAddress: String = "",
    var macAddress: String = "",
    var bdAddress: String = "",
    var usbAddress: String = "",
    var leBdAddress: String = "",
    var printerName: PrinterName = PrinterName.Unknown,
    var language: Language = Language.Unknown,
    var portType: PortType = PortType.Unknown,
    var resolution: Int = 0
)
