/*
 * Keeps an in-memory list of printers found during discovery, and lets a UI read entries by
 * position, count them or clear them. startFinding, stopFinding and saveDeviceInfo each launch a
 * coroutine in GlobalScope and return at once, so results arrive later through the find, success
 * or failed callbacks, off the caller's thread. Discovery appends to the list, and a later
 * saveDeviceInfo(pos) takes the entry at that same index, enriches it through the command
 * repository and stores it in settings as the current device. An ErrorEntity is translated as
 * thrown, and any other Throwable is reported as AppFailure.
 */
package com.epson.tmassistant.domain.usecase

import com.epson.tmassistant.data.entity.AppError
import com.epson.tmassistant.data.entity.DeviceInfoEntity
import com.epson.tmassistant.data.entity.ErrorEntity
import com.epson.tmassistant.domain.repository.printer.CommandRepository
import com.epson.tmassistant.domain.repository.printer.DiscoveryRepository
import com.epson.tmassistant.domain.repository.settings.SettingsRepository
import com.epson.tmassistant.domain.usecase.translator.DeviceInfoModel
import com.epson.tmassistant.domain.usecase.translator.DeviceInfoTranslator
import com.epson.tmassistant.domain.usecase.translator.ErrorModel
import com.epson.tmassistant.domain.usecase.translator.ErrorTranslator

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.Collections

class SelectPrinterUseCaseImpl(private val discoveryRepository: DiscoveryRepository,
                               private val commandRepository: CommandRepository,
                               private val settingsRepository: SettingsRepository) : SelectPrinterUseCase {
    /**
     * Synchronized because discovery callbacks add entries from a background coroutine while the
     * UI reads size and items. Positions follow discovery order and are reset only by
     * removeAllDeviceInfoEntities, so any pos passed in must be below getDeviceInfoEntitiesCount()
     * at call time.
     */
    private val deviceInfoEntities: MutableList<DeviceInfoEntity> =
        Collections.synchronizedList(mutableListOf<DeviceInfoEntity>())

    override fun startFinding(find: () -> Unit, failed: (ErrorModel) -> Unit) {
        GlobalScope.launch{
            try {
                // Each found device is appended before find() runs, so inside find the new entry
                // sits at index count minus one.
                discoveryRepository.start { deviceInfoEntity ->
                    deviceInfoEntities.add(deviceInfoEntity)
                    find()
                }
            }
            catch (e: ErrorEntity) {
                failed(ErrorTranslator.translate(e))
            }
            catch (e: Throwable) {
                // Anything that is not an ErrorEntity collapses to a generic AppFailure; the
                // ErrorEntity catch has to stay above this one, or it would never be reached.
                failed(ErrorTranslator.translate(ErrorEntity(AppError.AppFailure)))
            }
        }
    }

    override fun stopFinding(success: () -> Unit, failed: (ErrorModel) -> Unit) {
        GlobalScope.launch {
            try {
                discoveryRepository.stop()
                // success runs only if stop() returns without throwing.
                success()
            }
            catch (e: ErrorEntity) {
                failed(ErrorTranslator.translate(e))
            }
            catch (e: Throwable) {
                failed(ErrorTranslator.translate(ErrorEntity(AppError.AppFailure)))
            }
        }
    }

    override fun saveDeviceInfo(pos: Int, success: () -> Unit, failed: (ErrorModel) -> Unit) {
        GlobalScope.launch {
            try {
                // An out-of-range pos throws IndexOutOfBoundsException here, which reaches failed
                // as AppFailure.
                val deviceInfoEntity = deviceInfoEntities[pos]

                // The returned pair supplies the printer name (first) and the language (second),
                // and the same pair then selects the resolution.
                val result = commandRepository.getAdditionalInformation(deviceInfoEntity)
                deviceInfoEntity.printerName = result.first
                deviceInfoEntity.language = result.second

                deviceInfoEntity.resolution = commandRepository.getResolution(result.first, result.second)

                // Settings are written only after all three lookups succeed. If a later lookup
                // fails, settings stay unchanged, but fields already set on this in-list entity
                // remain modified.
                settingsRepository.deviceInfoEntity = deviceInfoEntity
                success()
            }
            catch (e: ErrorEntity) {
                failed(ErrorTranslator.translate(e))
            }
            catch (e: Throwable) {
                failed(ErrorTranslator.translate(ErrorEntity(AppError.AppFailure)))
            }
        }
    }

    override fun removeAllDeviceInfoEntities() {
        deviceInfoEntities.clear()
    }

    /**
     * Unlike saveDeviceInfo, an out-of-range pos is not caught here and throws to the caller.
     */
    override fun getDeviceInfoModel(pos: Int): DeviceInfoModel {
        val deviceInfoEntity = deviceInfoEntities[pos]
        return DeviceInfoTranslator.translate(deviceInfoEntity)
    }

    override fun getDeviceInfoEntitiesCount(): Int {
        return deviceInfoEntities.size
    }

    override fun getCurrentDeviceInfo(): DeviceInfoModel {
        // With nothing saved, a default entity is translated, so callers always get a model rather
        // than null.
        val deviceInfoEntity = settingsRepository.deviceInfoEntity ?: DeviceInfoEntity()
        return DeviceInfoTranslator.translate(deviceInfoEntity)
    }
}
