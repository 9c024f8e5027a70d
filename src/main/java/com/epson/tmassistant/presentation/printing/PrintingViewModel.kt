/*
 * Holds the print-flow state across activity recreation: the use case, the last error model, its
 * dialog flag, and a LiveData of outcomes. printExec passes two callbacks to the use case. Each
 * stores the error data first, then posts Result or Reselect, so observers can read the fields.
 * openExec hands the stored error's code and a built message to the use case.
 */
package com.epson.tmassistant.presentation.printing

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.epson.tmassistant.data.entity.AppState
import com.epson.tmassistant.data.entity.BoolType
import com.epson.tmassistant.domain.usecase.PrintingUseCase
import com.epson.tmassistant.domain.usecase.translator.ErrorModel
import com.epson.tmassistant.presentation.ui.component.MessageDialogFragment

class PrintingViewModel : ViewModel() {
    var state = AppState.Normal
    var isBackKeyCode = false
    private val mutablePrintResult = MutableLiveData<PrintResult>()
    /**
     * Observers get a read-only view; values can only be posted from inside this class.
     */
    val printResult
        get() = mutablePrintResult as LiveData<PrintResult>
    var useCase: PrintingUseCase?= null
    var errorModel: ErrorModel?= null
    var errorDialog: BoolType?= null

    enum class PrintResult(val rawValue: Int) {
        Unknown(0),
        Result(1),
        Reselect(2)
    }

    fun printExec() {
        // postValue lets the callbacks run on any thread. If several posts arrive before the main
        // thread runs, observers receive only the last one.
        useCase?.print({ errorModel: ErrorModel, boolType: BoolType ->
            this.errorModel = errorModel
            this.errorDialog = boolType
            this.mutablePrintResult.postValue(PrintResult.Result) },
                       { errorModel: ErrorModel, boolType: BoolType ->
                           this.errorModel = errorModel
                           this.errorDialog = boolType
                           this.mutablePrintResult.postValue(PrintResult.Reselect) }
        )
    }

    fun openExec() {
        useCase?.let {
            val fragment = MessageDialogFragment.newInstance()
            // Without an error model or a code, open is not called. The message argument is
            // evaluated only after that check passes.
            it.open(errorModel?.code ?: return,
                    fragment.makeErrorMessage(errorModel!!))
        }
    }
}
