/*
 * Applies the stored log and BLE settings to process-wide state and saves an incoming URL.
 */
package com.epson.tmassistant.domain.usecase

import android.net.Uri

import com.epson.tmassistant.domain.repository.settings.SettingsRepository
import com.epson.tmassistant.utility.BleState
import com.epson.tmassistant.utility.Log

class ApplicationUseCaseImpl(private val settingsRepository: SettingsRepository) : ApplicationUseCase {

    /**
     * Logging is set up before any Log.info call, so the version lines follow the stored setting.
     * The versions are then rewritten from the bundle, so the stored values match what is
     * installed.
     */
    override fun startupProcess() {
        val enable = settingsRepository.logEnable

        Log.setLogRedirection(enable)
        Log.enable = enable

        val ble = settingsRepository.isBleEnable
        BleState.isBleEnable = ble

        settingsRepository.applicationVersion = settingsRepository.bundleApplicationVersion
        Log.info(settingsRepository.applicationVersion)
        settingsRepository.queryVersion = settingsRepository.bundleQueryVersion
        Log.info(settingsRepository.queryVersion)
    }

    override fun saveURL(receiveURL: Uri)
    {
        settingsRepository.receiveURL = receiveURL
    }
}
