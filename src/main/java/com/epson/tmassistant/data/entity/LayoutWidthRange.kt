/*
 * Widths 1 through 10000 pass check, so 0 fails; Def holds 800, and check ignores it.
 */
package com.epson.tmassistant.data.entity

enum class LayoutWidthRange(val rawValue: Int) {
    Min(1),
    Max(10000),
    Def(800);

    companion object {
        fun check(width: Int): Boolean {
            return Min.rawValue <= width && width <= Max.rawValue
        }
    }
}
