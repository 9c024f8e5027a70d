/*
 * Lists send schemes; Normal is the only constant, carrying its rawValue.
 */
package com.epson.tmassistant.data.entity

enum class SendSchemeType(val rawValue: String) {
    Normal(rawValue = "")
}
