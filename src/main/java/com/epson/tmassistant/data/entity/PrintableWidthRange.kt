/*
 * A print width passes from 20.0 to 80.0 inclusive; NaN fails because every comparison with it is
 * false.
 */
package com.epson.tmassistant.data.entity

enum class PrintableWidthRange(val rawValue: Double) {
    Min(20.0),
    Max(80.0);

    companion object {
        fun check(printWidth: Double): Boolean {
            if (Min.rawValue <= printWidth && printWidth <= Max.rawValue) {
                return true
            }
            return false
        }
    }
}
