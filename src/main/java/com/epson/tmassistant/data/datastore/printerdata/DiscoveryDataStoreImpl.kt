/*
 * Searches for printers through Epos2 Discovery and reports each valid result as a
 * DeviceInfoEntity. The filter is fixed once, at construction. start stores the callback and
 * begins the search with this object as the listener, so onDiscovery delivers results to that
 * callback until stop succeeds. Epos2 errors are translated into ErrorEntity.
 */
package com.epson.tmassistant.data.datastore.printerdata

import com.epson.epos2.Epos2Exception
import com.epson.epos2.discovery.DeviceInfo
import com.epson.epos2.discovery.Discovery
import com.epson.epos2.discovery.DiscoveryListener
import com.epson.epos2.discovery.FilterOption
import com.epson.tmassistant.data.datastore.printerdata.translator.PrinterDataTranslator
import com.epson.tmassistant.data.entity.DeviceInfoEntity
import com.epson.tmassistant.data.entity.DeviceType
import com.epson.tmassistant.data.entity.ErrorEntity
import com.epson.tmassistant.data.entity.Language
import com.epson.tmassistant.data.entity.PortType
import com.epson.tmassistant.data.entity.PrinterName
import com.epson.tmassistant.utility.AppContext
import com.epson.tmassistant.utility.BleState
import com.epson.tmassistant.utility.extension.portType
import com.epson.tmassistant.utility.extension.isValid

class DiscoveryDataStoreImpl : DiscoveryDataStore, DiscoveryListener {
    private var find: ((DeviceInfoEntity) -> Unit)? = null
    private val filterOption: FilterOption = FilterOption()

    init {
        filterOption.setDeviceModel(1)
        filterOption.setDeviceType (Discovery.TYPE_PRINTER)
        // Read only once, here, so a later change of BleState.isBleEnable does not affect this
        // instance. When it is true, only BLE printers are searched; otherwise all port types are
        // searched.
        filterOption.setPortType( if (BleState.isBleEnable) Discovery.PORTTYPE_BLUETOOTH_LE else Discovery.PORTTYPE_ALL )
        filterOption.setBroadcast("255.255.255.255")
        filterOption.setEpsonFilter(Discovery.FILTER_NONE)
        filterOption.setUsbDeviceName(Discovery.TRUE)
    }

    @Throws(ErrorEntity::class)
    override fun start(find: (DeviceInfoEntity) -> Unit) {
        // Stored before Discovery.start, so that results arriving from the search already find a
        // callback.
        this.find = find
        try {
            Discovery.start(AppContext.context, filterOption, this)
        } catch (e: Epos2Exception) {
            throw PrinterDataTranslator.toErrorEntity(e.errorStatus)
        }
    }

    @Throws(ErrorEntity::class)
    override fun stop() {
        // Retries while the discovery is still processing.
        while (this.run {
                try {
                    Discovery.stop()
                    false
                } catch (e: Epos2Exception) {
                    when (e.errorStatus) {
                        // ERR_PROCESSING makes the loop call stop again at once, with no pause;
                        // any other status ends the loop by throwing.
                        Epos2Exception.ERR_PROCESSING -> {
                            true
                        }
                        else -> {
                            throw PrinterDataTranslator.toErrorEntity(e.errorStatus)
                        }
                    }
                }
            })
        {}
    }

    override fun onDiscovery(deviceInfo: DeviceInfo?) {
        if (deviceInfo != null) {
            // USB devices get the fixed target "USB:" instead of the discovered target.
            val target = if (deviceInfo.portType == PortType.Usb) "USB:" else deviceInfo.target

            // Results that fail isValid are dropped without notice.
            if (deviceInfo.isValid()) {
                // Discovery data fills the target, name, addresses and port type; the printer name
                // and language start as Unknown and the resolution as 0.
                val deviceInfoEntity = DeviceInfoEntity(
                    DeviceType.Printer,
                    target,
                    deviceInfo.deviceName,
                    deviceInfo.ipAddress,
                    deviceInfo.macAddress,
                    deviceInfo.bdAddress,
                    leBdAddress = deviceInfo.leBdAddress,
                    printerName = PrinterName.Unknown,
                    language = Language.Unknown,
                    portType = deviceInfo.portType,
                    resolution = 0
                )
                find?.let { it(deviceInfoEntity) }
            }
        }
    }
}
