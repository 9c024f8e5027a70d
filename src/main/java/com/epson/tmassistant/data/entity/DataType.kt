/*
 * Maps the string name of a data format onto an enum value, telling pdf apart from eposprintxml.
 */
package com.epson.tmassistant.data.entity

enum class DataType(val rawValue: String) {
    Unknown("unknown"),
    Pdf("pdf"),
    Eposprintxml("eposprintxml");

    companion object {
        /**
         * Any unmatched text, including "PDF" in capitals, yields null and never Unknown.
         */
        fun check(rawValue: String): DataType? {
            for (type in values()) {
                if (type.rawValue == rawValue) {
                    return type
                }
            }
            return null
        }
    }
}
