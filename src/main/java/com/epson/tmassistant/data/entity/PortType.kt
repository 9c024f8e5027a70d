/*
 * Matches text against the constant names, so "Tcp" resolves but "TCP" returns null.
 */
package com.epson.tmassistant.data.entity

enum class PortType {
    Unknown,
    Bluetooth,
    Tcp,
    Usb,
    Ble;

    companion object {
        fun check(rawValue: String): PortType? {
            // Unknown is returned only for the literal text "Unknown".
            return values().firstOrNull { aType: PortType ->
                aType.toString() == rawValue
            }
        }
    }
}
