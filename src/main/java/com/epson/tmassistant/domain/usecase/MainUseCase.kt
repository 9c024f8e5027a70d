/*
 * Exposes the selected device and two asynchronous printer actions that report the result through
 * callbacks.
 */
package com.epson.tmassistant.domain.usecase

import com.epson.tmassistant.domain.usecase.translator.DeviceInfoModel
import com.epson.tmassistant.domain.usecase.translator.ErrorModel

interface MainUseCase {

    val currentDeviceInfo: DeviceInfoModel

    fun checkConnection(success: () -> Unit, failed: (errorModel: ErrorModel) -> Unit)

    fun testPrint(success: () -> Unit, failed: (errorModel: ErrorModel) -> Unit)
}
