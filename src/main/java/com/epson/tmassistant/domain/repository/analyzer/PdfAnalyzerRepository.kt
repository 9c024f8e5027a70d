/*
 * Turns PDF input into bitmaps by delegating to PdfAnalyzerDataStore, and reports any failure as
 * one UrlPdfConvertFail error. convert takes Base64 text, decodes it, writes it to a temporary
 * file and renders one bitmap from that path. convertAll renders a list of bitmaps from a file
 * path the caller already has. Both pass the device info, print width and fit-to-width flag
 * through unchanged.
 */
package com.epson.tmassistant.domain.repository.analyzer

import android.graphics.Bitmap
import com.epson.tmassistant.data.datastore.analyzerdata.PdfAnalyzerDataStore
import com.epson.tmassistant.data.entity.AppError
import com.epson.tmassistant.data.entity.BoolType
import com.epson.tmassistant.data.entity.DeviceInfoEntity
import com.epson.tmassistant.data.entity.ErrorEntity
import com.epson.tmassistant.utility.Encode
import com.epson.tmassistant.utility.FileAccess

class PdfAnalyzerRepository(private val dataStore: PdfAnalyzerDataStore) {

    @Throws(ErrorEntity::class)
    fun convert(deviceInfoEntity: DeviceInfoEntity, data: String, printWidth: Double, fitToWidth: BoolType): Bitmap {
        try {
            val urlData = Encode.base64Decode(data)
            val urlTmpDirectory = FileAccess.saveTmpDirectory("tmp.pdf", urlData)
            return dataStore.convert(
                deviceInfoEntity = deviceInfoEntity,
                filePath = urlTmpDirectory,
                printWidth = printWidth,
                fitToWidth = fitToWidth
            )
        } catch (_: Throwable) {
            // Catching Throwable gives decode, file-write and render failures the same
            // ErrorEntity, so callers cannot tell which step failed.
            throw ErrorEntity(AppError.UrlPdfConvertFail, "data")
        }
    }

    @Throws(ErrorEntity::class)
    fun convertAll(deviceInfoEntity: DeviceInfoEntity, filePath: String, printWidth: Double, fitToWidth: BoolType): ArrayList<Bitmap> {
        try {
            return dataStore.convertAll(
                deviceInfoEntity = deviceInfoEntity,
                filePath = filePath,
                printWidth = printWidth,
                fitToWidth = fitToWidth
            )
        } catch (_: Throwable) {
            throw ErrorEntity(AppError.UrlPdfConvertFail, "data")
        }
    }
}
