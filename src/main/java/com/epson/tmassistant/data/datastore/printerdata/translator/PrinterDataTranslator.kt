package com.epson.tmassistant.data.datastore.printerdata.translator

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

        private const val epos2ErrorInt = -999

        private val epos2AutoRecoverErrorConvertTable: Map<Int, AppError> = mapOf(
            0 to AppError.SdkHeadOverHeat,
            1 to AppError.SdkMotorOverHeat,
            2 to AppError.SdkBatteryOverHeat
        )

        private val epos2UnrecoverErrorConvertTable: Map<Int, AppError> = mapOf(
            0 to AppError.SdkHighVoltage,
            1 to AppError.SdkLowVoltage
        )

        private enum class GsiLanguage(val rawValue: String) {
            English(""),
            Kanjijapanese("KANJI JAPANESE"),
            ChinaGB18030("CHINA GB18030"),
            ChinaGB2312("CHINA GB2312"),
            Taiwanbig5("TAIWAN BIG-5"),
            Koreac5601c("KOREA C-5601C"),
        }

        fun toErrorEntity(
            errorStatus: Int,
            file: String = Thread.currentThread().stackTrace[3].fileName,
            methodName: String = Thread.currentThread().stackTrace[3].methodName,
            line: Int = Thread.currentThread().stackTrace[3].lineNumber
        ): ErrorEntity {
            // SDK exception codes: 2 = connect error, 3 = timeout
            val errorType = when (errorStatus) {
                2 -> AppError.SdkConnect
                3 -> AppError.SdkTimeout
                else -> AppError.SdkFailure
            }
            return ErrorEntity(errorType, file, methodName, line)
        }

        fun toErrorEntity(
            printerName: PrinterName,
            printerStatus: PrinterStatusInfo,
            file: String = Thread.currentThread().stackTrace[3].fileName,
            methodName: String = Thread.currentThread().stackTrace[3].methodName,
            line: Int = Thread.currentThread().stackTrace[3].lineNumber
        ): ErrorEntity {
            // The checks run in priority order and only the first match is reported. A lost
            // connection hides every other state, and an unrecoverable error outranks battery,
            // cutter, cover and paper states.
            val errorType = if (printerStatus.connection == 0)
                AppError.SdkConnect
            else if (printerStatus.errorStatus == 3)
                // An unrecoverable code missing from the table still reports SdkUnrecover. In the
                // callback overload below, the same miss becomes SdkFailure.
                epos2UnrecoverErrorConvertTable[printerStatus.unrecoverError] ?: AppError.SdkUnrecover
            else if (isBatteryError(printerName, printerStatus))
                AppError.SdkBatteryLow
            else if (printerStatus.errorStatus == 2)
                AppError.SdkCutter
            else if (printerStatus.errorStatus == 1)
                AppError.SdkMechanical
            else if (printerStatus.coverOpen == 1)
                AppError.SdkCoverOpen
            else if (printerStatus.paper == 2)
                AppError.SdkEmpty
            else if (printerStatus.errorStatus == 4)
                // Auto-recover codes outside the table fall back to the generic SdkFailure.
                epos2AutoRecoverErrorConvertTable[printerStatus.autoRecoverError] ?: AppError.SdkFailure
            else if (printerStatus.removalWaiting == 0)
                AppError.SdkWaitRemoval
            else if (printerStatus.online == 0)
                AppError.SdkFailure
            else
                AppError.Success
            return ErrorEntity(errorType, file, methodName, line)
        }

        fun toErrorEntity(
            callbackCode: Int,
            printerStatus: PrinterStatusInfo,
            file: String = Thread.currentThread().stackTrace[3].fileName,
            methodName: String = Thread.currentThread().stackTrace[3].methodName,
            line: Int = Thread.currentThread().stackTrace[3].lineNumber
        ): ErrorEntity {
            // SDK callback codes
            val errorType = when (callbackCode) {
                // Callback codes are matched by value, so the arm order does not matter. Any code
                // not listed becomes SdkFailure.
                8 -> epos2UnrecoverErrorConvertTable[printerStatus.unrecoverError] ?: AppError.SdkFailure
                4 -> AppError.SdkCoverOpen
                5 -> AppError.SdkCutter
                6 -> AppError.SdkMechanical
                7 -> AppError.SdkEmpty
                15 -> AppError.SdkBatteryLow
                3 -> epos2AutoRecoverErrorConvertTable[printerStatus.autoRecoverError] ?: AppError.SdkFailure
                32 -> AppError.SdkWaitRemoval
                1 -> AppError.SdkTimeout
                else -> AppError.SdkFailure
            }
            return ErrorEntity(errorType, file, methodName, line)
        }

        fun toPrinterName(printerName: String): PrinterName {
            val series = toPrinterSeries(printerName)
            return PrinterName.check(series) ?: PrinterName.Unknown
        }

        // Keeps the model name up to its second hyphen, or the whole name if there is none
        private fun toPrinterSeries(printerName: String): String {
            var hyphenCount = 2
            var index = 0
            // For "TM-m30II-H", the first search from index 1 finds 2 and the second search from 3
            // finds 8, giving "TM-m30II". With fewer than two hyphens, the last search returns -1
            // and the whole name is kept.
            for (i in 0 until hyphenCount) {
                index = printerName.indexOf("-", index + 1)
            }
            if (index == -1) {
                index = printerName.length
            }
            return printerName.substring(0, index)
        }

        fun toLanguage(language: String): Language {
            return when (language) {
                GsiLanguage.English.rawValue -> Language.Ank
                GsiLanguage.Kanjijapanese.rawValue -> Language.Japanese
                // Both Chinese GB encodings map to simplified Chinese. Any unrecognised value
                // falls back to Ank.
                GsiLanguage.ChinaGB18030.rawValue, GsiLanguage.ChinaGB2312.rawValue -> Language.SimplifiedChinese
                GsiLanguage.Taiwanbig5.rawValue -> Language.Taiwan
                GsiLanguage.Koreac5601c.rawValue -> Language.Korean
                else -> Language.Ank
            }
        }

        fun toPrinterSeries(printerName: PrinterName): Int {
            // This when has no else, so adding a PrinterName value forces a new arm here. Unknown
            // shares the T88V code, and the T20 variants share one code.
            return when (printerName) {
                PrinterName.M10 -> 0
                PrinterName.M30 -> 1
                PrinterName.M30II -> 22
                PrinterName.M30III -> 32
                PrinterName.M50 -> 24
                PrinterName.M50II -> 33
                PrinterName.M55 -> 34
                PrinterName.P20 -> 2
                PrinterName.P20II -> 30
                PrinterName.P60II -> 4
                PrinterName.P80 -> 5
                PrinterName.P80II -> 31
                PrinterName.T20II, PrinterName.T20III, PrinterName.T20IV -> 6
                PrinterName.T88V, PrinterName.T88VI, PrinterName.Unknown -> 12
                PrinterName.T88VII -> 25
                PrinterName.L100 -> 28
            }
        }

        fun toModelLang(language: Language): Int {
            return when (language) {
                // Unknown is sent as the same code as Ank.
                Language.Unknown, Language.Ank -> 0
                Language.Japanese -> 1
                Language.SimplifiedChinese -> 2
                Language.Taiwan -> 3
                Language.Korean -> 4
            }
        }

        fun toCut(cut: CutType): Int {
            return when (cut) {
                CutType.NoFeed -> 0
                CutType.Feed -> 1
                CutType.FeedFullCut -> 3
                CutType.NoFeedFullCut -> 4
                else -> epos2ErrorInt
            }
        }

        fun toDrawer(drawerOpen: DrawerOpenType): Int {
            return when (drawerOpen) {
                DrawerOpenType.Pin2 -> 0
                DrawerOpenType.Pin5 -> 1
                else -> epos2ErrorInt
            }
        }

        fun toLayoutType(layoutType: LayoutType): Int {
            return when (layoutType) {
                LayoutType.Receipt -> 0
                LayoutType.Label -> 1
                // The Bm layouts are not numbered in declaration order, so ReceiptBm is 3 and
                // LabelBm is 2.
                LayoutType.ReceiptBm -> 3
                LayoutType.LabelBm -> 2
                else -> epos2ErrorInt
            }
        }

        fun toFeedPositonType(feedPosition: FeedPositionType): Int {
            return when (feedPosition) {
                FeedPositionType.Peeling -> 0
                FeedPositionType.Cutting -> 1
                FeedPositionType.CurrentTof -> 2
                FeedPositionType.NextTof -> 3
                else -> epos2ErrorInt
            }
        }

        fun toDeviceType(portType: PortType): Int {
            return when (portType) {
                PortType.Tcp -> EpsonIo.DEV_TYPE_TCP
                PortType.Bluetooth -> EpsonIo.DEV_TYPE_BLUETOOTH
                PortType.Usb -> EpsonIo.DEV_TYPE_USB
                PortType.Ble -> EpsonIo.DEV_TYPE_BLE
                else -> 0
            }
        }

        private fun isBatteryError(printerName: PrinterName, printerStatus: PrinterStatusInfo): Boolean {
            // On portable models, a drawer value of 0 counts as a battery error. A battery level
            // of 0 counts as one on any model.
            return (printerName.isPortable && printerStatus.drawer == 0)
                || printerStatus.batteryLevel == 0
        }
    }
}
