/*
 * Writes bytes to a named file in the app cache directory, replacing any file of that name, and
 * returns its path; any throwable becomes an ErrorEntity with AppFailure.
 */
package com.epson.tmassistant.utility

import com.epson.tmassistant.data.entity.AppError
import com.epson.tmassistant.data.entity.ErrorEntity
import java.io.File
import java.io.FileOutputStream

internal object FileAccess {
    @Throws(ErrorEntity::class)
    fun saveTmpDirectory(filename: String, data: ByteArray): String {
        return try {
            val context = AppContext.context
            val file = File(context?.cacheDir, filename)
            val stream = FileOutputStream(file)
            stream.write(data)
            file.path
        } catch (e: Throwable) {
            throw ErrorEntity(AppError.AppFailure)
        }
    }
}
