/*
 * Bounds the allowed data length to 1..750000.
 */
package com.epson.tmassistant.data.entity

enum class DataLengthRange(val rawValue: Int) {
    Min(1), Max(750000);

    companion object {
        /**
         * Both ends are inclusive: 0 fails, 1 and 750000 pass, and 750001 fails.
         */
        fun check(length: Int): Boolean {
            return (Min.rawValue <= length) && (length <= Max.rawValue)
        }
    }
}
