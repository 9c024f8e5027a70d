/*
 * check accepts -9999 through 10000 inclusive; Def is a default value that check does not consult.
 */
package com.epson.tmassistant.data.entity

enum class LayoutMarginBottomRange(val rawValue: Int) {
    Min(-9999),
    Max(10000),
    Def(0);

    companion object {
        fun check(marginBottom: Int): Boolean {
            return Min.rawValue <= marginBottom && marginBottom <= Max.rawValue
        }
    }
}
