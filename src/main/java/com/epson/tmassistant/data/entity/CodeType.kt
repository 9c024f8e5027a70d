/*
 * A single-value enum pairing Normal with its string form "code", with no lookup helper.
 */
package com.epson.tmassistant.data.entity

enum class CodeType(val rawValue: String) {
    Normal("code");
}
