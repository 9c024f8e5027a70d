/*
 * Bootstraps the app when the process starts. onCreate builds the settings chain
 * SettingsDataStoreImpl → SettingsRepository → ApplicationUseCaseImpl, keeps the use case in
 * useCase, and runs its startupProcess.
 */
package com.epson.tmassistant

import com.epson.tmassistant.data.datastore.settingsdata.SettingsDataStore
import com.epson.tmassistant.data.datastore.settingsdata.SettingsDataStoreImpl
import com.epson.tmassistant.domain.repository.settings.SettingsRepository
import com.epson.tmassistant.domain.usecase.ApplicationUseCase
import com.epson.tmassistant.domain.usecase.ApplicationUseCaseImpl
import com.epson.tmassistant.utility.AppContext

class Application: android.app.Application() {
    /**
     * lateinit: reading it before onCreate has assigned it throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var useCase: ApplicationUseCase

    override fun onCreate() {
        super.onCreate()
        AppContext(applicationContext)

        val dataStore: SettingsDataStore = SettingsDataStoreImpl()
        val repository = SettingsRepository(dataStore)
        useCase = ApplicationUseCaseImpl(repository)
        useCase.startupProcess()
    }
}
