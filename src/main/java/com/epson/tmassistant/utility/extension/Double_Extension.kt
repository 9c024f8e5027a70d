/*
 * Rounds a Double up to a whole Int, so 2.1 gives 3.
 */
package com.epson.tmassistant.utility.extension

import kotlin.math.ceil

fun Double.roundUpToInt(): Int {
    return ceil(this).toInt()
}
