/*
 * Flattens a DeviceInfoEntity into display fields, choosing which of the entity's several address
 * fields to show from its port type.
 */
package com.epson.tmassistant.domain.usecase.translator

import com.epson.tmassistant.data.entity.DeviceInfoEntity
import com.epson.tmassistant.data.entity.PortType

class DeviceInfoModel {
    var deviceName: String = ""
    var portType: PortType = PortType.Unknown
    var address: String = ""
    var isReachable: Boolean = false
    var isSearching: Boolean = false

    /**
     * Builds the model from a default DeviceInfoEntity, so it matches whatever the entity's
     * defaults translate to.
     */
    constructor() : this(DeviceInfoEntity())

    /**
     * Example: a Tcp entity gives portType Tcp with address taken from macAddress. Any port type
     * other than the four listed becomes Unknown with an empty address. isReachable and
     * isSearching are never set here and stay false.
     */
    constructor(deviceInfoEntity: DeviceInfoEntity) {
        deviceName = deviceInfoEntity.deviceName
        when (deviceInfoEntity.portType) {
            PortType.Bluetooth -> {
                portType = PortType.Bluetooth
                address = deviceInfoEntity.bdAddress
            }
            PortType.Usb -> {
                portType = PortType.Usb
                address = deviceInfoEntity.usbAddress
            }
            PortType.Tcp -> {
                portType = PortType.Tcp
                address = deviceInfoEntity.macAddress
            }
            PortType.Ble -> {
                portType = PortType.Ble
                address = deviceInfoEntity.leBdAddress
            }
            else -> {
                portType = PortType.Unknown
                address = ""
            }
        }
    }
}
