/*
 * Looks up a host type whose rawValue equals the given string exactly, and returns null when none
 * matches.
 */
package com.epson.tmassistant.data.entity

enum class HostType(val rawValue: String) {
    Unknown("unknown"),
    Epson("receipt-service.example");

    companion object {
        fun check(rawValue: String): HostType? {
            return values().firstOrNull { aType: HostType ->
                aType.rawValue == rawValue
            }
        }
    }
}
