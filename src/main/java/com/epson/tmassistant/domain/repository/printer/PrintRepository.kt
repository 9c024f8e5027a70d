/*
 * Builds a print job in the data store and sends it, tracking whether a connection is open. A
 * caller initializes with a device, adds text, images or raw commands, applies settings, then runs
 * print, printFromOsFunction or checkConnection. Each of those three connects and checks status,
 * print and printFromOsFunction also send the job, and all three then disconnect and deInitialize.
 * On an ErrorEntity, initialize, the add methods and the three run methods deInitialize the store
 * before rethrowing, while the setters and cancel let errors pass untouched.
 */
package com.epson.tmassistant.domain.repository.printer

import android.graphics.Bitmap
import android.print.PrintJobId
import com.epson.tmassistant.data.datastore.printerdata.PrintDataStore
import com.epson.tmassistant.data.entity.BoolType
import com.epson.tmassistant.data.entity.CutType
import com.epson.tmassistant.data.entity.DeviceInfoEntity
import com.epson.tmassistant.data.entity.DrawerOpenType
import com.epson.tmassistant.data.entity.ErrorEntity
import com.epson.tmassistant.data.entity.FeedPositionType
import com.epson.tmassistant.data.entity.LayoutType
import com.epson.tmassistant.data.entity.TimeoutRange
import com.epson.tmassistant.utility.AppTimer
import com.epson.tmassistant.utility.Log

class PrintRepository(private val dataStore: PrintDataStore) {
    /**
     * True only between a successful connect and the next disconnect or deInitialize; disconnect
     * reads it to skip the store call when no connection was opened.
     */
    private var isConnect = false
    /**
     * Set by print and cleared by checkConnection; connect and sendData pass its remain value, or
     * null when it is absent, to the store.
     */
    private var timer: AppTimer? = null

    fun initialize(deviceInfoEntity: DeviceInfoEntity) {
        try {
            // Reset before setup, so disconnect does nothing until a later connect succeeds.
            isConnect = false
            dataStore.initialize(deviceInfoEntity)
        } catch (e: ErrorEntity) {
            deInitialize()
            throw e
        }
    }

    /**
     * On failure deInitialize discards the store's state before the error is rethrown; addImage
     * and addCommand follow the same rule.
     */
    fun addText(data: String) {
        try {
            dataStore.addText(data)
        } catch (e: ErrorEntity) {
            deInitialize()
            throw e
        }
    }

    fun addImage(data: Bitmap) {
        try {
            dataStore.addImage(data)
        } catch (e: ErrorEntity) {
            deInitialize()
            throw e
        }
    }

    fun addCommand(data: ByteArray) {
        try {
            dataStore.addCommand(data)
        } catch (e: ErrorEntity) {
            deInitialize()
            throw e
        }
    }

    fun setCutSetting(cut: CutType) {
        dataStore.setCutSetting(cut)
    }

    fun setDrawerOpenSetting(drawerOpen: DrawerOpenType) {
        dataStore.setDrawerOpenSetting(drawerOpen)
    }

    fun setLayoutSetting(
        layout: BoolType,
        layoutType: LayoutType,
        layoutWidth: Int,
        layoutHeight: Int,
        layoutMarginTop: Int,
        layoutMarginBottom: Int,
        layoutOffsetCut: Int,
        layoutOffsetLabel: Int
    ) {
        dataStore.setLayoutSetting(
            layout,
            layoutType,
            layoutWidth,
            layoutHeight,
            layoutMarginTop,
            layoutMarginBottom,
            layoutOffsetCut,
            layoutOffsetLabel
        )
    }

    fun setFeedPositionSetting(feedPosition: FeedPositionType) {
        dataStore.setFeedPositionSetting(feedPosition)
    }

    fun setNumberOfCopies(copies: Int) {
        dataStore.setNumberOfCopies(copies)
    }

    fun setCurrentPrintJobId(jobId: PrintJobId?) {
        dataStore.setCurrentPrintJobId(jobId)
    }

    fun cancel() {
        dataStore.cancel()
    }

    /**
     * connect and sendData each read timer.remain at their own call time, so the send gets
     * whatever is left after connecting and checking status; a null timer passes null to both.
     */
    fun print(timer: AppTimer?) {
        try {
            this.timer = timer
            connect()
            checkStatus()
            sendData()
            disconnect()
            deInitialize()
        } catch (e: ErrorEntity) {
            // An error from disconnect is swallowed so that the original error is the one
            // rethrown, after deInitialize.
            try {
                disconnect()
            } catch (ignored: ErrorEntity) {
            }
            deInitialize()
            throw e
        }
    }

    /**
     * Connect uses the fixed TimeoutRange.Def value and the caller's timeout goes only to
     * sendDataMultipleTimes; the timer field is not read on this path.
     */
    fun printFromOsFunction(timeout: Int) {
        try {
            connectWithConstantTimeoutSeconds()
            checkStatus()
            sendDataMultipleTimes(timeout)
            disconnect()
            deInitialize()
        } catch (e: ErrorEntity) {
            try {
                disconnect()
            } catch (ignored: ErrorEntity) {
            }
            deInitialize()
            throw e
        }
    }

    fun checkConnection() {
        try {
            // Cleared so connect passes a null timeout instead of one left over from an earlier
            // print.
            timer = null
            connect()
            checkStatus()
            disconnect()
            deInitialize()
        } catch (e: ErrorEntity) {
            try {
                disconnect()
            } catch (ignored: ErrorEntity) {
            }
            deInitialize()
            throw e
        }
    }

    private fun connect() {
        Log.info()
        dataStore.connect(timer?.remain)
        isConnect = true
    }

    private fun connectWithConstantTimeoutSeconds() {
        val timeout = TimeoutRange.Def.rawValue
        Log.info("connect timeout: $timeout ms")
        dataStore.connect(timeout)
        isConnect = true
    }

    private fun disconnect() {
        // Skips the store call when connect never succeeded, for example when connect itself
        // threw.
        if (isConnect) {
            Log.info()
            dataStore.disconnect()
        }
        isConnect = false
    }

    private fun checkStatus() {
        Log.info()
        dataStore.checkStatus()
    }

    private fun sendData() {
        Log.info("send")
        dataStore.sendData(timer?.remain)
        Log.info("receive")
    }

    private fun sendDataMultipleTimes(timeout: Int) {
        Log.info("send")
        dataStore.sendDataMultipleTimes(timeout)
        Log.info("receive")
    }

    /**
     * Also clears isConnect, so a disconnect after this does nothing.
     */
    private fun deInitialize() {
        Log.info()
        dataStore.deInitialize()
        isConnect = false
    }
}
