/*
 * Shows the printers found by discovery and lets the user pick one, running discovery only while
 * the screen is visible. The view model is scoped to the hosting activity, so the use case and
 * list adapter installed in it outlive each fragment view. Discovery and save results arrive
 * through observed live data. A Find result copies new device models into the adapter. A tap on a
 * row starts a save: success closes the activity, and failure shows an error and restarts
 * discovery. Discovery stops on pause; on resume the stored entries are shown again, or discovery
 * restarts if there are none.
 */
package com.epson.tmassistant.presentation.selectprinter

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.epson.tmassistant.data.datastore.printerdata.CommandDataStoreImpl
import com.epson.tmassistant.data.datastore.printerdata.DiscoveryDataStoreImpl
import com.epson.tmassistant.data.datastore.settingsdata.SettingsDataStoreImpl
import com.epson.tmassistant.domain.repository.printer.CommandRepository
import com.epson.tmassistant.domain.repository.printer.DiscoveryRepository
import com.epson.tmassistant.domain.repository.settings.SettingsRepository
import com.epson.tmassistant.domain.usecase.SelectPrinterUseCase
import com.epson.tmassistant.domain.usecase.SelectPrinterUseCaseImpl
import com.epson.tmassistant.domain.usecase.translator.DeviceInfoModel
import com.epson.tmassistant.presentation.R
import com.epson.tmassistant.presentation.ui.component.CustomProgressDialog
import com.epson.tmassistant.presentation.ui.component.MessageDialogFragment
import com.epson.tmassistant.utility.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

class SelectPrinterFragment : Fragment() {

    companion object {
        /**
         * Delay in milliseconds between a discovery start and showing the connection hint text;
         * converted to Long for delay.
         */
        private const val WAIT_CONNECTION_VISIBLE_TIME = 5000

        fun newInstance(): SelectPrinterFragment {
            return SelectPrinterFragment()
        }
    }

    /**
     * Pending timer that reveals the connection hint; each startFindPrinter cancels it and
     * replaces it, so only the latest start's timer can show the hint.
     */
    private var connectJob: Job? = null
    /**
     * Held for 3000 ms after each accepted re-find tap, so taps within that window are dropped.
     */
    internal val repeatLock = Mutex()
    internal var viewModel: SelectPrinterViewModel? = null
    internal var adapter: SelectPrinterAdapter? = null
    private var progressSelecting: CustomProgressDialog? = null

    /**
     * Passed only to an adapter created while the view model has none; a reused adapter keeps the
     * list it was built with.
     */
    private val deviceInfoList: MutableList<DeviceInfoModel> = ArrayList()
    private var progressFinding: ProgressBar? = null
    private var confirmConnectionText: TextView? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Log.info()
        // Scoping to the activity shares this view model, and the use case and adapter stored in
        // it, across fragment instances.
        viewModel = activity!!.let {
            ViewModelProviders.of(it).get(SelectPrinterViewModel::class.java)
        }
        // The use case is built once per view model; later views find it already set.
        if (viewModel?.useCase == null) {
            val spuc: SelectPrinterUseCase = SelectPrinterUseCaseImpl(
                DiscoveryRepository(DiscoveryDataStoreImpl()),
                CommandRepository(CommandDataStoreImpl()),
                SettingsRepository(SettingsDataStoreImpl())
            )
            viewModel?.useCase = spuc
        }
        val view = inflater.inflate(R.layout.fragment_select_printer, container, false)
        val listView = view?.findViewById<ListView>(R.id.CP_List_Printer)
        // The adapter is reused from the view model when present, so rows survive view recreation.
        adapter = viewModel?.selectPrinterAdapter
        if (adapter == null) {
            activity?.let {
                adapter = SelectPrinterAdapter(it, deviceInfoList, viewModel)
            }
            viewModel?.selectPrinterAdapter = adapter
        }
        listView?.adapter = adapter
        progressFinding = view?.findViewById(R.id.CP_Prg_Finding)
        listView?.setOnItemClickListener { _, _, i, _ ->
            selectPrinter(i)
        }
        confirmConnectionText = view?.findViewById(R.id.CP_Lbl_FindInfo)
        val refindPrinterButton = view?.findViewById<Button>(R.id.CP_Btn_ReFind)
        refindPrinterButton?.setOnClickListener {
            if (!repeatLock.tryLock()) {
                return@setOnClickListener
            }
            // The UI reset runs as a child on Main, while this outer coroutine waits and unlocks.
            // The unlock therefore comes about 3 s after the tap, whenever the UI block finishes.
            GlobalScope.launch {
                launch(Dispatchers.Main) {
                    adapter?.clear()
                    adapter?.notifyDataSetChanged()
                    showFindProgressView(true)
                    // Stopping before starting lets startFindPrinter clear the stored entries and
                    // restart the hint timer on a fresh run.
                    stopFindPrinter()
                    startFindPrinter()
                }
                // Keep the lock held for a while so repeated taps are ignored
                delay(3000L)
                repeatLock.unlock()
            }
        }
        registerObserver()
        // Forced non-null; the permission dialog appears on every new view until
        // onRequestPermissionsResultCallback clears the flag.
        if (viewModel?.needsViewPermission!!) {
            val messageDialogFragment = MessageDialogFragment.newInstance()
            activity?.let {
                messageDialogFragment.runtimePermissionUtils(it)
            }
        }
        return view
    }

    fun onRequestPermissionsResultCallback() {
        viewModel?.needsViewPermission = false
    }

    override fun onResume() {
        super.onResume()
        showFindProgressView(true)
        // A positive count means entries from an earlier discovery remain. onPause emptied the
        // adapter, so with a count of 3 showPrinterList adds indices 0, 1 and 2 instead of
        // restarting discovery.
        val entitiesCount = viewModel?.deviceInfoEntitiesCountExec()
        entitiesCount?.let {
            if (0 < it) {
                showPrinterList()
            } else {
                startFindPrinter()
            }
            // A save still pending across pause had its dialog dismissed in onPause, so it is
            // shown again here.
            if (viewModel?.saveCondition == SelectPrinterViewModel.SaveCondition.Doing)
                showIndicator(true)
        }
    }

    override fun onPause() {
        super.onPause()
        // saveCondition stays Doing, so onResume and the save observer still treat the save as
        // pending.
        if (viewModel?.saveCondition == SelectPrinterViewModel.SaveCondition.Doing)
            showIndicator(false)
        stopFindPrinter()
        adapter?.clear()
        adapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        removeObserver()
    }

    private fun registerObserver() {
        // Observers are bound to the activity's lifecycle, not the fragment's; removeObserver in
        // onDestroy detaches them.
        viewModel?.startFindingResult?.observe(activity!!, Observer { result ->
            when (result) {
                SelectPrinterViewModel.StartFindingResult.Find -> {
                    showPrinterList()
                }
                else -> {}
            }
        })
        // Stop results are observed but cause no action.
        viewModel?.stopFindingResult?.observe(activity!!, Observer { result ->
            when (result) {
                else -> {}
            }
        })
        viewModel?.saveDeviceInfoResult?.observe(activity!!, Observer { result ->
            if (viewModel?.saveCondition != SelectPrinterViewModel.SaveCondition.Doing) {
                return@Observer
            }
            when (result) {
                SelectPrinterViewModel.SaveInfoResult.Success -> {
                    showIndicator(false)
                    viewModel?.saveCondition = SelectPrinterViewModel.SaveCondition.Complete
                    showFindProgressView(false)
                    // Success ends the selection screen by finishing the host activity.
                    activity?.finish()
                }
                // Failure shows the error only when errorModel is set, then marks the save
                // complete and empties the list. It then restarts discovery so the user can pick
                // again.
                SelectPrinterViewModel.SaveInfoResult.Failed -> {
                    val messageDialogFragment = MessageDialogFragment.newInstance()
                    showIndicator(false)
                    val model = viewModel?.errorModel
                    model?.let {data ->
                        messageDialogFragment.onYesClickListener = DialogInterface.OnClickListener { _, _ ->

                        }
                        fragmentManager?.let {
                            messageDialogFragment.showOneButtonErrorAlert(data, it)
                        }
                    }
                    viewModel?.saveCondition = SelectPrinterViewModel.SaveCondition.Complete
                    adapter?.clear()
                    adapter?.notifyDataSetChanged()
                    stopFindPrinter()
                    startFindPrinter()
                }
                else -> {}
            }
        })
    }

    private fun removeObserver() {
        viewModel?.startFindingResult?.removeObservers(activity!!)
        viewModel?.stopFindingResult?.removeObservers(activity!!)
        viewModel?.saveDeviceInfoResult?.removeObservers(activity!!)
    }

    internal fun showFindProgressView(enable: Boolean) {
        if (enable) {
            progressFinding?.visibility = View.VISIBLE
        } else {
            progressFinding?.visibility = View.GONE
        }
    }

    private fun showConnectionView(enable: Boolean) {
        if (enable) {
            confirmConnectionText?.visibility = View.VISIBLE
        } else {
            confirmConnectionText?.visibility = View.GONE
        }
    }

    /**
     * Each enable builds a new non-cancelable dialog; disable dismisses it and drops the
     * reference.
     */
    private fun showIndicator(enable: Boolean) {
        if (enable) {
            activity?.let {
                progressSelecting = CustomProgressDialog(it)
            }
            progressSelecting?.setCancelable(false)
            progressSelecting?.show()
        } else {
            progressSelecting?.dismiss()
            progressSelecting = null
        }
    }

    /**
     * Order matters: cancel the old hint timer, hide the hint, clear stored entries, then start
     * discovery. The hint then appears 5000 ms after the start unless another start cancels it
     * first.
     */
    internal fun startFindPrinter() {
        connectJob?.cancel()
        showConnectionView(false)
        viewModel?.removeAllDeviceInfoEntitiesExec()
        viewModel?.startFindingExec()
        connectJob = GlobalScope.launch(Dispatchers.Main) {
            delay(WAIT_CONNECTION_VISIBLE_TIME.toLong())
            showConnectionView(true)
            connectJob = null
        }
    }

    internal fun stopFindPrinter() {
        viewModel?.stopFindingExec()
    }

    /**
     * saveCondition is set to Doing before the save is requested, because the save observer
     * discards results in any other state.
     */
    private fun selectPrinter(position: Int) {
        stopFindPrinter()
        showIndicator(true)
        viewModel?.saveCondition = SelectPrinterViewModel.SaveCondition.Doing
        viewModel?.saveDeviceInfoExec(position)
    }

    /**
     * Only entries past the adapter's current count are added. With 2 rows and a count of 5,
     * indices 2, 3 and 4 are fetched; a count of 2 or less adds nothing. Runs on Main because it
     * changes the adapter.
     */
    private fun showPrinterList() {
        GlobalScope.launch(Dispatchers.Main) {
            viewModel?.deviceInfoEntitiesCountExec()?.let { range ->
                adapter?.let { adapter ->
                    (adapter.count until range).asSequence().map { index ->
                        viewModel?.getDeviceInfoModelExec(index)
                    }.forEach { model ->
                        this@SelectPrinterFragment.adapter?.add(model)
                    }
                }
            }
        }
    }
}
