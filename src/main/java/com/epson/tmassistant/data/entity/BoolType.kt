/*
 * Parses textual yes/no flags into an enum that also carries the Boolean each one stands for.
 */
package com.epson.tmassistant.data.entity

enum class BoolType(val rawValue: String, val  value: Boolean) {
    Unknown("unknown", false),
    No("no", false),
    Yes("yes", true);

    companion object {
        /**
         * Exact match only; Unknown maps to false like No, and unmatched text returns null.
         */
        fun check(rawValue: String): BoolType? {
            for (type in values()) {
                if (type.rawValue == rawValue) {
                    return type
                }
            }
            return null
        }
    }
}
