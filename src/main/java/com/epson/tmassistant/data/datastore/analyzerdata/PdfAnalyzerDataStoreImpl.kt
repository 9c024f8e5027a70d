/*
 * Renders PDF pages into ARGB_8888 bitmaps sized for a target printer. Both methods open the file
 * read-only and wrap it in a PdfRenderer. For each page they pick a width: the caller's printWidth
 * when fitToWidth is set, otherwise the page's own width through SizeConverter.mm. They then scale
 * the page with SizeConverter.sizeToFit at the device resolution and draw it in print mode.
 * convert handles page 0 only, while convertAll walks every page.
 */
package com.epson.tmassistant.data.datastore.analyzerdata

import android.graphics.Bitmap
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import com.epson.tmassistant.data.entity.AppError
import com.epson.tmassistant.data.entity.BoolType
import com.epson.tmassistant.data.entity.DeviceInfoEntity
import com.epson.tmassistant.data.entity.ErrorEntity
import com.epson.tmassistant.utility.Size
import com.epson.tmassistant.utility.SizeConverter
import com.epson.tmassistant.utility.extension.roundUpToInt
import java.io.File
import java.io.IOException

class PdfAnalyzerDataStoreImpl : PdfAnalyzerDataStore {
    companion object {
        /**
         * Resolution passed to SizeConverter.mm when the page's own width is used instead of
         * printWidth.
         */
        private const val pdfResolution = 72
    }

    @Throws(ErrorEntity::class)
    override fun convert(
        deviceInfoEntity: DeviceInfoEntity,
        filePath: String,
        printWidth: Double,
        fitToWidth: BoolType
    ): Bitmap {
        // Only IOException, SecurityException and IllegalArgumentException from this block are
        // mapped to AppFailure; other exceptions propagate unchanged.
        try {
            val fileDescriptor =
                ParcelFileDescriptor.open(File(filePath), ParcelFileDescriptor.MODE_READ_ONLY)
                    ?: throw ErrorEntity(
                        AppError.AppFailure
                    )

            val renderer = PdfRenderer(fileDescriptor)
            // Only page 0 is rendered, whatever the document's page count.
            val page = renderer.openPage(0)
            val pageSize = Size(page.width, page.height)
            val printWidthPoints = printWidth
            // With fitToWidth set, every page gets the same target; for example, printWidth 72.0
            // yields 72.0 whatever the page size. Otherwise the target follows the page's width.
            val points =
                if (fitToWidth.value) printWidthPoints else SizeConverter.mm(pageSize.width, pdfResolution)

            // Only the first component of sizeToFit's result is kept, and its width and height are
            // rounded up for the bitmap dimensions.
            val (newSize) = SizeConverter.sizeToFit(pageSize, points, deviceInfoEntity.resolution)
            val width = newSize.width.roundUpToInt()
            val height = newSize.height.roundUpToInt()
            val config = Bitmap.Config.ARGB_8888

            val bitmap = Bitmap.createBitmap(width, height, config)
            // Null clip and null transform make PdfRenderer scale the whole page to fill the
            // bitmap.
            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT)
            page.close()
            renderer.close()
            fileDescriptor.close()

            return bitmap

        } catch (e: IOException) {
            throw ErrorEntity(AppError.AppFailure)
        } catch (e: SecurityException) {
            throw ErrorEntity(AppError.AppFailure)
        } catch (e: IllegalArgumentException) {
            throw ErrorEntity(AppError.AppFailure)
        }
    }

    @Throws(ErrorEntity::class)
    override fun convertAll(
        deviceInfoEntity: DeviceInfoEntity,
        filePath: String,
        printWidth: Double,
        fitToWidth: BoolType
    ): ArrayList<Bitmap> {
        val bitmapArray = ArrayList<Bitmap>()

        try {
            val fileDescriptor =
                ParcelFileDescriptor.open(File(filePath), ParcelFileDescriptor.MODE_READ_ONLY)
                    ?: throw ErrorEntity(
                        AppError.AppFailure
                    )

            val renderer = PdfRenderer(fileDescriptor)
            val pageSize = renderer.pageCount

            // A document with zero pages skips the loop and returns an empty list.
            for (i in 0 until pageSize) {
                val page = renderer.openPage(i)
                val index = Size(page.width, page.height)
                val printWidthPoints = printWidth
                val points =
                    if (fitToWidth.value) printWidthPoints else SizeConverter.mm(index.width, pdfResolution)

                val (newSize) = SizeConverter.sizeToFit(index, points, deviceInfoEntity.resolution)
                val width = newSize.width.roundUpToInt()
                val height = newSize.height.roundUpToInt()
                val config = Bitmap.Config.ARGB_8888

                val bitmap = Bitmap.createBitmap(width, height, config)
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_PRINT)
                bitmapArray.add(bitmap)
                // Each page is closed before the next is opened, because PdfRenderer allows only
                // one open page at a time.
                page.close()
            }

            renderer.close()
            fileDescriptor.close()

            return bitmapArray
        } catch (e: IOException) {
            throw ErrorEntity(AppError.AppFailure)
        } catch (e: SecurityException) {
            throw ErrorEntity(AppError.AppFailure)
        } catch (e: IllegalArgumentException) {
            throw ErrorEntity(AppError.AppFailure)
        }
    }
}
