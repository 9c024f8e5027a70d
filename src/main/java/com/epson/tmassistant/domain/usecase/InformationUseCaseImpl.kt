/*
 * Reads versions and switches from SettingsRepository. The setters also push each change into
 * process-wide state.
 */
package com.epson.tmassistant.domain.usecase

import com.epson.tmassistant.domain.repository.settings.SettingsRepository
import com.epson.tmassistant.utility.BleState
import com.epson.tmassistant.utility.Log

class InformationUseCaseImpl(private val settingsRepository: SettingsRepository) : InformationUseCase {

    override val applicationVersion: String
        get() = settingsRepository.applicationVersion

    override val queryVersion : String
    get() = settingsRepository.queryVersion

    /**
     * The setter persists first and then configures Log, so the change applies at once without
     * waiting for startupProcess. The versions are logged only after Log.enable is true, so they
     * appear.
     */
    override var logEnable: Boolean
        get() = settingsRepository.logEnable
        set(value) {
            settingsRepository.logEnable = value
            Log.setLogRedirection(value)
            Log.enable = value

            if (value) {
                Log.info(settingsRepository.applicationVersion)
                Log.info(settingsRepository.queryVersion)
            }
        }

    /**
     * Mirrors the value into BleState, as startupProcess does at launch.
     */
    override var isBleEnable: Boolean
        get() = settingsRepository.isBleEnable
        set(value) {
            settingsRepository.isBleEnable = value
            BleState.isBleEnable = value
        }
}
