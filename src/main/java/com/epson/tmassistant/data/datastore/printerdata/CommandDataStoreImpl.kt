/*
 * Holds one printer I/O session through ComEpsonIo and queries it for the printer's identity.
 * connectDevice must run first: it picks the address by port type and opens the session.
 * printerName and language then send a query command, cut the text out of the reply and translate
 * it. They return null when there is no session, the exchange fails or the reply is malformed.
 * disconnectDevice closes and drops the session, so the next connect builds a fresh one.
 */
package com.epson.tmassistant.data.datastore.printerdata

import com.epson.tmassistant.data.datastore.printerdata.translator.PrinterDataTranslator
import com.epson.tmassistant.data.entity.AppError
import com.epson.tmassistant.data.entity.DeviceInfoEntity
import com.epson.tmassistant.data.entity.ErrorEntity
import com.epson.tmassistant.data.entity.Language
import com.epson.tmassistant.data.entity.PortType
import com.epson.tmassistant.data.entity.PrinterName
import com.epson.tmassistant.external.engines.ComEpsonIo
import com.epson.tmassistant.utility.AppContext

class CommandDataStoreImpl : CommandDataStore {
    private var comEpsonIo: ComEpsonIo? = null
    /**
     * Set when a Ble connection is opened; disconnectDevice then waits 5 seconds after closing.
     */
    private var isBleConnection = false
    private val printerNameCommand = byteArrayOf(0x1d.toByte(), 0x49.toByte(), 0x43.toByte())
    private val multiFontTypeCommand = byteArrayOf(0x1d.toByte(), 0x49.toByte(), 0x45.toByte())
    private val printerInfoReplyHeader: Byte = 0x5f.toByte()
    private val posCommandReplyTerminator: Byte = 0x00.toByte()

    @Throws(ErrorEntity::class)
    override fun connectDevice(deviceInfoEntity: DeviceInfoEntity) {
        val cmdDeviceTypeValue = PrinterDataTranslator.toDeviceType(deviceInfoEntity.portType)
        val address: String? = getConnectAddress(deviceInfoEntity)

        if (deviceInfoEntity.portType == PortType.Ble) {
            isBleConnection = true
        }

        // An existing instance is reused, so calling connectDevice again without a disconnect
        // opens again on the same object.
        if (comEpsonIo == null) {
            comEpsonIo = ComEpsonIo()
        }

        val result = comEpsonIo!!.open(
            cmdDeviceTypeValue,
            address,
            AppContext.context
        )
        // A null or non-zero status from open is reported as CmdConnect.
        if (result == null || result != 0) {
            throw ErrorEntity(AppError.CmdConnect)
        }
    }

    @Throws(InterruptedException::class)
    override fun disconnectDevice() {
        comEpsonIo?.close()
        comEpsonIo = null

        if (isBleConnection) {
            // Blocks the calling thread for 5 seconds; the sleep can throw the declared
            // InterruptedException.
            Thread.sleep(5000)
        }
    }

    override fun clearBuffer()  {
        comEpsonIo?.bufferClear()
    }

    override fun printerName(): PrinterName? {
        val cmdEpsonIo = comEpsonIo
        if (cmdEpsonIo == null) return null

        val reply = sendReceiveGsi(cmdEpsonIo, printerNameCommand)
        if (reply == null) return null

        val (result, rawValue) = analyzePrinterInformationReply(reply)
        if (!result) return null

        val printerName = PrinterDataTranslator.toPrinterName(rawValue)
        return printerName
    }

    override fun language(): Language? {
        val cmdEpsonIo = comEpsonIo
        if (cmdEpsonIo == null) return null

        val reply = sendReceiveGsi(cmdEpsonIo, multiFontTypeCommand)
        if (reply == null) return null

        val (result, rawValue) = analyzePrinterInformationReply(reply)

        if (!result) return null

        // Surrounding whitespace is trimmed before translation, unlike in printerName.
        val languageRawValue = rawValue.trim()

        val language = PrinterDataTranslator.toLanguage(languageRawValue)
        return language
    }

    /**
     * Chooses the address field that matches the port type; any other port type falls back to
     * macAddress, which may be null.
     */
    private fun getConnectAddress(deviceInfoEntity: DeviceInfoEntity): String? {
        val address: String? = when (deviceInfoEntity.portType) {
            PortType.Tcp -> deviceInfoEntity.ipAddress
            PortType.Bluetooth -> deviceInfoEntity.bdAddress
            PortType.Usb -> deviceInfoEntity.usbAddress
            PortType.Ble -> deviceInfoEntity.leBdAddress
            else -> deviceInfoEntity.macAddress
        }
        return address
    }

    private fun sendReceiveGsi(comEpsonIo: ComEpsonIo, gsiCommand: ByteArray): ByteArray? {
        val receiveData: ArrayList<Byte> = ArrayList()
        val result = comEpsonIo.sendRecive(gsiCommand, receiveData, -1)

        // A non-zero status discards whatever bytes were received.
        if (result != 0) return null
        return receiveData.toByteArray()
    }

    // Extracts the text between the reply header byte and the terminator byte.
    private fun analyzePrinterInformationReply(reply: ByteArray): Pair<Boolean, String>{
        val notSupported = Pair(false, "")

        if(reply.size < 2) return notSupported

        // Starts past the end so that "no header found" shows as an index equal to reply.size.
        var responseHeaderIndex = reply.size
        for (i in reply.indices) {
            if(reply[i] == printerInfoReplyHeader){
                responseHeaderIndex = i
                break
            }
        }
        if (responseHeaderIndex >= reply.size) return notSupported

        var pointer = responseHeaderIndex + 1
        if (pointer >= reply.size) return notSupported

        var terminatedPointer = reply.size
        for (i in pointer until reply.size) {
            if (reply[i] == posCommandReplyTerminator) {
                terminatedPointer = i
                break
            }
        }
        if (terminatedPointer >= reply.size) return notSupported

        // Example: a reply of one leading byte, 0x5f, 'A', 'B', 0x00 gives header index 1, pointer
        // 2 and terminator 4. The copied range 2..4 includes the terminator, which the substring
        // then drops, yielding "AB". A terminator right after the header yields (true, "").
        val rawData = reply.copyOfRange(pointer, terminatedPointer + 1)

        var rawValue = String(rawData, Charsets.UTF_8)

        rawValue = rawValue.substring(0 until rawValue.length -1)


        return Pair(true, rawValue)
    }
}
