/*
 * Maps each supported printer model to the exact model-name string it is matched by, and marks
 * which models count as portable.
 */
package com.epson.tmassistant.data.entity

/**
 * プリンタ種別
 *
 * @property rawValue プリンタ種別の値
 * @property isPortable ポータブルタイプか
 */
enum class PrinterName(val rawValue: String) {

    Unknown("Unknown"),
    M10("TM-m10"),
    M30("TM-m30"),
    M30II("TM-m30II"),
    M30III("TM-m30III"),
    M50("TM-m50"),
    M50II("TM-m50II"),
    M55("TM-m55"),
    P20("TM-P20"),
    P20II("TM-P20II"),
    P60II("TM-P60II"),
    P80("TM-P80"),
    P80II("TM-P80II"),
    T20II("TM-T20II"),
    T20III("TM-T20III"),
    T20IV("TM-T20IV"),
    T88V("TM-T88V"),
    T88VI("TM-T88VI"),
    T88VII("TM-T88VII"),
    L100("TM-L100");

    /**
     * Only P20, P20II, P60II, P80 and P80II are portable; any model added to the enum is
     * non-portable unless it is also listed here.
     */
    val isPortable: Boolean
        get() = when (this) {
            P20,
            P60II,
            P80,
            P20II,
            P80II -> true
            else -> false
        }

    companion object {
        /**
         * Does an exact, case-sensitive match on rawValue and returns null when nothing matches,
         * so "tm-m30" gives null rather than M30.
         */
        fun check(rawValue: String): PrinterName? {
            return values().find { it.rawValue == rawValue }
        }
    }

}
