/*
 * Decodes Base64 text with Android's default flags, turning the IllegalArgumentException raised on
 * malformed input into an ErrorEntity carrying AppFailure.
 */
package com.epson.tmassistant.utility

import android.util.Base64
import com.epson.tmassistant.data.entity.AppError
import com.epson.tmassistant.data.entity.ErrorEntity

object Encode {
    @Throws(ErrorEntity::class)
    fun base64Decode(base64String: String): ByteArray {
        return try {
            Base64.decode(base64String, Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            throw ErrorEntity(AppError.AppFailure)
        }
    }
}
