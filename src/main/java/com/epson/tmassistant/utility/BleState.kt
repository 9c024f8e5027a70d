/*
 * Process-wide Bluetooth LE enabled flag that logs each assignment before storing it.
 */
package com.epson.tmassistant.utility

internal object BleState {
    var isBleEnable: Boolean = false
        set(newValue) {
            Log.info("will set $newValue")
            field = newValue
        }
}
