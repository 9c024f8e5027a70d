/*
 * Sets inclusive timeout bounds and a default; check(10000) and check(300000) pass, check(9999)
 * fails.
 */
package com.epson.tmassistant.data.entity

enum class TimeoutRange(val rawValue: Int) {
    Min(rawValue = 10000),
    Max(rawValue = 300000),
    Def(rawValue = 15000);

    companion object {
        fun check(timeout: Int): Boolean {
            return (TimeoutRange.Min.rawValue <= timeout) && (timeout <= TimeoutRange.Max.rawValue)
        }
    }
}
