/*
 * Pairs each paper width value with a print width; check(58) gives W58mm, and check(60) gives
 * null.
 */
package com.epson.tmassistant.data.entity

enum class PaperWidthType(val rawValue: Int, val printWidth: Double) {
    W58mm(58, 50.8),
    W80mm(80, 72.0);

    companion object {
        fun check(rawValue: Int): PaperWidthType? {
            return values().firstOrNull { aType: PaperWidthType ->
                aType.rawValue == rawValue
            }
        }
    }
}
