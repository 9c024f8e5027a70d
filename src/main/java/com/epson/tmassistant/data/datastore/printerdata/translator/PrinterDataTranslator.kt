/*
 * Converts between the app's entity types and the Epson ePOS2 and EpsonIo SDK values, all from
 * static members of a companion object. SDK results go to the app as ErrorEntity values: an
 * exception status code, a polled PrinterStatusInfo, or an asynchronous callback code with its
 * status. A printer model string or language string from the device becomes a PrinterName or
 * Language. App settings such as cut, drawer, layout, feed position and port become the SDK
 * integer constants passed to printer calls.
 */
package com.epson.tmassistant.data.datastore.printerdata.translator

import com.epson.epos2.Epos2CallbackCode
import com.epson.epos2.Epos2Exception
import com.epson.epos2.printer.Printer
import com.epson.epos2.printer.PrinterStatusInfo
import com.epson.epsonio.EpsonIo
import com.epson.tmassistant.data.entity.AppError
import com.epson.tmassistant.data.entity.CutType
import com.epson.tmassistant.data.entity.DrawerOpenType
import com.epson.tmassistant.data.entity.ErrorEntity
import com.epson.tmassistant.data.entity.FeedPositionType
import com.epson.tmassistant.data.entity.Language
import com.epson.tmassistant.data.entity.LayoutType
import com.epson.tmassistant.data.entity.PortType
import com.epson.tmassistant.data.entity.PrinterName

class PrinterDataTranslator {

    companion object {

        /**
         * Sentinel returned by toCut, toDrawer, toLayoutType and toFeedPositonType when the given
         * value matches none of their branches.
         */
        private const val epos2ErrorInt = -999

        /**
         * Looked up with PrinterStatusInfo.autoRecoverError; a code missing from this map gives
         * SdkFailure in both status-based converters.
         */
        private val epos2AutoRecoverErrorConvertTable: Map<Int, AppError> = mapOf(
            Printer.HEAD_OVERHEAT to AppError.SdkHeadOverHeat,
            Printer.MOTOR_OVERHEAT to AppError.SdkMotorOverHeat,
            Printer.BATTERY_OVERHEAT to AppError.SdkBatteryOverHeat
        )

        /**
         * Looked up with PrinterStatusInfo.unrecoverError; a missing code gives SdkUnrecover from
         * the status overload but SdkFailure from the callback overload.
         */
        private val epos2UnrecoverErrorConvertTable: Map<Int, AppError> = mapOf(
            Printer.HIGH_VOLTAGE_ERR to AppError.SdkHighVoltage,
            Printer.LOW_VOLTAGE_ERR to AppError.SdkLowVoltage
        )

        /**
         * Pairs each language string the printer reports with a case name; toLanguage compares the
         * incoming string against these raw values exactly, so case and spacing must match.
         */
        private enum class GsiLanguage(val rawValue: String) {
            English(""),
            Kanjijapanese("KANJI JAPANESE"),
            ChinaGB18030("CHINA GB18030"),
            ChinaGB2312("CHINA GB2312"),
            Taiwanbig5("TAIWAN BIG-5"),
            Koreac5601c("KOREA C-5601C"),
        }

        /**
         * The source-location defaults are read from a fixed depth of the current thread's stack
         * trace when the caller omits them, so calling through an extra wrapper method shifts
         * which frame gets recorded. Any code other than connect or timeout maps to SdkFailure.
         */
        fun toErrorEntity(
            errorStatus: Int,
            file: String = Thread.currentThread().stackTrace[3].fileName,
            methodName: String = Thread.currentThread().stackTrace[3].methodName,
            line: Int = Thread.currentThread().stackTrace[3].lineNumber
        ): ErrorEntity {
            val errorType = when (errorStatus) {
                Epos2Exception.ERR_CONNECT -> AppError.SdkConnect
                Epos2Exception.ERR_TIMEOUT -> AppError.SdkTimeout
                else -> AppError.SdkFailure
            }
            return ErrorEntity(errorType, file, methodName, line)
        }

        /**
         * The if-chain order sets priority when several conditions hold at once. For example, with
         * the cover open and the paper empty, SdkCoverOpen wins. A lost connection outranks
         * everything, and Success is returned only when every check passes and the printer is
         * online.
         */
        fun toErrorEntity(
            printerName: PrinterName,
            printerStatus: PrinterStatusInfo,
            file: String = Thread.currentThread().stackTrace[3].fileName,
            methodName: String = Thread.currentThread().stackTrace[3].methodName,
            line: Int = Thread.currentThread().stackTrace[3].lineNumber
        ): ErrorEntity {
            val errorType = if (printerStatus.connection == Printer.FALSE)
                AppError.SdkConnect
            else if (printerStatus.errorStatus == Printer.UNRECOVER_ERR)
                epos2UnrecoverErrorConvertTable[printerStatus.unrecoverError] ?: AppError.SdkUnrecover
            else if (isBatteryError(printerName, printerStatus))
                AppError.SdkBatteryLow
            else if (printerStatus.errorStatus == Printer.AUTOCUTTER_ERR)
                AppError.SdkCutter
            else if (printerStatus.errorStatus == Printer.MECHANICAL_ERR)
                AppError.SdkMechanical
            else if (printerStatus.coverOpen == Printer.TRUE)
                AppError.SdkCoverOpen
            else if (printerStatus.paper == Printer.PAPER_EMPTY)
                AppError.SdkEmpty
            else if (printerStatus.errorStatus == Printer.AUTORECOVER_ERR)
                epos2AutoRecoverErrorConvertTable[printerStatus.autoRecoverError] ?: AppError.SdkFailure
            else if (printerStatus.removalWaiting == Printer.REMOVAL_WAIT_PAPER)
                AppError.SdkWaitRemoval
            else if (printerStatus.online == Printer.FALSE)
                AppError.SdkFailure
            else
                AppError.Success
            return ErrorEntity(errorType, file, methodName, line)
        }

        /**
         * Unlike the status overload, the callback code alone picks the error. printerStatus is
         * consulted only to refine the unrecoverable and auto-recover codes through the two
         * tables.
         */
        fun toErrorEntity(
            callbackCode: Int,
            printerStatus: PrinterStatusInfo,
            file: String = Thread.currentThread().stackTrace[3].fileName,
            methodName: String = Thread.currentThread().stackTrace[3].methodName,
            line: Int = Thread.currentThread().stackTrace[3].lineNumber
        ): ErrorEntity {
            // SDK callback codes
            val errorType = when (callbackCode) {
                Epos2CallbackCode.CODE_ERR_UNRECOVERABLE -> epos2UnrecoverErrorConvertTable[printerStatus.unrecoverError] ?: AppError.SdkFailure
                Epos2CallbackCode.CODE_ERR_COVER_OPEN -> AppError.SdkCoverOpen
                Epos2CallbackCode.CODE_ERR_CUTTER -> AppError.SdkCutter
                Epos2CallbackCode.CODE_ERR_MECHANICAL -> AppError.SdkMechanical
                Epos2CallbackCode.CODE_ERR_EMPTY -> AppError.SdkEmpty
                Epos2CallbackCode.CODE_ERR_BATTERY_LOW -> AppError.SdkBatteryLow
                Epos2CallbackCode.CODE_ERR_AUTORECOVER -> epos2AutoRecoverErrorConvertTable[printerStatus.autoRecoverError] ?: AppError.SdkFailure
                Epos2CallbackCode.CODE_ERR_WAIT_REMOVAL -> AppError.SdkWaitRemoval
                Epos2CallbackCode.CODE_ERR_TIMEOUT -> AppError.SdkTimeout
                else -> AppError.SdkFailure
            }
            return ErrorEntity(errorType, file, methodName, line)
        }

        /**
         * Any series string that PrinterName.check does not recognise, including one cut from a
         * malformed model name, yields PrinterName.Unknown rather than null.
         */
        fun toPrinterName(printerName: String): PrinterName {
            val series = toPrinterSeries(printerName)
            return PrinterName.check(series) ?: PrinterName.Unknown
        }

        // Keeps the model name up to its second hyphen, or the whole name if there is none
        private fun toPrinterSeries(printerName: String): String {
            // Example: "TM-m30II-H" finds hyphens at 2 and then 8, giving "TM-m30II". For
            // "TM-m30", the second search returns -1, so the whole string is kept. Each search
            // starts one past the previous hit, so a hyphen at position 0 is never counted.
            var hyphenCount = 2
            var index = 0
            for (i in 0 until hyphenCount) {
                index = printerName.indexOf("-", index + 1)
            }
            if (index == -1) {
                index = printerName.length
            }
            return printerName.substring(0, index)
        }

        fun toLanguage(language: String): Language {
            // Any string that is not one of the listed GSI values falls back to Language.Ank, as
            // does English, so unknown languages print as Ank.
            return when (language) {
                GsiLanguage.English.rawValue -> Language.Ank
                GsiLanguage.Kanjijapanese.rawValue -> Language.Japanese
                // Both Chinese encodings collapse into one Language, so this mapping cannot be
                // reversed to recover which encoding the printer reported.
                GsiLanguage.ChinaGB18030.rawValue, GsiLanguage.ChinaGB2312.rawValue -> Language.SimplifiedChinese
                GsiLanguage.Taiwanbig5.rawValue -> Language.Taiwan
                GsiLanguage.Koreac5601c.rawValue -> Language.Korean
                else -> Language.Ank
            }
        }

        fun toPrinterSeries(printerName: PrinterName): Int {
            // This when has no else branch, so adding a PrinterName value fails compilation until
            // it is mapped here.
            return when (printerName) {
                PrinterName.M10 -> Printer.SERIES_M10
                PrinterName.M30 -> Printer.SERIES_M30
                PrinterName.M30II -> Printer.SERIES_M30II
                PrinterName.M30III -> Printer.SERIES_M30III
                PrinterName.M50 -> Printer.SERIES_M50
                PrinterName.M50II -> Printer.SERIES_M50II
                PrinterName.M55 -> Printer.SERIES_M55
                PrinterName.P20 -> Printer.SERIES_P20
                PrinterName.P20II -> Printer.SERIES_P20II
                PrinterName.P60II -> Printer.SERIES_P60II
                PrinterName.P80 -> Printer.SERIES_P80
                PrinterName.P80II -> Printer.SERIES_P80II
                // All T20 generations share SERIES_T20.
                PrinterName.T20II, PrinterName.T20III, PrinterName.T20IV -> Printer.SERIES_T20
                // Unknown printers are driven as the T88 series, which is the default model the
                // SDK is opened with when detection fails.
                PrinterName.T88V, PrinterName.T88VI, PrinterName.Unknown -> Printer.SERIES_T88
                PrinterName.T88VII -> Printer.SERIES_T88VII
                PrinterName.L100 -> Printer.SERIES_L100
            }
        }

        fun toModelLang(language: Language): Int {
            return when (language) {
                // Unknown is treated the same as Ank, matching toLanguage's fallback.
                Language.Unknown, Language.Ank -> Printer.MODEL_ANK
                Language.Japanese -> Printer.MODEL_JAPANESE
                Language.SimplifiedChinese -> Printer.MODEL_CHINESE
                Language.Taiwan -> Printer.MODEL_TAIWAN
                Language.Korean -> Printer.MODEL_KOREAN
            }
        }

        /**
         * The else branch only runs if CutType has values beyond these four, and then the sentinel
         * -999 is returned instead of an SDK constant.
         */
        fun toCut(cut: CutType): Int {
            return when (cut) {
                CutType.NoFeed -> Printer.CUT_NO_FEED
                CutType.Feed -> Printer.CUT_FEED
                CutType.FeedFullCut -> Printer.FULL_CUT_FEED
                CutType.NoFeedFullCut -> Printer.FULL_CUT_NO_FEED
                else -> epos2ErrorInt
            }
        }

        fun toDrawer(drawerOpen: DrawerOpenType): Int {
            return when (drawerOpen) {
                DrawerOpenType.Pin2 -> Printer.DRAWER_2PIN
                DrawerOpenType.Pin5 -> Printer.DRAWER_5PIN
                else -> epos2ErrorInt
            }
        }

        /**
         * Bm variants select the SDK's black-mark layouts; anything unmatched yields -999.
         */
        fun toLayoutType(layoutType: LayoutType): Int {
            return when (layoutType) {
                LayoutType.Receipt -> Printer.LAYOUT_RECEIPT
                LayoutType.Label -> Printer.LAYOUT_LABEL
                LayoutType.ReceiptBm -> Printer.LAYOUT_RECEIPT_BM
                LayoutType.LabelBm -> Printer.LAYOUT_LABEL_BM
                else -> epos2ErrorInt
            }
        }

        fun toFeedPositonType(feedPosition: FeedPositionType): Int {
            return when (feedPosition) {
                FeedPositionType.Peeling -> Printer.FEED_PEELING
                FeedPositionType.Cutting -> Printer.FEED_CUTTING
                FeedPositionType.CurrentTof -> Printer.FEED_CURRENT_TOF
                FeedPositionType.NextTof -> Printer.FEED_NEXT_TOF
                else -> epos2ErrorInt
            }
        }

        /**
         * Unmatched port types return 0 rather than the -999 sentinel used by the other
         * converters.
         */
        fun toDeviceType(portType: PortType): Int {
            return when (portType) {
                PortType.Tcp -> EpsonIo.DEV_TYPE_TCP
                PortType.Bluetooth -> EpsonIo.DEV_TYPE_BLUETOOTH
                PortType.Usb -> EpsonIo.DEV_TYPE_USB
                PortType.Ble -> EpsonIo.DEV_TYPE_BLE
                else -> 0
            }
        }

        /**
         * Reports a battery error when a portable model's drawer field reads 0, or when any
         * model's battery level reads 0. The portable test is needed because non-portable models
         * also report a drawer value.
         */
        private fun isBatteryError(printerName: PrinterName, printerStatus: PrinterStatusInfo): Boolean {
            return (printerName.isPortable && printerStatus.drawer == 0)
                || printerStatus.batteryLevel == 0
        }
    }
}
