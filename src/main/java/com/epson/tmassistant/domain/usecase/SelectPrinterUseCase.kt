/*
 * Declares how to find printers, list the found entries by position, save one as the chosen
 * printer and read the current one; results and failures come back through callbacks.
 */
package com.epson.tmassistant.domain.usecase

import com.epson.tmassistant.domain.usecase.translator.DeviceInfoModel
import com.epson.tmassistant.domain.usecase.translator.ErrorModel

interface SelectPrinterUseCase {

    fun startFinding(find: () -> Unit, failed: (ErrorModel) -> Unit)

    fun stopFinding(success: () -> Unit, failed: (ErrorModel) -> Unit)

    fun removeAllDeviceInfoEntities()

    fun getDeviceInfoEntitiesCount(): Int

    fun getDeviceInfoModel(pos: Int): DeviceInfoModel?

    fun saveDeviceInfo(pos: Int, success: () -> Unit, failed: (ErrorModel) -> Unit)

    fun getCurrentDeviceInfo(): DeviceInfoModel?
}
