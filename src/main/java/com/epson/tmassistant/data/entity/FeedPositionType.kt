/*
 * Converts a stored string such as "current-tof" to a feed position by exact match on rawValue.
 */
package com.epson.tmassistant.data.entity

enum class FeedPositionType(val rawValue: String) {
    Unknown("unknown"),
    No("no"),
    Peeling("peeling"),
    Cutting("cutting"),
    CurrentTof("current-tof"),
    NextTof("next-tof");

    companion object {
        fun check(rawValue: String): FeedPositionType? {
            // Unmatched or differently cased text yields null rather than Unknown.
            return values().firstOrNull { aType: FeedPositionType ->
                aType.rawValue == rawValue
            }
        }
    }
}
