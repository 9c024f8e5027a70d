/*
 * Holds one constant whose rawValue is "message"; unlike its siblings, it has no string lookup.
 */
package com.epson.tmassistant.data.entity

enum class MessageType(val rawValue: String) {
    Normal("message"),
}
