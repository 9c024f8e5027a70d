/*
 * Maps the string form of an action onto an enum value, so that text can be turned into a typed
 * action.
 */
package com.epson.tmassistant.data.entity

enum class ActionType(val rawValue: String) {
    Unknown("unknown"),
    Print("print");

    companion object {
        /**
         * Exact, case-sensitive scan: "print" gives Print, while "PRINT" or any other text gives
         * null rather than Unknown.
         */
        fun check(rawValue: String): ActionType? {
            for (type in values()) {
                if (type.rawValue == rawValue) {
                    return type
                }
            }
            return null
        }
    }
}
