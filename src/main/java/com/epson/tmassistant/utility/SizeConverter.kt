/*
 * Converts between millimetres and pixels at a given dpi; sizeToFit scales a size uniformly so its
 * width becomes the pixel width of a millimetre target, also returning the scale factor.
 */
package com.epson.tmassistant.utility

internal object SizeConverter {
    private const val mmPerInch = 25.4

    fun sizeToFit(size: Size, mm: Double, resolution: Int): Pair<Size, Double> {
        val pixels = pixels(mm, resolution)
        val ratio = pixels / size.width
        val fitsize = Size(ratio * size.width, ratio * size.height)
        return Pair(fitsize, ratio)
    }

    fun mm(pixels: Double, dpi: Int): Double {
        return pixels * mmPerInch / dpi
    }

    fun pixels(mm: Double, dpi: Int): Double {
        return mm * dpi.toDouble() / mmPerInch
    }
}
