package com.epson.tmassistant.utility.extension

import kotlin.math.roundToInt

// Rounds to the nearest multiple of [at]; returns the value unchanged when [at] is not positive.
fun Int.roundPlace(at: Int): Int {
    if (at <= 0) {
        return this
    }

    val quotient = this.toDouble() / at

    // Halves round upward: 15.roundPlace(10) gives 20, and -15 gives -10.
    return quotient.roundToInt() * at
}
