/*
 * Runs an Android print service that offers one virtual printer, whose description, resolution and
 * paper sizes come from the use case's settings. A queued job is started, claimed as the only
 * active job, and copied to a temporary PDF in the cache directory. A URL describing that file,
 * the paper width and the copy count is then stored in the use case. Printing runs on a background
 * coroutine, and its completion callback finishes or fails the job on the main thread and deletes
 * the file. The isPrinting flag allows one job at a time, and currentPrintJobId decides whether a
 * cancel request reaches the use case.
 */
package com.epson.tmassistant.presentation.services

import android.net.Uri
import android.print.PrintAttributes
import android.print.PrintJobId
import android.print.PrinterCapabilitiesInfo
import android.print.PrinterId
import android.print.PrinterInfo
import android.printservice.PrintJob
import android.printservice.PrintService
import android.printservice.PrinterDiscoverySession

import com.epson.tmassistant.data.datastore.analyzerdata.PdfAnalyzerDataStoreImpl
import com.epson.tmassistant.data.datastore.printerdata.PrintDataStoreImpl
import com.epson.tmassistant.data.datastore.settingsdata.SettingsDataStoreImpl
import com.epson.tmassistant.data.datastore.urlschemedata.URLSchemeDataStoreImpl
import com.epson.tmassistant.data.entity.ActionType
import com.epson.tmassistant.data.entity.AppError
import com.epson.tmassistant.data.entity.BoolType
import com.epson.tmassistant.data.entity.DataType
import com.epson.tmassistant.data.entity.ErrorEntity
import com.epson.tmassistant.data.entity.HostType
import com.epson.tmassistant.data.entity.SchemeType
import com.epson.tmassistant.domain.repository.analyzer.PdfAnalyzerRepository
import com.epson.tmassistant.domain.repository.printer.PrintRepository
import com.epson.tmassistant.domain.repository.settings.SettingsRepository
import com.epson.tmassistant.domain.repository.urlscheme.URLSchemeRepository
import com.epson.tmassistant.domain.usecase.PrintingServiceUseCase
import com.epson.tmassistant.domain.usecase.PrintingServiceUseCaseImpl
import com.epson.tmassistant.domain.usecase.translator.ErrorModel
import com.epson.tmassistant.domain.usecase.translator.ErrorTranslator
import com.epson.tmassistant.presentation.R
import com.epson.tmassistant.utility.AppContext
import com.epson.tmassistant.utility.Log

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.UUID
import java.util.concurrent.Semaphore

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Print service.
 */
class PrintingService : PrintService() {
    /**
     * Local id passed to generatePrinterId, so every discovery produces the same printer identity.
     */
    private val PRINTER_ID = "com.epson.tmprintassistant.print.service"
    /**
     * Values stored in useCase.paperSize and compared when choosing the default media size.
     */
    private val SIZE_58MM = "58"
    private val SIZE_80MM = "80"
    /**
     * Media size ids; prepareForPrint maps a job's media id back to a paper size by comparing
     * against LABEL_SIZE_58MM.
     */
    private val LABEL_SIZE_58MM = "58mm"
    private val LABEL_SIZE_80MM = "80mm"

    /**
     * Resolved on first use in addPrinterInfo, after the service has its resources, and shown as
     * the printer name.
     */
    private val APPLICATION_NAME by lazy {
        resources.getString(R.string.title_activity_main)
    }

    /**
     * One permit, so the check and set of isPrinting in prepareForPrint cannot interleave between
     * two jobs.
     */
    private val semaphore = Semaphore(1)
    /**
     * Id of the job handed to the use case; cancel requests for other jobs are not forwarded.
     */
    private var currentPrintJobId: PrintJobId? = null
    /**
     * Set in prepareForPrint and cleared on completion or in onPrintJobFailure.
     */
    var isPrinting: Boolean = false
    /**
     * Path of this file goes into the print URL; it is deleted after the completion callback runs.
     */
    var tmpPdfFile: File? = null

    private val useCase: PrintingServiceUseCase by lazy {
        PrintingServiceUseCaseImpl(
            URLSchemeRepository(URLSchemeDataStoreImpl()),
            PdfAnalyzerRepository(PdfAnalyzerDataStoreImpl()),
            PrintRepository(PrintDataStoreImpl()),
            SettingsRepository(SettingsDataStoreImpl())
        )
    }

    override fun onCreatePrinterDiscoverySession(): PrinterDiscoverySession {
        return object : PrinterDiscoverySession() {
            override fun onStartPrinterDiscovery(priorityList: MutableList<PrinterId>) {
                // Discovery always reports the single fixed printer, regardless of the priority
                // list.
                val printerId = generatePrinterId(PRINTER_ID)
                addPrinterInfo(printerId)
            }

            override fun onStartPrinterStateTracking(printerId: PrinterId) {
                // Rebuilding the info here makes tracked capabilities reflect the current use case
                // settings.
                addPrinterInfo(printerId)
            }

            override fun onStopPrinterDiscovery() {
                // Not implemented
            }

            override fun onValidatePrinters(printerIds: MutableList<PrinterId>) {
                // Not implemented
            }

            override fun onStopPrinterStateTracking(printerId: PrinterId) {
                // Not implemented
            }

            override fun onDestroy() {
                // Not implemented
            }

            /**
             * Reports the printer only when a target is set and the resolution is non-zero;
             * otherwise nothing is added and the printer is not offered.
             */
            private fun addPrinterInfo(printerId: PrinterId) {
                val name = useCase.target
                val density = useCase.resolution
                val capabilitiesBuilder = PrinterCapabilitiesInfo.Builder(printerId)
                val printerInfoBuilder =
                    PrinterInfo.Builder(printerId, APPLICATION_NAME, PrinterInfo.STATUS_IDLE)
                val printers = mutableListOf<PrinterInfo>()

                if (name.isNotEmpty() && density != 0) {
                    printerInfoBuilder.setDescription(name)
                    capabilitiesBuilder.setMinMargins(PrintAttributes.Margins.NO_MARGINS)
                    // Uses the same dpi horizontally and vertically, marked as the default
                    // resolution.
                    capabilitiesBuilder.addResolution(
                        PrintAttributes.Resolution(
                            "TMPA_DEFAULT_RESOLUTION",
                            "TMPA_DEFAULT_RESOLUTION",
                            density,
                            density
                        ), true
                    )
                    // Monochrome is the only colour mode and also the default.
                    capabilitiesBuilder.setColorModes(
                        PrintAttributes.COLOR_MODE_MONOCHROME,
                        PrintAttributes.COLOR_MODE_MONOCHROME
                    )
                    // Both sizes are always added in the orientation from the use case, and the
                    // default is the one matching paperSize; for example, paperSize "80" makes
                    // 80mm the default.
                    if (useCase.isPortrait) {
                        capabilitiesBuilder.addMediaSize(
                            PAPER_FORMAT_58MM,
                            useCase.paperSize == SIZE_58MM
                        )
                        capabilitiesBuilder.addMediaSize(
                            PAPER_FORMAT_80MM,
                            useCase.paperSize == SIZE_80MM
                        )
                    } else {
                        // asLandscape swaps width and height, so the A4-based sizes become wider
                        // than tall.
                        capabilitiesBuilder.addMediaSize(
                            PAPER_FORMAT_58MM.asLandscape(),
                            useCase.paperSize == SIZE_58MM
                        )
                        capabilitiesBuilder.addMediaSize(
                            PAPER_FORMAT_80MM.asLandscape(),
                            useCase.paperSize == SIZE_80MM
                        )
                    }
                    printerInfoBuilder.setCapabilities(capabilitiesBuilder.build())
                    val printer = printerInfoBuilder.build()
                    printers.add(printer)

                    addPrinters(printers)
                }
            }
        }
    }

    override fun onPrintJobQueued(printJob: PrintJob) {
        // Printing starts only if preparation succeeded; every failing path has already finished
        // or released the job.
        if (prepareForPrint(printJob)) {
            startPrint(printJob)
        }
    }

    private fun prepareForPrint(printJob: PrintJob): Boolean {
        Log.info("${printJob.info.id} START")
        // start() returns false when the job cannot be started, which is logged as a cancel.
        if (!printJob.start()) {
            Log.info("${printJob.info.id} It has been canceled")
            return false
        }

        // A second job fails immediately instead of waiting for the first to finish.
        semaphore.acquire()
        if (isPrinting) {
            printJob.fail(getString(R.string.STATUS_BAR_Msg_Printing_Error))
            Log.error("${printJob.info.id} Another print job is in progress")
            semaphore.release()
            return false
        }
        isPrinting = true
        semaphore.release()

        currentPrintJobId = printJob.info.id
        useCase.setCurrentPrintJobId(printJob.info.id)

        // Any media id other than "58mm", including a missing media size, selects 80mm.
        if (printJob.info.attributes.mediaSize?.id == LABEL_SIZE_58MM) {
            useCase.paperSize = SIZE_58MM
        } else {
            useCase.paperSize = SIZE_80MM
        }
        // A missing media size counts as portrait.
        useCase.isPortrait = printJob.info.attributes.mediaSize?.isPortrait ?: true
        Log.info("${printJob.info.id} isPortrait: ${printJob.info.attributes.mediaSize?.isPortrait}")
        // On copy failure the job fails with a memory error, and onPrintJobFailure clears
        // isPrinting.
        tmpPdfFile = copyFile(printJob)
        if (tmpPdfFile == null) {
            onPrintJobFailure(printJob, ErrorTranslator.translate(ErrorEntity(AppError.AppMemory)))
            Log.error("${printJob.info.id} Failed to create temporary pdf file")
            return false
        }

        // Must run after the copy and the paper size assignment, because the URL reads tmpPdfFile
        // and useCase.paperSize.
        saveUri(printJob.info.copies)
        return true
    }

    private fun startPrint(printJob: PrintJob) {
        // The callback moves to the main thread before calling complete or fail on the PrintJob.
        val completion: (ErrorModel) -> Unit = { errorModel ->
            CoroutineScope(Dispatchers.Main).launch {
                // An empty error code means success.
                if (errorModel.code.isEmpty()) {
                    printJob.complete()
                    Log.info("${printJob.info.id} COMPLETE")
                    isPrinting = false
                } else {
                    onPrintJobFailure(printJob, errorModel)
                    Log.error("${printJob.info.id} FAILURE")
                }
                // The temporary file is removed after both success and failure; a delete error is
                // only logged.
                try {
                    tmpPdfFile?.let {
                        if (it.exists()) {
                            it.delete()
                        }
                    }
                } catch (e: Exception) {
                    Log.info("${printJob.info.id} Failed to delete the file, $e")
                }
            }
        }

        // The use case prints on the Default dispatcher, so the service's main thread is not
        // blocked.
        CoroutineScope(Dispatchers.Default).launch {
            useCase.print(completion)
        }
    }

    /**
     * Streams the job's document in 1 KB chunks into a cache file with a random UUID name. Any
     * exception, including a missing document descriptor, is logged and yields null.
     */
    private fun copyFile(printJob: PrintJob): File? {
        val pdfFile = File(cacheDir, "${UUID.randomUUID()}.pdf")
        try {
            BufferedInputStream(FileInputStream(printJob.document.data?.fileDescriptor)).use { inStream ->
                BufferedOutputStream(FileOutputStream(pdfFile)).use { outStream ->
                    val buf = ByteArray(1024)
                    var len: Int
                    // read returns -1 at end of stream, which ends the loop.
                    while (inStream.read(buf).also { len = it } != -1) {
                        outStream.write(buf, 0, len)
                    }
                }
            }
            return pdfFile
        } catch (e: Exception) {
            Log.error("${printJob.info.id} Failed to copy the file, $e")
        }
        return null
    }

    private fun saveUri(copies: Int) {
        // Builds the print request as a URL whose query carries the temp file path, cut mode,
        // paper width and copy count, then stores it in the use case for the later print call.
        val url = Uri.Builder().scheme(SchemeType.Epson.rawValue)
            .authority(HostType.Epson.rawValue)
            .appendPath(ActionType.Print.rawValue)
            .appendQueryParameter("ver", useCase.queryVersion)
            .appendQueryParameter("data-type", DataType.Pdf.rawValue)
            .appendQueryParameter("data", tmpPdfFile.toString())
            .appendQueryParameter("cut", useCase.cutMode)
            .appendQueryParameter("fit-to-width", BoolType.Yes.rawValue)
            .appendQueryParameter("paper-width", useCase.paperSize)
            .appendQueryParameter("number-of-copies", copies.toString())
            .build()
        useCase.setUrl(url)
    }

    /**
     * The job is always marked cancelled; the use case is told only when this is the job being
     * printed.
     */
    override fun onRequestCancelPrintJob(printJob: PrintJob) {
        printJob.cancel()
        Log.info("${printJob.info.id} CANCEL")
        if (printJob.info.id == currentPrintJobId) {
            useCase.cancel()
        }
    }

    private fun onPrintJobFailure(printJob: PrintJob, error: ErrorModel) {
        // Also clears isPrinting so the next queued job can be accepted.
        printJob.fail(getOnFailureText(error))
        isPrinting = false
    }

    private fun getOnFailureText(errorModel: ErrorModel): String {
        // A timeout gets fixed message strings. Other errors have their info and detailInfo
        // resolved as string resource names, with addInfo appended directly after the detail text
        // without a separator.
        return if (errorModel.code == AppError.SdkTimeout.rawValue.toString()) {
            getString(R.string.STATUS_BAR_Msg_ErrResult_SDK_TIMEOUT) + "\n" + getString(R.string.STATUS_BAR_Msg_ErrDetail_SDK_TIMEOUT) + "\n" + getString(
                R.string.CM_Msg_ErrCode
            ) + errorModel.code
        } else {
            getMessage(errorModel.info) + "\n" + getMessage(errorModel.detailInfo) + errorModel.addInfo + "\n" + getString(
                R.string.CM_Msg_ErrCode
            ) + errorModel.code
        }
    }

    /**
     * Looks up a string resource by name. An unknown name or a missing context gives an empty
     * string, because the lookup failure is swallowed.
     */
    private fun getMessage(str: String): String {
        var message = ""
        try {
            AppContext.context?.let { context ->
                context.resources.getString(
                    context.resources.getIdentifier(
                        str,
                        "string",
                        AppContext.context?.packageName
                    )
                )?.let {
                    message = it
                }
            }
        } catch (e: Exception) {
            // Do nothing
        }
        return message
    }

    /**
     * Custom media sizes labelled 58mm and 80mm but sized like A4. They are initialized at
     * construction, after the label constants they use.
     */
    private val PAPER_FORMAT_58MM = PrintAttributes.MediaSize(
        LABEL_SIZE_58MM, LABEL_SIZE_58MM,
        PrintAttributes.MediaSize.ISO_A4.widthMils,
        PrintAttributes.MediaSize.ISO_A4.heightMils
    )

    /**
     * Same as the 58mm size except that the height is one mil more than A4.
     */
    private val PAPER_FORMAT_80MM = PrintAttributes.MediaSize(
        LABEL_SIZE_80MM, LABEL_SIZE_80MM,
        PrintAttributes.MediaSize.ISO_A4.widthMils,
        PrintAttributes.MediaSize.ISO_A4.heightMils + 1
    )
}
