/*
 * Matches a scheme string exactly against each rawValue, so "TMPrintAssistant" differs in case and
 * makes check return null.
 */
package com.epson.tmassistant.data.entity

enum class SchemeType(val rawValue: String) {
    Unknown(rawValue = "unknown"),
    Epson(rawValue = "tmprintassistant");

    companion object {
        fun check(rawValue: String): SchemeType? {
            for (obj in values()) {
                if (obj.rawValue == rawValue) {
                    return obj
                }
            }
            return null
        }
    }
}
