/*
 * Queries a connected printer for its model and language, and maps a model and language pair to a
 * print resolution. getAdditionalInformation opens a connection through the data store and reads
 * the model, then the language, clearing the store's buffer before each read. Once the connection
 * is open it is closed again whether or not the reads succeed. getResolution needs no device: it
 * looks the pair up in a static table and falls back to 203 when the table gives nothing.
 */
package com.epson.tmassistant.domain.repository.printer

import com.epson.tmassistant.data.datastore.printerdata.CommandDataStore
import com.epson.tmassistant.data.entity.AppError
import com.epson.tmassistant.data.entity.DeviceInfoEntity
import com.epson.tmassistant.data.entity.ErrorEntity
import com.epson.tmassistant.data.entity.Language
import com.epson.tmassistant.data.entity.PrinterName

class CommandRepository(private val dataStore: CommandDataStore) {
    fun getAdditionalInformation(deviceInfoEntity: DeviceInfoEntity): Pair<PrinterName, Language> {
        // Called outside the try, so if connecting throws, disconnectDevice is not called.
        connectDevice(deviceInfoEntity)
        try {
            val name = printerName() ?: throw ErrorEntity(AppError.CmdConnect)
            val language = language() ?: throw ErrorEntity(AppError.CmdConnect)
            return Pair(name, language)
        } finally {
            // Runs after a successful return and after either throw above, so the connection is
            // closed before the pair or the error leaves this method.
            disconnectDevice()
        }
    }

    /**
     * Example: P20 with Japanese reads 203 from the table; P20 with SimplifiedChinese reads 0 and
     * falls through to 203; T88V with any language gives 180; a model missing from the table, such
     * as Unknown, returns 203 at once.
     */
    fun getResolution(printerName: PrinterName, language: Language): Int {
        val res = resolutionTable[printerName]
        if (res == null) {
            return res203
        }

        // 0 in the table means no specific value; use the default resolution
        val value: Int = res.check(language)
        if (value != 0) {
            return value
        }
        return res203
    }

    private fun connectDevice(deviceInfoEntity: DeviceInfoEntity) = dataStore.connectDevice(deviceInfoEntity)

    private fun disconnectDevice() = dataStore.disconnectDevice()

    /**
     * An Unknown reply from the store is reported as T88V, so this returns a model even when the
     * printer's answer was not recognised.
     */
    private fun printerName(): PrinterName? {
        dataStore.clearBuffer()

        val printerName = dataStore.printerName()
        if (printerName != PrinterName.Unknown) {
            return printerName
        }

        return PrinterName.T88V
    }

    /**
     * An Unknown reply falls back to Ank.
     */
    private fun language(): Language? {
        dataStore.clearBuffer()

        val printerName = dataStore.language()
        if (printerName != Language.Unknown) {
            return printerName
        }

        return Language.Ank
    }

    companion object {
        private const val res203 = 203
        private const val res180 = 180

        /**
         * Holds one model's resolution per language; a field left at 0 means no value, and
         * getResolution turns it into 203.
         */
        private data class ResolutionInfo(
            val ank: Int = 0,
            val japanese: Int = 0,
            val simplifiedChinese: Int = 0,
            val taiwan: Int = 0,
            val korean: Int = 0
        ) {
            /**
             * Unknown maps directly to 203 instead of to one of the fields.
             */
            fun check(language: Language): Int {
                return when (language) {
                    Language.Ank -> ank
                    Language.Japanese -> japanese
                    Language.SimplifiedChinese -> simplifiedChinese
                    Language.Taiwan -> taiwan
                    Language.Korean -> korean
                    Language.Unknown -> 203
                }
            }
        }

        /**
         * Every entry holds only 180, 203 or 0, and 0 resolves to 203, so getResolution can only
         * return 180 or 203.
         */
        private val resolutionTable: Map<PrinterName, ResolutionInfo> = mapOf(
            PrinterName.M10 to ResolutionInfo(res203, res203, res203, res203, res203),
            PrinterName.M30 to ResolutionInfo(res203, res203, res203, res203, res203),
            PrinterName.M30II to ResolutionInfo(res203, res203, res203, res203, res203),
            PrinterName.M30III to ResolutionInfo(res203, res203, res203, res203, res203),
            PrinterName.M50 to ResolutionInfo(res180, res180, res180, res180, res180),
            PrinterName.M50II to ResolutionInfo(res180, res180, res180, res180, res180),
            PrinterName.M55 to ResolutionInfo(res203, res203, res203, res203, res203),
            PrinterName.P20 to ResolutionInfo(res203, res203, 0, res203, 0),
            PrinterName.P20II to ResolutionInfo(res203, res203, res203, res203, res203),
            PrinterName.P60II to ResolutionInfo(res203, res203, 0, 0, 0),
            PrinterName.P80 to ResolutionInfo(res203, 0, 0, 0, 0),
            PrinterName.P80II to ResolutionInfo(res203, res203, res203, res203, res203),
            PrinterName.T20II to ResolutionInfo(res203, res203, 0, 0, 0),
            PrinterName.T20III to ResolutionInfo(res203, res203, 0, 0, 0),
            PrinterName.T20IV to ResolutionInfo(res203, 0, res203, res203, 0),
            PrinterName.T88V to ResolutionInfo(res180, res180, res180, res180, res180),
            PrinterName.T88VI to ResolutionInfo(res180, res180, res180, res180, res180),
            PrinterName.T88VII to ResolutionInfo(res180, res180, res180, res180, res180),
            PrinterName.L100 to ResolutionInfo(res203, res203, res203, res203, res203)
        )
    }
}
