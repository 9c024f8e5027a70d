/*
 * Declares how a PDF file at filePath is rendered into bitmaps for a device. convert yields one
 * Bitmap and convertAll yields a list; both are sized by printWidth and fitToWidth, and both
 * report failures as ErrorEntity.
 */
package com.epson.tmassistant.data.datastore.analyzerdata

import android.graphics.Bitmap
import com.epson.tmassistant.data.entity.BoolType
import com.epson.tmassistant.data.entity.DeviceInfoEntity
import com.epson.tmassistant.data.entity.ErrorEntity

interface PdfAnalyzerDataStore {
    @Throws(ErrorEntity::class)
    fun convert(
        deviceInfoEntity: DeviceInfoEntity,
        filePath: String,
        printWidth: Double,
        fitToWidth: BoolType
    ): Bitmap

    @Throws(ErrorEntity::class)
    fun convertAll(
        deviceInfoEntity: DeviceInfoEntity,
        filePath: String,
        printWidth: Double,
        fitToWidth: BoolType
    ): ArrayList<Bitmap>
}
