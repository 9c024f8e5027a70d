/*
 * Each action reads the stored device info, rejects a missing or Unknown device, and initializes
 * PrintRepository with it. It then either checks the connection or prints a fixed test receipt.
 * Failures become an ErrorModel through ErrorTranslator. Both actions run in a GlobalScope
 * coroutine, so the call returns at once and the callbacks run on that coroutine's dispatcher, not
 * on the caller's thread.
 */
package com.epson.tmassistant.domain.usecase

import com.epson.tmassistant.data.entity.AppError
import com.epson.tmassistant.data.entity.CutType
import com.epson.tmassistant.data.entity.DeviceInfoEntity
import com.epson.tmassistant.data.entity.DeviceType
import com.epson.tmassistant.data.entity.ErrorEntity
import com.epson.tmassistant.domain.repository.printer.PrintRepository
import com.epson.tmassistant.domain.repository.settings.SettingsRepository
import com.epson.tmassistant.domain.usecase.translator.DeviceInfoModel
import com.epson.tmassistant.domain.usecase.translator.DeviceInfoTranslator
import com.epson.tmassistant.domain.usecase.translator.ErrorModel
import com.epson.tmassistant.domain.usecase.translator.ErrorTranslator
import com.epson.tmassistant.utility.Log

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MainUseCaseImpl(private val printRepository: PrintRepository, private val settingsRepository: SettingsRepository) : MainUseCase {

    /**
     * If nothing is stored, this falls back to a default DeviceInfoEntity, so callers always get a
     * model and never null.
     */
    override val currentDeviceInfo: DeviceInfoModel
        get() {
            val entity = settingsRepository.deviceInfoEntity ?: DeviceInfoEntity()
            return DeviceInfoTranslator.translate(entity)
        }

    /**
     * Null and Unknown devices both fail with AppSelectPrinter before any printer call is made.
     * initialize runs before checkConnection on each call, so a device saved since the last call
     * is the one that gets checked.
     */
    override fun checkConnection(success: () -> Unit, failed: (errorModel: ErrorModel) -> Unit) {
        Log.info()
        GlobalScope.launch {

            val deviceInfo = settingsRepository.deviceInfoEntity
            if (deviceInfo == null) {
                failed(ErrorTranslator.translate(ErrorEntity(AppError.AppSelectPrinter)))
                return@launch
            }
            if (DeviceType.Unknown == deviceInfo.deviceType) {
                failed(ErrorTranslator.translate(ErrorEntity(AppError.AppSelectPrinter)))
                return@launch
            }

            try {
                printRepository.initialize(deviceInfo)
                printRepository.checkConnection()
                success()
            }
            catch (entity: ErrorEntity) {
                // SdkTimeout is reported as SdkConnect; any other ErrorEntity passes through
                // unchanged. The ErrorEntity catch must stay ahead of the Throwable catch, or app
                // errors would collapse into AppFailure.
                val responseEntity = when (entity.appError) {
                    AppError.SdkTimeout -> ErrorEntity(AppError.SdkConnect)
                    else -> entity
                }
                failed(ErrorTranslator.translate(responseEntity))
            }
            catch (ex: Throwable) {
                failed(ErrorTranslator.translate(ErrorEntity(AppError.AppFailure)))
            }
        }
    }

    /**
     * The same guards apply as in checkConnection. The job is then built in order: initialize,
     * then the text, then a Feed cut, then print(null).
     */
    override fun testPrint(success: () -> Unit, failed: (errorModel: ErrorModel) -> Unit) {
        Log.info()
        GlobalScope.launch {

            val deviceInfo = settingsRepository.deviceInfoEntity
            if (deviceInfo == null) {
                failed(ErrorTranslator.translate(ErrorEntity(AppError.AppSelectPrinter)))
                return@launch
            }
            if (DeviceType.Unknown == deviceInfo.deviceType) {
                failed(ErrorTranslator.translate(ErrorEntity(AppError.AppSelectPrinter)))
                return@launch
            }

            try {
                printRepository.initialize(deviceInfo)
                printRepository.addText("--------------------\nTest Print\n--------------------\nPrint successfully!!\n")
                printRepository.setCutSetting(CutType.Feed)
                printRepository.print(null)
                success()
            }
            catch (entity: ErrorEntity) {
                // The same mapping as in checkConnection: a timeout surfaces as a connect error.
                val responseEntity = when (entity.appError) {
                    AppError.SdkTimeout -> ErrorEntity(AppError.SdkConnect)
                    else -> entity
                }
                failed(ErrorTranslator.translate(responseEntity))
            }
            catch (ex: Throwable) {
                failed(ErrorTranslator.translate(ErrorEntity(AppError.AppFailure)))
            }
        }
    }
}
