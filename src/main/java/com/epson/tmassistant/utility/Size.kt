/*
 * A data class, so two sizes compare by value. The Int constructor converts, so Size(360, 180)
 * equals Size(360.0, 180.0).
 */
package com.epson.tmassistant.utility

/**
 * Width and height as Double, so scaled sizes keep their fractions; pixel sizes come in as Int.
 */
internal data class Size(val width: Double, val height: Double) {
    constructor(width: Int, height: Int) : this(width.toDouble(), height.toDouble())
}
