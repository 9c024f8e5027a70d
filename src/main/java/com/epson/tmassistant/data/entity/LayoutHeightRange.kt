/*
 * A height is valid inside the inclusive range 0 to 10000, so 10001 or -1 fails.
 */
package com.epson.tmassistant.data.entity

enum class LayoutHeightRange(val rawValue: Int) {
    Min(0),
    Max(10000);

    companion object {
        fun check(height: Int): Boolean {
            return Min.rawValue <= height && height <= Max.rawValue
        }
    }
}
