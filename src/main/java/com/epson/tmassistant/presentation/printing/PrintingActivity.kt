/*
 * Runs the print flow for an incoming request and closes its own task when the flow ends. A
 * retained PrintingViewModel is paired with a PrintingObserver, which creates the use case and
 * starts printing. This activity then reacts to the results posted to printResult. It saves the
 * intent's URL and, depending on the result, shows an error dialog, offers printer reselection, or
 * finishes. The global State.state and viewModel.state are kept in step: Printing while a job
 * runs, Normal after closing or when reselection is chosen.
 */
package com.epson.tmassistant.presentation.printing

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.epson.tmassistant.Application
import com.epson.tmassistant.data.entity.AppState
import com.epson.tmassistant.data.entity.BoolType
import com.epson.tmassistant.domain.usecase.translator.ErrorModel
import com.epson.tmassistant.presentation.R
import com.epson.tmassistant.presentation.selectprinter.SelectPrinterActivity
import com.epson.tmassistant.presentation.ui.component.MessageDialogFragment
import com.epson.tmassistant.utility.Log
import com.epson.tmassistant.utility.State

class PrintingActivity : AppCompatActivity(), LifecycleOwner {
    private var viewModel: PrintingViewModel? = null
    private var printingObserver: PrintingObserver? = null
    private var progressFinding: ProgressBar? = null

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is only recorded and super is not called for it. onDestroy later uses
            // the flag to tell a back-driven destroy from any other.
            viewModel?.isBackKeyCode = true
        } else {
            return super.onKeyDown(keyCode, event)
        }
        return false
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(PrintingViewModel::class.java)
        // The observer's ON_CREATE handler builds the use case and starts printing only if the
        // view model has none yet.
        printingObserver = PrintingObserver(viewModel!!)
        lifecycle.addObserver(printingObserver!!)
        val currentState = State.state
        // A second launch while another print flow is active is rejected. Example: State.state is
        // Printing from an earlier instance and this view model is fresh (Normal), so the task is
        // finished and the observer removed before it can print. A recreated activity that reuses
        // a view model left in Printing passes.
        if (currentState != AppState.Normal &&  viewModel?.state == AppState.Normal) {
            finishAndRemoveTask()
            lifecycle.removeObserver(printingObserver!!)
            return
        }
        State.state = AppState.Printing
        // Only a launch with intent data saves a URL; without it this step is skipped.
        intent.data?.let {
            (applicationContext as Application).useCase.saveURL(it)
        }
        progressFinding = findViewById(R.id.CP_Prg_Finding)
        setContentView(R.layout.activity_printing)
        registerObserver()
    }

    override fun onStart() {
        super.onStart()
        Log.info()
    }

    override fun onDestroy() {
        super.onDestroy()
        removeObserver()
        // If the activity is destroyed mid-print for a reason other than back, the view model is
        // marked Printing. That lets a recreated instance that reuses it pass the check in
        // onCreate.
        if (State.state == AppState.Printing && !viewModel?.isBackKeyCode!!) {
            viewModel?.state = AppState.Printing
        }
        lifecycle.removeObserver(printingObserver!!)
    }

    private fun registerObserver() {
        viewModel?.printResult?.observe(this, Observer {
            when (it) {
                PrintingViewModel.PrintResult.Result -> {
                    // The handler does nothing unless the callback has stored both the error model
                    // and the dialog flag.
                    val errorModel = viewModel?.errorModel ?: return@Observer
                    val errorDialog = viewModel?.errorDialog ?: return@Observer
                    this.printResult(errorModel,
                            errorDialog)
                }
                PrintingViewModel.PrintResult.Reselect -> {
                    val alert = MessageDialogFragment()
                    val resources = resources
                    val title = resources.getString(R.string.PRN_Msg_Disconnect)
                    val message = resources.getString(R.string.PRN_Msg_SelectPrinter)
                    // Yes resets both states to Normal and opens printer selection. When that
                    // screen returns, onActivityResult sets Printing again and reprints.
                    alert.onYesClickListener = DialogInterface.OnClickListener { _, _ ->
                        State.state = AppState.Normal
                        viewModel?.state = AppState.Normal
                        startActivityForResult(Intent(applicationContext,
                                SelectPrinterActivity::class.java), 0)
                    }
                    // No is handled like a normal result: the stored error is shown or the screen
                    // closes.
                    alert.onNoClickListener = DialogInterface.OnClickListener { _, _ ->
                        val errorModel = viewModel?.errorModel ?: return@OnClickListener
                        val errorDialog = viewModel?.errorDialog ?: return@OnClickListener
                        printResult(errorModel, errorDialog)
                    }
                    alert.showTwoButtonAlert(supportFragmentManager, title, message)
                }
                PrintingViewModel.PrintResult.Unknown -> {}
            }
        })
    }

    private fun removeObserver() {
        // This removes every observer this activity registered on printResult.
        viewModel?.printResult?.removeObservers(this)
    }

    private fun printResult(errorModel: ErrorModel, errorDialog: BoolType) {
        // When errorDialog is Yes, the error alert is shown and closing waits for its button;
        // otherwise the flow closes at once.
        if (errorDialog == BoolType.Yes) {
            val errorDialog = MessageDialogFragment()
            errorDialog.onYesClickListener = DialogInterface.OnClickListener { _, _ -> closing() }
            errorDialog.showOneButtonErrorAlert(errorModel, supportFragmentManager)
        } else {
            closing()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The request and result codes are ignored, so any return from printer selection restarts
        // printing.
        State.state = AppState.Printing
        viewModel?.state = AppState.Printing
        viewModel?.printExec()
    }

    private fun closing() {
        // openExec needs errorModel, which is still set at this point, to pass its code and
        // message. Only after that are the states reset and the task removed.
        viewModel?.openExec()
        State.state = AppState.Normal
        viewModel?.state = AppState.Normal
        finishAndRemoveTask()
    }
}
