/*
 * Separators for a query string: "?" goes before the first parameter and "&" before each later
 * one.
 */
package com.epson.tmassistant.data.entity

enum class DelimiterType(val rawValue: String) {
    First("?"),
    Other("&")
}
