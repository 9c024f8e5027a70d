/*
 * Declares the printer operations a caller uses in order: set up for a device, connect, fill a
 * buffer with text, images, raw commands and print settings, then send it once or as several
 * copies. It also covers checking status, cancelling, disconnecting and tearing down.
 * PrintDataStoreImpl implements it on top of the Epos2 Printer.
 */
package com.epson.tmassistant.data.datastore.printerdata

import android.graphics.Bitmap
import android.print.PrintJobId

import com.epson.tmassistant.data.entity.BoolType
import com.epson.tmassistant.data.entity.CutType
import com.epson.tmassistant.data.entity.DeviceInfoEntity
import com.epson.tmassistant.data.entity.DrawerOpenType
import com.epson.tmassistant.data.entity.ErrorEntity
import com.epson.tmassistant.data.entity.FeedPositionType
import com.epson.tmassistant.data.entity.LayoutType

interface PrintDataStore {
    fun initialize(deviceInfoEntity: DeviceInfoEntity)
    fun connect(timeout: Int?)
    fun disconnect()
    fun addText(data: String)
    fun addImage(data: Bitmap)
    fun addCommand(data: ByteArray)
    fun setCutSetting(cut: CutType)
    fun setDrawerOpenSetting(drawerOpen: DrawerOpenType)
    fun setLayoutSetting(
        layout: BoolType,
        layoutType: LayoutType,
        layoutWidth: Int,
        layoutHeight: Int,
        layoutMarginTop: Int,
        layoutMarginBottom: Int,
        layoutOffsetCut: Int,
        layoutOffsetLabel: Int
    )

    fun setFeedPositionSetting(feedPosition: FeedPositionType)
    fun setNumberOfCopies(copies: Int)
    /**
     * Names the job whose copies sendDataMultipleTimes counts; a changed id restarts the count.
     */
    fun setCurrentPrintJobId(jobId: PrintJobId?)
    fun cancel()
    fun checkStatus()
    fun sendData(timeout: Int?)
    /**
     * Unlike sendData, the timeout here is required, and in the implementation it is clamped
     * instead of rejected.
     */
    fun sendDataMultipleTimes(timeout: Int)
    fun deInitialize()
}
