/*
 * Keeps the information screen's use case across configuration changes and exposes its version
 * strings plus the logging and BLE flags as pass-through properties. Each getter reads the use
 * case and returns null when none is set, and the flag setters ignore null.
 */
package com.epson.tmassistant.presentation.information

import androidx.lifecycle.ViewModel
import com.epson.tmassistant.domain.usecase.InformationUseCase

class InformationViewModel(
    var useCase: InformationUseCase? = null
): ViewModel(){

    /**
     * The getter always reads the use case, so a value stored in the backing field, for example in
     * onCleared, is never returned.
     */
    var  applicationVersion: String? = null
        get() = useCase?.applicationVersion
    var  queryVersion: String? = null
        get() = useCase?.queryVersion

    var logEnable: Boolean?
        get() = useCase?.logEnable
        set(value) {
            // A null value is ignored, so assigning null never reaches the use case.
            value?.let {
                useCase?.logEnable = it
            }

        }
    var isBleEnable: Boolean?
        get() = useCase?.isBleEnable
        set(value) {
            value?.let {
                useCase?.isBleEnable = it
            }
        }

    /**
     * Drops the use case. The nulls assigned afterwards cannot reach it, because the getters read
     * the use case and the flag setters skip null.
     */
    override fun onCleared() {
        super.onCleared()
        this.useCase = null
        this.applicationVersion = null
        this.queryVersion = null
        this.logEnable = null
        this.isBleEnable = null
    }
}
