/*
 * Runs one print job on a background coroutine. It parses the received URL, checks the stored
 * printer, loads the printer repository with layout, content and post-print settings, then prints
 * and reports the outcome through a callback. Every failure is turned into an ErrorModel, and
 * selection or connection failures may go to reselect instead of result. All request values are
 * read from urlSchemeRepository after analyzeURL runs. The timer field is shared by every print
 * call and is stopped in finally whatever happens.
 */
package com.epson.tmassistant.domain.usecase

import com.epson.tmassistant.data.entity.AppError
import com.epson.tmassistant.data.entity.BoolType
import com.epson.tmassistant.data.entity.DataType
import com.epson.tmassistant.data.entity.DeviceInfoEntity
import com.epson.tmassistant.data.entity.DeviceType
import com.epson.tmassistant.data.entity.ErrorEntity
import com.epson.tmassistant.data.entity.SendQueryEntity
import com.epson.tmassistant.data.entity.TimeoutRange
import com.epson.tmassistant.domain.repository.analyzer.PdfAnalyzerRepository
import com.epson.tmassistant.domain.repository.analyzer.XmlAnalyzerRepository
import com.epson.tmassistant.domain.repository.printer.PrintRepository
import com.epson.tmassistant.domain.repository.settings.SettingsRepository
import com.epson.tmassistant.domain.repository.urlscheme.URLSchemeRepository
import com.epson.tmassistant.domain.usecase.translator.ErrorModel
import com.epson.tmassistant.domain.usecase.translator.ErrorTranslator
import com.epson.tmassistant.utility.AppTimer

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PrintingUseCaseImpl(
    private val urlSchemeRepository: URLSchemeRepository,
    private val pdfAnalyzerRepository: PdfAnalyzerRepository,
    private val xmlAnalyzerRepository: XmlAnalyzerRepository,
    private val printRepository: PrintRepository,
    private val settingsRepository: SettingsRepository
): PrintingUseCase {

    /**
     * One timer instance is reused by every print call: each run starts it with the request
     * timeout and stops it when done.
     */
    private var timer: AppTimer = AppTimer()

    override fun print(result: (ErrorModel, BoolType) -> Unit, reselect: (ErrorModel, BoolType) -> Unit) {
        // The coroutine is launched on GlobalScope with no dispatcher, so it runs on
        // Dispatchers.Default and both callbacks are invoked off the caller's thread.
        GlobalScope.launch() {
            try {
                // A missing URL is an app failure, and analyzeURL must run before any
                // urlSchemeRepository value below is read.
                settingsRepository.receiveURL?.let {
                    urlSchemeRepository.analyzeURL(it, settingsRepository.queryVersion);
                } ?: throw ErrorEntity(appError = AppError.AppFailure)
                val deviceInfoEntity = settingsRepository.deviceInfoEntity ?: throw ErrorEntity(appError = AppError.AppSelectPrinter)
                // A stored printer of Unknown type counts as no selection, so it can be routed to
                // reselect.
                if (deviceInfoEntity.deviceType == DeviceType.Unknown) throw ErrorEntity(appError = AppError.AppSelectPrinter)
                // The printer repository is initialized before layout, data and post-print
                // settings are added to it.
                printRepository.initialize(deviceInfoEntity)
                setLayoutCondition()
                createPrintData(deviceInfoEntity)
                // If the request gives no timeout, the default TimeoutRange value is used.
                val timeout = urlSchemeRepository.timeout ?: TimeoutRange.Def.rawValue
                timer.start(timeout)
                setPostPrintCondition()
                // The timer runs while post-print settings are applied, and if it has already
                // expired the job fails with UrlTimeout before printing.
                if (timer.timeup)  throw ErrorEntity(appError = AppError.UrlTimeout)
                printRepository.print(timer)
                result(ErrorTranslator.translate(ErrorEntity(appError = AppError.Success)), BoolType.No)
            } catch (ee: ErrorEntity) {
                // Printer selection or connection errors go to the reselect callback when the request allows it
                if((ee.appError == AppError.AppSelectPrinter || ee.appError == AppError.SdkConnect) && urlSchemeRepository.reselect == BoolType.Yes){
                    // If the request gives no errorDialog flag, Yes is passed.
                    reselect(ErrorTranslator.translate(ee), urlSchemeRepository.errorDialog ?: BoolType.Yes)
                } else {
                    result(ErrorTranslator.translate(ee), urlSchemeRepository.errorDialog ?: BoolType.Yes)
                }
            } catch (_: Throwable) {
                // Any other throwable is reported as AppFailure.
                result(ErrorTranslator.translate(ErrorEntity(appError = AppError.AppFailure)), urlSchemeRepository.errorDialog ?: BoolType.Yes)
            } finally {
                timer.stop()
            }
        }
    }

    /**
     * Sends the code and message back through the URL scheme, and any failure is swallowed, so the
     * caller never sees an error.
     */
    override fun open(code: String, message: String) {
        try {
            urlSchemeRepository.open(SendQueryEntity(code, message))
        } catch (_: Throwable) { }
    }

    /**
     * Turns the request data into printer content: a PDF becomes an image and EposPrintXML becomes
     * a command. A missing or other data type fails with AppFailure.
     */
    private fun createPrintData(deviceInfoEntity: DeviceInfoEntity) {
        val dataType = urlSchemeRepository.dataType ?: throw ErrorEntity(appError = AppError.AppFailure)
        val data = urlSchemeRepository.data ?: throw ErrorEntity(appError = AppError.AppFailure)
        when (dataType) {
            DataType.Pdf -> {
                val paperWidth = urlSchemeRepository.paperWidth ?: throw ErrorEntity(appError = AppError.AppFailure)
                val fitToWidth = urlSchemeRepository.fitToWidth ?: throw ErrorEntity(appError = AppError.AppFailure)
                // The printable width is parsed from text: "72" gives 72.0, while a missing or
                // unparseable value such as "abc" falls back to the paper width's printWidth.
                val printableWidth = urlSchemeRepository.printableWidth?.toDoubleOrNull() ?: paperWidth.printWidth
                val image = pdfAnalyzerRepository.convert(deviceInfoEntity, data, printableWidth, fitToWidth)
                printRepository.addImage(image)
            }
            DataType.Eposprintxml -> {
                val command = xmlAnalyzerRepository.convert(deviceInfoEntity, data)
                printRepository.addCommand(command)
            }
            else -> throw ErrorEntity(appError = AppError.AppFailure)
        }
    }

    /**
     * Settings are applied one at a time, so a missing cut value fails after the feed position has
     * already been set.
     */
    private fun setPostPrintCondition() {
        val feedPosition = urlSchemeRepository.feedPosition ?: throw ErrorEntity(appError = AppError.AppFailure)
        printRepository.setFeedPositionSetting(feedPosition)
        val cut = urlSchemeRepository.cut ?: throw ErrorEntity(appError = AppError.AppFailure)
        printRepository.setCutSetting(cut)
        val drawerOpen = urlSchemeRepository.drawerOpen ?: throw ErrorEntity(appError = AppError.AppFailure)
        printRepository.setDrawerOpenSetting(drawerOpen)
    }

    /**
     * All eight layout values must be present, and none are applied if any is missing.
     */
    private fun setLayoutCondition() {
        val layout = urlSchemeRepository.layout ?: throw ErrorEntity(appError = AppError.AppFailure)
        val layoutType = urlSchemeRepository.layoutType ?: throw ErrorEntity(appError = AppError.AppFailure)
        val layoutWidth = urlSchemeRepository.layoutWidth ?: throw ErrorEntity(appError = AppError.AppFailure)
        val layoutHeight = urlSchemeRepository.layoutHeight ?: throw ErrorEntity(appError = AppError.AppFailure)
        val layoutMarginTop = urlSchemeRepository.layoutMarginTop ?: throw ErrorEntity(appError = AppError.AppFailure)
        val layoutMarginBottom = urlSchemeRepository.layoutMarginBottom ?: throw ErrorEntity(appError = AppError.AppFailure)
        val layoutOffsetCut = urlSchemeRepository.layoutOffsetCut ?: throw ErrorEntity(appError = AppError.AppFailure)
        val layoutOffsetLabel = urlSchemeRepository.layoutOffsetLabel ?: throw ErrorEntity(appError = AppError.AppFailure)
        printRepository.setLayoutSetting(layout, layoutType, layoutWidth, layoutHeight, layoutMarginTop, layoutMarginBottom, layoutOffsetCut, layoutOffsetLabel)
    }
}
