/*
 * Sorts discovered devices into port types by the prefix of their target string. isValid rejects a
 * null target or one containing "[", then asks the portType getter and accepts only the four known
 * port types.
 */
package com.epson.tmassistant.utility.extension

import com.epson.epos2.discovery.DeviceInfo
import com.epson.tmassistant.data.entity.PortType

private const val tcpTargetPrefix = "TCP"
private const val bluetoothTargetPrefix = "BT"
private const val usbTargetPrefix = "USB"
private const val bleTargetPrefix = "BLE"

fun DeviceInfo.isValid(): Boolean {
    if (target == null) {
        return false
    }

    if (target.contains("[")) {
        return false
    }

    return when(portType) {
        PortType.Tcp, PortType.Bluetooth, PortType.Usb, PortType.Ble -> true
        else -> false
    }
}

val DeviceInfo.portType: PortType
    get() {
        if (target == null) {
            return PortType.Unknown
        }
        // Prefixes are tried in order and the first match wins; a target that matches none falls
        // back to Unknown, which isValid rejects.
        return when {
            target.startsWith(tcpTargetPrefix) -> PortType.Tcp
            target.startsWith(bluetoothTargetPrefix) -> PortType.Bluetooth
            target.startsWith(usbTargetPrefix) -> PortType.Usb
            target.startsWith(bleTargetPrefix) -> PortType.Ble
            else -> PortType.Unknown
        }
    }
