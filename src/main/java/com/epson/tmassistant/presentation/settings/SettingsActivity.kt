/*
 * Hosts a PreferenceFragmentCompat whose preferences come from R.xml.settings_preferences. They
 * read and write through a PreferenceDataStore backed by SettingsRepository rather than through
 * SharedPreferences.
 */
package com.epson.tmassistant.presentation.settings

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceDataStore
import androidx.preference.PreferenceFragmentCompat

import com.epson.tmassistant.data.datastore.settingsdata.SettingsDataStoreImpl
import com.epson.tmassistant.domain.repository.settings.SettingsRepository
import com.epson.tmassistant.presentation.R
import com.epson.tmassistant.presentation.databinding.ActivitySettingsBinding

/**
 * The print service's settings screen, opened by the print framework: the cut option that
 * PrintingService puts into each job.
 */
class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        // A recreated activity gets its fragment back from the fragment manager, so adding it
        // again would put a second copy in the container.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.settings_container, SettingsFragment()).commit()
        }
    }

    class SettingsFragment : PreferenceFragmentCompat() {
        override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
            // The screen's one preference, the cut option, is kept as SettingsRepository.cutMode.
            preferenceManager.preferenceDataStore = object : PreferenceDataStore() {
                // One repository per data store, created when the fragment builds its preferences.
                private val settings = SettingsRepository(SettingsDataStoreImpl())

                // Ignores key and defValue, so every string preference on the screen reads the cut
                // mode.
                override fun getString(key: String?, defValue: String?) = settings.cutMode

                override fun putString(key: String?, value: String?) {
                    // A null value returns before assigning, so the stored cut mode stays as it
                    // was.
                    settings.cutMode = value ?: return
                }
            }
            // The data store is set before inflating so that the preferences bind to it rather
            // than to SharedPreferences.
            setPreferencesFromResource(R.xml.settings_preferences, rootKey)
        }
    }
}
