/*
 * A label offset passes when it is between 0 and 10000 inclusive, so negative offsets fail.
 */
package com.epson.tmassistant.data.entity

enum class LayoutOffsetLabelRange(val rawValue: Int) {
    Min(0),
    Max(10000);

    companion object {
        fun check(offsetLabel: Int): Boolean {
            return Min.rawValue <= offsetLabel && offsetLabel <= Max.rawValue
        }
    }
}
