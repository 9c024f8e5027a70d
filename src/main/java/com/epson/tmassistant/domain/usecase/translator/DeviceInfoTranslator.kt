/*
 * Adapts the DeviceInfoModel entity constructor to the generic Translator interface.
 */
package com.epson.tmassistant.domain.usecase.translator

import com.epson.tmassistant.data.entity.DeviceInfoEntity

object DeviceInfoTranslator
    : Translator<DeviceInfoEntity, DeviceInfoModel> {
    override fun translate(entity: DeviceInfoEntity): DeviceInfoModel {
        return DeviceInfoModel(entity)
    }
}
