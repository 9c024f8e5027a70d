/*
 * Wraps an Epos2 Printer so callers can build a print job and send it, turning each Epos2Exception
 * into an ErrorEntity and a missing printer into AppFailure. A caller runs initialize, then
 * connect, adds content and settings, sends, and finally disconnects and calls deInitialize.
 * Sending blocks: after sendData the calling thread waits on a semaphore until the SDK reports the
 * outcome through onPtrReceive, which stores any error in errorEntity before releasing it. Copy
 * counting lives in the companion object, so it carries across instances for the same print job.
 */
package com.epson.tmassistant.data.datastore.printerdata

import android.graphics.Bitmap
import android.print.PrintJobId

import com.epson.epos2.Epos2CallbackCode
import com.epson.epos2.Epos2Exception
import com.epson.epos2.printer.Printer
import com.epson.epos2.printer.PrinterStatusInfo
import com.epson.epos2.printer.ReceiveListener
import com.epson.tmassistant.data.datastore.printerdata.translator.PrinterDataTranslator
import com.epson.tmassistant.data.entity.AppError
import com.epson.tmassistant.data.entity.BoolType
import com.epson.tmassistant.data.entity.CutType
import com.epson.tmassistant.data.entity.DeviceInfoEntity
import com.epson.tmassistant.data.entity.DrawerOpenType
import com.epson.tmassistant.data.entity.ErrorEntity
import com.epson.tmassistant.data.entity.FeedPositionType
import com.epson.tmassistant.data.entity.LayoutType
import com.epson.tmassistant.data.entity.PortType
import com.epson.tmassistant.utility.AppContext
import com.epson.tmassistant.utility.Log
import com.epson.tmassistant.utility.extension.roundPlace

import java.util.concurrent.Semaphore

class PrintDataStoreImpl : ReceiveListener, PrintDataStore {

    /**
     * Shared by all instances, so a later sendDataMultipleTimes call for the same job continues
     * the count instead of restarting it.
     */
    companion object {
        private var printedCopies: Int = 0
        var previousPrintJobId: PrintJobId? = null
    }

    /**
     * Starts with no permits, so each acquire blocks until onPtrReceive releases one; one release
     * is expected per sendData call.
     */
    private val semaphore = Semaphore(0)
    /**
     * Limits in milliseconds: connect needs at least 1 s, and sends use 5 s to 600 s.
     */
    private val epos2ConnectTimeoutMin = 1 * 1000
    private val epos2SendTimeoutMin = 5 * 1000
    private val epos2SendTimeoutMax = 600 * 1000
    /**
     * Passed as the brightness argument of each addImage call.
     */
    private val epos2Brightness = 0.8

    private var currentPrintJobId: PrintJobId? = null
    private var deviceInfoEntity: DeviceInfoEntity? = null
    private var printer: Printer? = null
    private var errorEntity: ErrorEntity? = null
    private var isBleConnection = false
    /**
     * Stays 0 until setNumberOfCopies runs; with 0, the first successful send already meets the
     * copy check, so one copy is printed.
     */
    private var numberOfCopies = 0
    /**
     * Set by cancel and read by sendDataMultipleTimes before each copy.
     */
    private var isCanceled = false

    override fun initialize(deviceInfoEntity: DeviceInfoEntity) {
        this.deviceInfoEntity = deviceInfoEntity
        val series = PrinterDataTranslator.toPrinterSeries(this.deviceInfoEntity!!.printerName)
        val lang = PrinterDataTranslator.toModelLang(this.deviceInfoEntity!!.language)
        if (deviceInfoEntity.portType == PortType.Ble) {
            this.isBleConnection = true
        }

        // Reset here so a cancel from an earlier job does not stop the new one.
        this.isCanceled = false

        try {
            this.printer = Printer(series, lang, AppContext.context)
        } catch (ex: Epos2Exception) {
            // Any failure to construct the SDK printer is reported as AppMemory, whatever its
            // status.
            throw ErrorEntity(AppError.AppMemory)
        }

        // Routes send results to onPtrReceive, which both send methods wait on.
        this.printer!!.setReceiveEventListener(this)
    }

    override fun connect(timeout: Int?) {
        // A timeout below 1000 ms is rejected; null passes PARAM_DEFAULT to the SDK.
        if (timeout != null && timeout < this.epos2ConnectTimeoutMin) {
            throw ErrorEntity(AppError.SdkTimeout)
        }
        val epos2Timeout = timeout?.roundPlace(1000)

        this.printer?.run {
            try {
                this.connect(this@PrintDataStoreImpl.deviceInfoEntity?.target, epos2Timeout ?: Printer.PARAM_DEFAULT)
            } catch (ex: Epos2Exception) {
                throw PrinterDataTranslator.toErrorEntity(ex.errorStatus)
            }
        } ?: throw ErrorEntity(AppError.AppFailure)
    }

    override fun disconnect() {
        this.printer?.run {
            // Retries with no limit while the SDK reports ERR_PROCESSING or ERR_DISCONNECT,
            // sleeping 200 ms between tries; any other status is mapped and thrown.
            while (true) {
                try {
                    this.disconnect()
                    break
                } catch (ex: Epos2Exception) {
                    if (ex.errorStatus == Epos2Exception.ERR_PROCESSING || ex.errorStatus == Epos2Exception.ERR_DISCONNECT) {
                        Thread.sleep(200)
                    } else {
                        throw PrinterDataTranslator.toErrorEntity(ex.errorStatus)
                    }
                }
            }

        } ?: throw ErrorEntity(AppError.AppFailure)

        // Blocks the caller for 5 s after a BLE disconnect; other port types return at once.
        if (this.isBleConnection) {
            // Wait after a BLE disconnect
            Thread.sleep(5000)
        }
    }

    override fun addText(data: String) {
        this.printer?.run {
            try {
                this.addText(data)
            } catch (ex: Epos2Exception) {
                throw PrinterDataTranslator.toErrorEntity(ex.errorStatus)
            }
        } ?: throw ErrorEntity(AppError.AppFailure)
    }

    override fun addImage(data: Bitmap) {
        this.printer?.run {
            try {
                // Prints the whole bitmap starting at its origin, using threshold halftoning.
                this.addImage(data, 0, 0, data.width, data.height, Printer.PARAM_DEFAULT,
                    Printer.PARAM_DEFAULT, Printer.HALFTONE_THRESHOLD, this@PrintDataStoreImpl.epos2Brightness, Printer.PARAM_DEFAULT)
            } catch (ex: Epos2Exception) {
                throw PrinterDataTranslator.toErrorEntity(ex.errorStatus)
            }
        } ?: throw ErrorEntity(AppError.AppFailure)
    }

    override fun addCommand(data: ByteArray) {
        this.printer?.run {
            try {
                this.addCommand(data)
            } catch (ex: Epos2Exception) {
                throw PrinterDataTranslator.toErrorEntity(ex.errorStatus)
            }
        } ?: throw ErrorEntity(AppError.AppFailure)
    }

    override fun setCutSetting(cut: CutType) {
        // Unknown and No add no cut command; the drawer, layout and feed setters below skip the
        // same two values.
        if (cut == CutType.Unknown || cut == CutType.No) {
            return
        }

        this.printer?.run {
            try {
                this.addCut(PrinterDataTranslator.toCut(cut))
            } catch (ex: Epos2Exception) {
                throw PrinterDataTranslator.toErrorEntity(ex.errorStatus)
            }
        } ?: throw ErrorEntity(AppError.AppFailure)
    }

    override fun setDrawerOpenSetting(drawerOpen: DrawerOpenType) {
        if (drawerOpen == DrawerOpenType.Unknown || drawerOpen == DrawerOpenType.No) {
            return
        }

        this.printer?.run {
            try {
                this.addPulse(PrinterDataTranslator.toDrawer(drawerOpen), Printer.PARAM_DEFAULT)
            } catch (ex: Epos2Exception) {
                throw PrinterDataTranslator.toErrorEntity(ex.errorStatus)
            }
        } ?: throw ErrorEntity(AppError.AppFailure)
    }

    override fun setLayoutSetting(
        layout: BoolType,
        layoutType: LayoutType,
        layoutWidth: Int,
        layoutHeight: Int,
        layoutMarginTop: Int,
        layoutMarginBottom: Int,
        layoutOffsetCut: Int,
        layoutOffsetLabel: Int,
    ) {
        if (layout == BoolType.Unknown || layout == BoolType.No) {
            return
        }

        this.printer?.run {
            try {
                this.addLayout(
                    PrinterDataTranslator.toLayoutType(layoutType),
                    layoutWidth,
                    layoutHeight,
                    layoutMarginTop,
                    layoutMarginBottom,
                    layoutOffsetCut,
                    layoutOffsetLabel
                )
            } catch (ex: Epos2Exception) {
                throw PrinterDataTranslator.toErrorEntity(ex.errorStatus)
            }
        } ?: throw ErrorEntity(AppError.AppFailure)
    }

    override fun setFeedPositionSetting(feedPosition: FeedPositionType) {
        if (feedPosition == FeedPositionType.Unknown || feedPosition == FeedPositionType.No) {
            return
        }

        this.printer?.run {
            try {
                this.addFeedPosition(PrinterDataTranslator.toFeedPositonType(feedPosition))
            } catch (ex: Epos2Exception) {
                throw PrinterDataTranslator.toErrorEntity(ex.errorStatus)
            }
        } ?: throw ErrorEntity(AppError.AppFailure)
    }

    override fun setNumberOfCopies(copies: Int) {
        // A zero or negative count fails with AppFailure and leaves the previous count unchanged.
        if (copies <= 0) {
            throw ErrorEntity(AppError.AppFailure)
        }

        this.numberOfCopies = copies
    }

    override fun setCurrentPrintJobId(jobId: PrintJobId?) {
        this.currentPrintJobId = jobId
    }

    override fun cancel() {
        // Only sets a flag. A send already waiting on the semaphore is not interrupted; the loop
        // stops before the next copy.
        this.isCanceled = true
    }

    override fun checkStatus() {
        val status = this.printer?.status ?: throw ErrorEntity(AppError.AppFailure)
        // Maps the status together with the printer name, and throws the result unless it is
        // Success.
        val check = PrinterDataTranslator.toErrorEntity(this.deviceInfoEntity?.printerName ?: throw ErrorEntity(AppError.AppFailure), status)
        if (check.appError != AppError.Success) {
            throw check
        }
    }

    override fun sendData(timeout: Int?) {
        // Unlike sendDataMultipleTimes, a short timeout is rejected here instead of being raised
        // to the minimum; null uses the SDK default.
        if (timeout != null && timeout < this.epos2SendTimeoutMin) {
            throw ErrorEntity(AppError.SdkTimeout)
        }
        val epos2Timeout = timeout?.roundPlace(1000)

        this.printer?.run {
            try {
                this.beginTransaction()
            } catch (ex: Epos2Exception) {
                throw PrinterDataTranslator.toErrorEntity(ex.errorStatus)
            }

            try {
                this.sendData(epos2Timeout ?: Printer.PARAM_DEFAULT)
            } catch (ex: Epos2Exception) {
                // endTransaction failures are swallowed so the caller sees the send error rather
                // than the cleanup error.
                try {
                    this.endTransaction()
                } catch (ignored: Epos2Exception) {
                }
                throw PrinterDataTranslator.toErrorEntity(ex.errorStatus)
            }

            // Wait for the result from onPtrReceive
            this@PrintDataStoreImpl.semaphore.acquire()

            // onPtrReceive wrote errorEntity before its release, so after acquire it holds this
            // send's outcome.
            if (this@PrintDataStoreImpl.errorEntity == null) {
                try {
                    this.endTransaction()
                    return
                } catch (ex: Epos2Exception) {
                    throw PrinterDataTranslator.toErrorEntity(ex.errorStatus)
                }
            } else {
                try {
                    this.endTransaction()
                } catch (ignored: Epos2Exception) {
                }
                throw this@PrintDataStoreImpl.errorEntity!!
            }

        } ?: throw ErrorEntity(AppError.AppFailure)
    }

    override fun sendDataMultipleTimes(timeout: Int) {
        // Clamps into 5000..600000 ms instead of rejecting: 2000 becomes 5000 and 900000 becomes
        // 600000, before rounding by roundPlace.
        val sendTimeout = if (timeout < this.epos2SendTimeoutMin) {
            this.epos2SendTimeoutMin
        } else if (timeout > this.epos2SendTimeoutMax) {
            this.epos2SendTimeoutMax
        } else {
            timeout
        }.roundPlace(1000)

        Log.info("sendTimeout $sendTimeout ms")

        this.printer?.run {
            try {
                this.beginTransaction()
            } catch (ex: Epos2Exception) {
                throw PrinterDataTranslator.toErrorEntity(ex.errorStatus)
            }

            // A new job id restarts the count, while the same id resumes it. For example, with 3
            // copies, if the first call fails after 2 copies, a second call for that job starts at
            // 2, sends once and stops at 3.
            if (previousPrintJobId != currentPrintJobId) {
                previousPrintJobId = currentPrintJobId
                printedCopies = 0
            }

            // Each pass calls sendData again without rebuilding the commands. If cancel ran before
            // the loop, nothing is sent and the transaction still ends normally.
            while (!this@PrintDataStoreImpl.isCanceled) {
                try {
                    this.sendData(sendTimeout)
                } catch (ex: Epos2Exception) {
                    try {
                        this.endTransaction()
                    } catch (ignored: Epos2Exception) {

                    }
                    throw PrinterDataTranslator.toErrorEntity(ex.errorStatus)
                }

                // Wait for the result from onPtrReceive
                this@PrintDataStoreImpl.semaphore.acquire()

                if (this@PrintDataStoreImpl.errorEntity == null) {
                    // The count grows only on a successful callback, so a failed copy is not
                    // counted.
                    if (++printedCopies >= this@PrintDataStoreImpl.numberOfCopies) {
                        break
                    }
                } else {
                    try {
                        this.endTransaction()
                    } catch (ignored: Epos2Exception) {

                    }
                    throw this@PrintDataStoreImpl.errorEntity!!
                }
            }

            // Reached after the last copy or after a cancel.
            try {
                this.endTransaction()
            } catch (ex: Epos2Exception) {
                throw PrinterDataTranslator.toErrorEntity(ex.errorStatus)
            }
        } ?: throw ErrorEntity(AppError.AppFailure)
    }

    override fun deInitialize() {
        // Clears buffered commands and detaches the listener. Afterwards each method that needs
        // the printer throws AppFailure until initialize runs again.
        this.printer?.clearCommandBuffer()

        this.printer?.setReceiveEventListener(null)
        this.printer = null
        this.deviceInfoEntity = null
        this.errorEntity = null
    }

    override fun onPtrReceive(printerObj: Printer?, code: Int, status: PrinterStatusInfo?, printJobId: String?) {
        // A null status is reported as SdkFailure even when the code is success.
        if (status == null) {
            this.errorEntity = ErrorEntity(AppError.SdkFailure)
        } else if (code != Epos2CallbackCode.CODE_SUCCESS) {
            this.errorEntity = PrinterDataTranslator.toErrorEntity(code, status)
        } else {
            this.errorEntity = null
        }

        // Released on every outcome, so the waiting send always wakes after errorEntity is set.
        this.semaphore.release()
    }
}
