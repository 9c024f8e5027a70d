/*
 * Maps a received status string to a constant by exact, case-sensitive comparison with each
 * rawValue; check returns null when nothing matches.
 */
package com.epson.tmassistant.data.entity

enum class ReceiveSuccessType(val rawValue: String) {
    Unknown(rawValue = "unknown"),
    Epson(rawValue = "success");

    companion object {
        fun check(rawValue: String): ReceiveSuccessType? {
            for (obj in values()) {
                if (obj.rawValue == rawValue) {
                    return obj
                }
            }
            return null
        }
    }
}
