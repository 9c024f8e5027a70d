/*
 * Holds the main screen's printer state and exposes the results of connection check, test print
 * and reachability search as LiveData. Each exec method starts work on the injected MainUseCase
 * and posts the outcome through postValue, so it can be called from background threads. Failures
 * store the ErrorModel before posting Failed. findExec needs currentDeviceInfoExec to have run
 * first.
 */
package com.epson.tmassistant.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.epson.tmassistant.domain.usecase.MainUseCase
import com.epson.tmassistant.domain.usecase.translator.DeviceInfoModel
import com.epson.tmassistant.domain.usecase.translator.ErrorModel
import com.epson.tmassistant.utility.Reachability

class MainViewModel: ViewModel() {
    var useCase: MainUseCase? = null
    var connectCondition: CommunicationCondition = CommunicationCondition.DoNothing
    var printingCondition: CommunicationCondition = CommunicationCondition.DoNothing

    private val checkConnectionResult = MutableLiveData<PrinterResult>()
    private val testPrintResult = MutableLiveData<PrinterResult>()
    private val reachabilityResult = MutableLiveData<MainActivity.ReachabilityStatus>()

    /**
     * Drops the use case and cached models so they are not held past the ViewModel's lifetime.
     */
    override fun onCleared() {
        super.onCleared()

        useCase = null
        currentDeviceInfo = null
        errorModel = null
    }

    enum class CommunicationCondition(val rawValue: Int) {
        DoNothing(0), Doing(1), Complete(2),
    }

    enum class PrinterResult(val rawValue: Int) {
        Unknown(0), Success(1), Failed(2),
    }

    private var currentDeviceInfo: DeviceInfoModel? = null
    var errorModel: ErrorModel? = null

    /**
     * Posting Unknown first resets observers before the new result arrives. With a null useCase,
     * Unknown is the only value posted.
     */
    fun checkConnectionExec() {
        checkConnectionResult.postValue(PrinterResult.Unknown)
        useCase?.checkConnection({
            checkConnectionResult.postValue(PrinterResult.Success)
        }, { errorModel ->
            this@MainViewModel.errorModel = errorModel
            checkConnectionResult.postValue(PrinterResult.Failed)
        })
    }
    fun getCheckConnectionExecResult(): LiveData<PrinterResult> {
        return checkConnectionResult
    }

    fun testPrintExec() {
        testPrintResult.postValue(PrinterResult.Unknown)
        useCase?.testPrint({
            testPrintResult.postValue(PrinterResult.Success)
        }, { errorModel ->
            this@MainViewModel.errorModel = errorModel
            testPrintResult.postValue(PrinterResult.Failed)
        })
    }
    fun getTestPrintExecResult(): LiveData<PrinterResult> {
        return testPrintResult
    }

    fun currentDeviceInfoExec(): DeviceInfoModel? {
        currentDeviceInfo = useCase?.currentDeviceInfo
        return currentDeviceInfo
    }

    /**
     * Does nothing and posts no value while currentDeviceInfo is null. It suspends until the
     * Reachability lookup for the cached port type and address completes.
     */
    suspend fun findExec() {
        currentDeviceInfo?.run {
            val result = Reachability.find(portType, address).await()
            if (result) {
                reachabilityResult.postValue(MainActivity.ReachabilityStatus.Found)
            } else {
                reachabilityResult.postValue(MainActivity.ReachabilityStatus.NotFound)
            }
        }
    }

    fun getFindExec(): LiveData<MainActivity.ReachabilityStatus> {
        return reachabilityResult
    }
}
