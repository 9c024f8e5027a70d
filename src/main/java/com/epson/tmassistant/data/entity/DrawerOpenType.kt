/*
 * Maps a stored string to a drawer open type by exact, case-sensitive match on rawValue.
 */
package com.epson.tmassistant.data.entity

enum class DrawerOpenType(val rawValue: String) {
    Unknown("unknown"),
    No("no"),
    Pin2("pin2"),
    Pin5("pin5");

    companion object {
        fun check(rawValue: String): DrawerOpenType? {
            // Returns null, not Unknown, for unmatched text.
            return values().firstOrNull { aType: DrawerOpenType ->
                aType.rawValue == rawValue
            }
        }
    }
}
