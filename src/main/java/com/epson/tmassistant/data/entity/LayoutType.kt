/*
 * Maps stored layout strings such as "label-bm" to a type by exact rawValue match.
 */
package com.epson.tmassistant.data.entity

enum class LayoutType(val rawValue: String) {
    Unknown("unknown"),
    Receipt("receipt"),
    ReceiptBm("receipt-bm"),
    Label("label"),
    LabelBm("label-bm");

    companion object {
        fun check(rawValue: String): LayoutType? {
            // Returns null when nothing matches, never Unknown.
            return values().firstOrNull { aType: LayoutType ->
                aType.rawValue == rawValue
            }
        }
    }
}
