/*
 * An enum of device kinds with a parser from their names.
 */
package com.epson.tmassistant.data.entity

enum class DeviceType {
    Unknown, Printer;

    companion object {
        /**
         * Compares against the enum name via toString, so only "Unknown" or "Printer" match and
         * "printer" returns null.
         */
        fun check(rawValue: String): DeviceType? {
            for (type in values()) {
                if (type.toString() == rawValue) {
                    return type
                }
            }
            return null
        }
    }
}
