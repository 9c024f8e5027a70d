/*
 * Drives one print job from a received URL scheme request: the stored URI is parsed, the selected
 * printer is checked and initialized, then layout, PDF page images, copy count and feed, cut and
 * drawer settings are pushed into the print repository. A timeout is derived from the total image
 * height and passed to the print call. The remaining members forward the job id, cancel and stored
 * settings to the repositories. Every outcome, success included, is reported through the print
 * callback as a translated error model.
 */
package com.epson.tmassistant.domain.usecase

import android.graphics.Bitmap
import android.net.Uri
import android.print.PrintJobId

import com.epson.tmassistant.data.entity.AppError
import com.epson.tmassistant.data.entity.DataType
import com.epson.tmassistant.data.entity.DeviceInfoEntity
import com.epson.tmassistant.data.entity.DeviceType
import com.epson.tmassistant.data.entity.ErrorEntity
import com.epson.tmassistant.domain.repository.analyzer.PdfAnalyzerRepository
import com.epson.tmassistant.domain.repository.printer.PrintRepository
import com.epson.tmassistant.domain.repository.settings.SettingsRepository
import com.epson.tmassistant.domain.repository.urlscheme.URLSchemeRepository
import com.epson.tmassistant.domain.usecase.translator.ErrorModel
import com.epson.tmassistant.domain.usecase.translator.ErrorTranslator
import com.epson.tmassistant.utility.Log
import com.epson.tmassistant.utility.SizeConverter

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PrintingServiceUseCaseImpl(
    private val urlSchemeRepository: URLSchemeRepository,
    private val pdfAnalyzerRepository: PdfAnalyzerRepository,
    private val printRepository: PrintRepository,
    private val settingsRepository: SettingsRepository,
) : PrintingServiceUseCase {

    /**
     * Holds the page images made from the current PDF. It is assigned only in createPrintData and
     * read by the timeout calculation, so that calculation must run after it; otherwise the access
     * throws, and print reports this as AppFailure.
     */
    private lateinit var bitmapList: ArrayList<Bitmap>

    override fun print(callback: (ErrorModel) -> Unit) {
        // Work runs on the Default dispatcher in a new scope not tied to any lifecycle, so print
        // returns at once and the callback is invoked on a background thread.
        CoroutineScope(Dispatchers.Default).launch {
            try {
                val uri =
                    settingsRepository.receiveURL ?: throw ErrorEntity(AppError.AppFailure)
                // Parsing must come before every step below, since each of them reads its values
                // from urlSchemeRepository.
                urlSchemeRepository.analyzeURL(uri, settingsRepository.queryVersion)

                val deviceInfoEntity = settingsRepository.deviceInfoEntity
                    ?: throw ErrorEntity(AppError.AppSelectPrinter)

                // An Unknown device type is rejected with the same error as having no selected
                // printer.
                if (deviceInfoEntity.deviceType == DeviceType.Unknown) {
                    throw ErrorEntity(AppError.AppSelectPrinter)
                }

                // The printer is initialized before any layout, image, copy or post-print setting
                // is added to it.
                printRepository.initialize(deviceInfoEntity)
                setLayoutCondition()
                createPrintData(deviceInfoEntity)
                setNumberOfPrint()
                setPostPrintCondition()
                // This comes after createPrintData because it sums the heights of the images held
                // in bitmapList.
                val printTimeoutMilliseconds =
                    calculatePrintTimeoutMilliseconds(deviceInfoEntity.resolution)
                printRepository.printFromOsFunction(printTimeoutMilliseconds)
                callback(ErrorTranslator.translate(ErrorEntity(AppError.Success)))
            } catch (e: ErrorEntity) {
                // Errors raised on purpose keep their own code, while any other exception, such as
                // an uninitialized bitmapList, becomes AppFailure.
                callback(ErrorTranslator.translate(e))
            } catch (e: Throwable) {
                callback(ErrorTranslator.translate(ErrorEntity(AppError.AppFailure)))
            }
        }
    }

    /**
     * Only PDF data is handled. Any other data type, or a missing data type or data value, ends
     * the job with AppFailure before any image is made.
     */
    private fun createPrintData(deviceInfoEntity: DeviceInfoEntity) {
        val dataType = urlSchemeRepository.dataType ?: throw ErrorEntity(AppError.AppFailure)
        val data = urlSchemeRepository.data ?: throw ErrorEntity(AppError.AppFailure)

        when (dataType) {
            DataType.Pdf -> {
                val paperWidth =
                    urlSchemeRepository.paperWidth ?: throw ErrorEntity(AppError.AppFailure)
                val fitToWidth =
                    urlSchemeRepository.fitToWidth ?: throw ErrorEntity(AppError.AppFailure)
                val printableWidth = urlSchemeRepository.printableWidth
                // A printable width that is missing or not a number falls back to the paper
                // width's print width, so "72.0" gives 72.0 and "abc" gives paperWidth.printWidth.
                val printWidth =
                    printableWidth?.toDoubleOrNull() ?: paperWidth.printWidth

                val pdfFile = urlSchemeRepository.data?.let { File(it) }
                // The data value is treated as a file path, and that file must exist before
                // conversion starts.
                if (pdfFile == null || !pdfFile.exists()) {
                    throw ErrorEntity(AppError.AppFailure)
                }

                bitmapList = pdfAnalyzerRepository.convertAll(
                    deviceInfoEntity,
                    data,
                    printWidth,
                    fitToWidth
                )
                // Page images are added in list order.
                bitmapList.forEach {
                    printRepository.addImage(it)
                }
            }

            else -> throw ErrorEntity(AppError.AppFailure)
        }
    }

    /**
     * Feed position, cut and drawer open are all required. The first missing one stops the job
     * with AppFailure, and any settings before it remain applied.
     */
    private fun setPostPrintCondition() {
        val feedPosition =
            urlSchemeRepository.feedPosition ?: throw ErrorEntity(AppError.AppFailure)
        printRepository.setFeedPositionSetting(feedPosition)
        val cut = urlSchemeRepository.cut ?: throw ErrorEntity(AppError.AppFailure)
        printRepository.setCutSetting(cut)
        val drawerOpen =
            urlSchemeRepository.drawerOpen ?: throw ErrorEntity(AppError.AppFailure)
        printRepository.setDrawerOpenSetting(drawerOpen)
    }

    /**
     * All eight layout values must be present, but none of them is checked beyond null.
     */
    private fun setLayoutCondition() {
        val layout = urlSchemeRepository.layout ?: throw ErrorEntity(AppError.AppFailure)
        val layoutType =
            urlSchemeRepository.layoutType ?: throw ErrorEntity(AppError.AppFailure)
        val width = urlSchemeRepository.layoutWidth ?: throw ErrorEntity(AppError.AppFailure)
        val height = urlSchemeRepository.layoutHeight ?: throw ErrorEntity(AppError.AppFailure)
        val marginTop =
            urlSchemeRepository.layoutMarginTop ?: throw ErrorEntity(AppError.AppFailure)
        val marginBottom =
            urlSchemeRepository.layoutMarginBottom ?: throw ErrorEntity(AppError.AppFailure)
        val offsetCut = urlSchemeRepository.layoutOffsetCut ?: throw ErrorEntity(AppError.AppFailure)
        val offsetLabel =
            urlSchemeRepository.layoutOffsetLabel ?: throw ErrorEntity(AppError.AppFailure)

        printRepository.setLayoutSetting(
            layout,
            layoutType,
            width,
            height,
            marginTop,
            marginBottom,
            offsetCut,
            offsetLabel
        )
    }

    /**
     * 指定した解像度での出力長さをもとにタイムアウト時間を計算する
     */
    private fun calculatePrintTimeoutMilliseconds(resolution: Int): Int {
        // 合計の出力長さを計算する
        val totalHeightPx = bitmapList.sumOf { it.height }
        // The summed pixel height is turned into millimetres at the printer's resolution.
        val totalHeightMM = SizeConverter.mm(totalHeightPx.toDouble(), resolution)
        Log.info("length of the print: ${totalHeightMM.toInt()} mm")

        // 1mmあたり300ミリ秒かかるとして計算
        val timeoutMilliseconds = 300 * totalHeightMM

        // At 300 ms per mm, a 200 mm print gives 60000 ms, and toInt drops any fractional part.
        return timeoutMilliseconds.toInt()
    }

    private fun setNumberOfPrint() {
        // The copy count arrives as text: "2" gives 2, while missing or non-numeric text such as
        // "two" ends the job with AppFailure.
        val numberOfCopies = urlSchemeRepository.numberOfCopies?.toIntOrNull()
        numberOfCopies ?: throw ErrorEntity(AppError.AppFailure)

        printRepository.setNumberOfCopies(numberOfCopies)
    }

    override fun setCurrentPrintJobId(jobId: PrintJobId) {
        printRepository.setCurrentPrintJobId(jobId)
    }

    override fun cancel() {
        printRepository.cancel()
    }

    override fun setUrl(uri: Uri) {
        // The next print call reads and parses this stored URI.
        settingsRepository.receiveURL = uri
    }

    override val queryVersion: String
        get() = settingsRepository.queryVersion

    /**
     * Returns an empty string when no printer is selected.
     */
    override val target: String
        get() = settingsRepository.deviceInfoEntity?.target ?: ""

    /**
     * Returns 0 when no printer is selected.
     */
    override val resolution: Int
        get() = settingsRepository.deviceInfoEntity?.resolution ?: 0

    override var paperSize: String
        get() = settingsRepository.paperSize
        set(value) {
            settingsRepository.paperSize = value
        }

    override val cutMode: String
        get() = settingsRepository.cutMode

    override var isPortrait: Boolean
        get() = settingsRepository.isPortrait
        set(value) {
            settingsRepository.isPortrait = value
        }
}
