package com.epson.tmassistant.data.datastore.printerdata

import com.epson.tmassistant.data.entity.DeviceInfoEntity
import com.epson.tmassistant.data.entity.ErrorEntity
import com.epson.tmassistant.data.entity.Language
import com.epson.tmassistant.data.entity.PrinterName

/**
 * Query methods return null instead of throwing, and need a prior successful connectDevice.
 */
interface CommandDataStore {
    @Throws(ErrorEntity::class)
    fun connectDevice(deviceInfoEntity: DeviceInfoEntity)
    /**
     * May sleep after closing, so it can block the caller and be interrupted.
     */
    @Throws(InterruptedException::class)
    fun disconnectDevice()
    /**
     * Does nothing when no device is connected.
     */
    fun clearBuffer()
    fun printerName(): PrinterName?     // queries the printer name from the connected printer; null if it cannot be read.
    fun language(): Language?           // queries the multi-byte font type from the connected printer; null if it cannot be read.
}
