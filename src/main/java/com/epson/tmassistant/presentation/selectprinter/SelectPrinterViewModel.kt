/*
 * Holds the printer-selection screen's state across configuration changes and forwards requests to
 * a SelectPrinterUseCase, which the caller must assign first. Until then, and after onCleared,
 * every Exec method does nothing or returns null. Results of finding, stopping and saving come
 * back through use-case callbacks and are published as LiveData with postValue, which delivers
 * them to observers on the main thread. A failed save stores its ErrorModel before posting Failed,
 * so an observer can read errorModel as soon as it sees Failed.
 */
package com.epson.tmassistant.presentation.selectprinter

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.epson.tmassistant.domain.usecase.SelectPrinterUseCase
import com.epson.tmassistant.domain.usecase.translator.DeviceInfoModel
import com.epson.tmassistant.domain.usecase.translator.ErrorModel

class SelectPrinterViewModel: ViewModel() {

    enum class StartFindingResult(val rawValue: Int) {
        Unknown(0),
        /* Find the printer. */
        Find(1),
        /* Failed to find the printer. */
        Failed(2)
    }

    enum class StopFindingResult(val rawValue: Int) {
        Unknown(0),
        /* Stopped finding the printer. */
        Success(1),
        /* Failed to stop finding the printer. */
        Failed(2)
    }

    enum class SaveInfoResult(val rawValue: Int) {
        Unknown(0),
        /* Saved the device info. */
        Success(1),
        /* Failed to save the device info. */
        Failed(2)
    }

    /**
     * Save progress as tracked by callers: it starts at DoNothing and is never changed inside this
     * class.
     */
    enum class SaveCondition(val rawValue: Int) {
        DoNothing(0),
        Doing(1),
        Complete(2)
    }

    /**
     * Each private mutable holder sits behind a read-only LiveData view, so only this class can
     * publish results.
     */
    private val _startFindingResult = MutableLiveData<StartFindingResult>()
    val startFindingResult: LiveData<StartFindingResult>
        get() = _startFindingResult

    private val _stopFindingResult = MutableLiveData<StopFindingResult>()
    val stopFindingResult: LiveData<StopFindingResult>
        get() = _stopFindingResult

    private val _saveInfoResult = MutableLiveData<SaveInfoResult>()
    val saveDeviceInfoResult: LiveData<SaveInfoResult>
        get() = _saveInfoResult

    /**
     * Holds the last save error; a later success leaves it in place, and only the next failed save
     * overwrites it.
     */
    var errorModel: ErrorModel? = null

    var useCase: SelectPrinterUseCase? = null

    var selectPrinterAdapter: SelectPrinterAdapter? = null

    var needsViewPermission: Boolean = true

    var saveCondition: SaveCondition = SaveCondition.DoNothing

    /**
     * Drops the use case and adapter so the cleared ViewModel keeps no reference to them; any Exec
     * call after this does nothing or returns null.
     */
    override fun onCleared() {
        super.onCleared()
        this.useCase = null
        this.selectPrinterAdapter = null
    }

    /**
     * The error from a failed search is not kept; only Failed is posted.
     */
    fun startFindingExec() {
        useCase?.startFinding(
                { _startFindingResult.postValue(StartFindingResult.Find) },
                { error -> _startFindingResult.postValue(StartFindingResult.Failed) }
        )
    }

    fun stopFindingExec() {
        useCase?.stopFinding(
                { _stopFindingResult.postValue(StopFindingResult.Success) },
                { _stopFindingResult.postValue(StopFindingResult.Failed) }
        )
    }

    fun saveDeviceInfoExec(position: Int) {
        // Drops the last save's result, so an observer registered during this save does not get it.
        _saveInfoResult.value = SaveInfoResult.Unknown
        // Setting value directly requires the main thread, so this method must be called from it,
        // while the callbacks below may run on any thread because they use postValue.
        useCase?.saveDeviceInfo(
                position,
                { _saveInfoResult.postValue(SaveInfoResult.Success) },
                { error -> errorModel = error; _saveInfoResult.postValue(SaveInfoResult.Failed) }
        )
    }

    fun removeAllDeviceInfoEntitiesExec() {
        useCase?.removeAllDeviceInfoEntities()
    }

    /**
     * Returns null when no use case is set, and otherwise whatever the use case gives for pos.
     */
    fun getDeviceInfoModelExec(pos: Int): DeviceInfoModel? {
        return useCase?.getDeviceInfoModel(pos)
    }

    /**
     * Returns null rather than 0 when no use case is set, so callers must handle the two cases
     * apart.
     */
    fun deviceInfoEntitiesCountExec(): Int? {
        return useCase?.getDeviceInfoEntitiesCount()
    }

    fun currentDeviceInfoExec(): DeviceInfoModel? {
        return useCase?.getCurrentDeviceInfo()
    }

}
