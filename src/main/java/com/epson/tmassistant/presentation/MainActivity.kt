/*
 * Runs the home screen, which shows the selected printer, checks whether it can be reached, and
 * lets the user choose a printer, run a communication check and then a test print. On each resume
 * the stored printer is read through MainViewModel and a background reachability search starts.
 * The ViewModel's find LiveData later returns the status, and the header panel and menu are then
 * rebuilt. Menu taps go through doAction, and check and test-print results come back through two
 * more observers gated by the ViewModel's connectCondition and printingCondition (DoNothing,
 * Doing, Complete). Those conditions live in the ViewModel, so the indicator and result dialogs
 * can be restored after the activity is recreated.
 */
package com.epson.tmassistant.presentation

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.View.inflate
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.epson.tmassistant.data.datastore.printerdata.PrintDataStoreImpl
import com.epson.tmassistant.data.datastore.settingsdata.SettingsDataStoreImpl
import com.epson.tmassistant.data.entity.PortType
import com.epson.tmassistant.domain.repository.printer.PrintRepository
import com.epson.tmassistant.domain.repository.settings.SettingsRepository
import com.epson.tmassistant.domain.usecase.MainUseCaseImpl
import com.epson.tmassistant.domain.usecase.translator.DeviceInfoModel
import com.epson.tmassistant.presentation.MainViewModel.CommunicationCondition
import com.epson.tmassistant.presentation.MainViewModel.PrinterResult
import com.epson.tmassistant.presentation.information.InformationActivity
import com.epson.tmassistant.presentation.selectprinter.SelectPrinterActivity
import com.epson.tmassistant.presentation.ui.component.CustomProgressDialog
import com.epson.tmassistant.presentation.ui.component.MenuItem
import com.epson.tmassistant.presentation.ui.component.MessageDialogFragment
import com.epson.tmassistant.utility.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MainActivity : AppCompatActivity(), LifecycleOwner {
    /**
     * Action IDs given to doAction; ActionInitialize is the fallback when a tapped row carries no
     * MenuItem, and the click listener turns it into a re-search.
     */
    companion object {
        // メニュー遷移先定義
        const val ActionInitialize = -1
        const val ActionCallSelectPrinter = 0
        const val ActionCallCheckConnection = 1
        const val ActionCallRefinding = 2
    }

    /** ReachabilityStatus プリンタ到達状況 */
    enum class ReachabilityStatus(val rawValue: Int) {
        Unknown(0),
        Searching(1),
        Found(2),
        NotFound(3)
    }

    /**
     * Backing data for MainMenuAdapter, which reads it directly; initMenuList clears and refills
     * it before setting a new adapter.
     */
    private var mainMenuList: ArrayList<MenuItem> = ArrayList()

    private var listView: ListView? = null
    private var infoListView: View? = null
    private var viewModel: MainViewModel? = null
    private var progressDialog: CustomProgressDialog? = null

    /**
     * Written on the main thread by updateReachability and the find observer, and polled by the
     * background loop in callSelectPrinter; while it is Searching, both result observers retry
     * instead of reporting.
     */
    private var reachabilityStatus: ReachabilityStatus = ReachabilityStatus.Unknown // プリンタ到達状況
    /**
     * Replaced from settings on each resume; updateTopView sets its isReachable and isSearching
     * flags in place, and each new MainMenuAdapter receives it to decide which rows are enabled.
     */
    private var currentDeviceInfo: DeviceInfoModel = DeviceInfoModel()  // 現在のデバイス情報

    /**
     * Extra header row, shown below the printer panel only when the selected printer was not
     * found; it is added with null data, so tapping it resolves to ActionInitialize and then to a
     * re-search.
     */
    private lateinit var searchBtn: View

    /**
     * Back moves the whole task to the background so the home screen stays alive; the event is
     * still passed to the superclass.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 戻るキーでタスクをバックグラウンドへ移動
            moveTaskToBack(true)
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // ViewModelProviders returns the same MainViewModel across configuration changes, so the
        // conditions and the use case survive recreation.
        viewModel = ViewModelProviders.of(this).get(MainViewModel::class.java)

        // xml 定義からViewを作成
        val view = inflate(this, R.layout.activity_main, null)

        listView = view.findViewById(R.id.main_list_menu)

        // ヘッダ（プリンタ選択）
        infoListView = inflate(this, R.layout.home_top, null)
        // The printer panel is the first header, so list position 0 always opens printer selection
        // in the click listener.
        listView?.addHeaderView(infoListView, null, true)

        searchBtn = inflate(this, R.layout.listitem_button_search, null)

        // DIパターン
        when (viewModel?.useCase) {
            // The use case is assigned only while the ViewModel has none, so a recreated activity
            // reuses the one the surviving ViewModel already holds.
            null -> viewModel?.useCase =
                MainUseCaseImpl(PrintRepository(PrintDataStoreImpl()), SettingsRepository(
                    SettingsDataStoreImpl()
                )
                )
        }

        setContentView(view)
        // Registered once per instance; removeObserver in onDestroy undoes it for the same
        // LifecycleOwner.
        registerObserver()
    }

    override fun onStart() {
        super.onStart()

        Log.info()
    }

    override fun onResume() {
        super.onResume()

        // 設定値から現在の接続プリンタ情報を取得
        viewModel?.currentDeviceInfoExec()?.let {
            currentDeviceInfo = it
        }

        initInformationButton()   // 「プリンタ情報」ボタンの設定
        // Must run after the device info is refreshed, because it checks portType to decide
        // whether to search.
        updateReachability()
    }

    override fun onDestroy() {
        super.onDestroy()

        removeObserver()

        // Dismisses the progress dialog so it does not outlive this instance; while the ViewModel
        // still reports Doing, registerObserver shows a new one in the recreated activity.
        if (viewModel?.connectCondition == MainViewModel.CommunicationCondition.Doing ||
            viewModel?.printingCondition == MainViewModel.CommunicationCondition.Doing) {
            showIndicator(false) // インジケータ解除
        }
    }

    /** ViewModelのLiveDataの更新処理を登録 */
    private fun registerObserver() {
        // 通信確認の結果を監視開始
        viewModel?.getCheckConnectionExecResult()?.observe(this, Observer { result ->
            if (result == null) run {
                return@Observer
            }
            // Results are handled only while a check is Doing, and Unknown is ignored. Example:
            // the user taps the check while the search is still Searching, so the first result
            // triggers checkConnectionExec again. The indicator stays up until a result arrives
            // after the search has ended.
            if (viewModel?.connectCondition == CommunicationCondition.Doing && result != PrinterResult.Unknown) {
                if (reachabilityStatus == ReachabilityStatus.Searching) {
                    // 検索中は通信確認をリトライ
                    viewModel?.checkConnectionExec()
                    return@Observer
                }
                showIndicator(false)
                viewModel?.connectCondition = CommunicationCondition.Complete
                showResult(result)
            } else if (viewModel?.connectCondition == CommunicationCondition.Complete) {
                // Complete means the result was handled but its dialog not yet answered; LiveData
                // gives its stored value to a newly registered observer, so after recreation the
                // dialog is shown again.
                showResult(result)
            }
        })

        // テスト印刷の結果を監視開始
        viewModel?.getTestPrintExecResult()?.observe(this, Observer { result ->
            if (result == null) run {
                return@Observer
            }
            // Same gating as the check observer: while Searching, the test print is run again
            // instead of reporting.
            if (viewModel?.printingCondition == CommunicationCondition.Doing && result != PrinterResult.Unknown) {
                if (reachabilityStatus == ReachabilityStatus.Searching) {
                    // 検索中はテスト印字の結果を表示せずリトライ
                    viewModel?.testPrintExec()
                    return@Observer
                }
                showIndicator(false)
                viewModel?.printingCondition = CommunicationCondition.Complete
                showTestPrintResult(result)
            } else if (viewModel?.printingCondition == CommunicationCondition.Complete) {
                // Shows the stored test-print result again to a recreated activity, until its
                // dialog resets the condition to DoNothing.
                showTestPrintResult(result)
            }
        })

        // Restores the progress indicator for work that was still running when the previous
        // instance was destroyed.
        if (viewModel?.connectCondition == CommunicationCondition.Doing) {
            showIndicator(true)
        }
        if (viewModel?.printingCondition == CommunicationCondition.Doing) {
            showIndicator(true)
        }

        // プリンタの到達可能性検索結果を監視
        viewModel?.getFindExec()?.observe(this, Observer { status ->
            if (status == null) run {
                return@Observer
            }
            // Every status, Searching included, rebuilds the header and menu; dismissing the
            // indicator here also ends the wait that callSelectPrinter shows.
            reachabilityStatus = status
            updateTopView()
            initMenuList()
            showIndicator(false)
        })
    }

    /** ViewModelのLiveDataの更新処理を削除 */
    private fun removeObserver() {
        // 通信確認の結果の監視を解除
        viewModel?.getCheckConnectionExecResult()?.removeObservers(this@MainActivity)

        // テスト印刷の結果の監視を解除
        viewModel?.getTestPrintExecResult()?.removeObservers(this@MainActivity)

        // プリンタの到達可能性検索結果の監視を解除
        viewModel?.getFindExec()?.removeObservers(this@MainActivity)
    }

    /** ListViewにメニューを設定 */
    private fun initMenuList() {
        // Cleared first so that repeated calls from resume, searches and dialogs keep a single
        // menu entry.
        mainMenuList.clear()

        val item = MenuItem().also { f ->
            f.iconId = R.drawable.icon_easy_choice
            f.textId = R.string.MAIN_Btn_TestCommunication
            f.actionId = ActionCallCheckConnection
        }

        mainMenuList.add(item)

        // Positions count the headers: 0 is the printer panel, 1 is the search button when it is
        // present, and the menu rows follow. Header rows carry no MenuItem, so a header other than
        // position 0 falls back to ActionInitialize and becomes a re-search.
        listView?.onItemClickListener = AdapterView.OnItemClickListener { adapterView, _, i, _ ->
            // メニュー毎の処理を実行
            val actionId =
                (adapterView.adapter.getItem(i) as MenuItem?)?.actionId ?: ActionInitialize
            when (adapterView.id) {
                R.id.main_list_menu -> when (i) {
                    0 -> doAction(ActionCallSelectPrinter)
                    else -> when (actionId) {
                        ActionInitialize -> doAction(ActionCallRefinding)
                        else -> doAction(actionId)
                    }
                }
            }
        }

        // A new adapter is built on every call so that isEnabled sees the current device info.
        val adapter = MainMenuAdapter(currentDeviceInfo)
        listView?.adapter = adapter
    }

    /** 「プリンタ情報」ボタンの処理設定 */
    private fun initInformationButton() {
        findViewById<Button>(R.id.information_button).setOnClickListener { callInformation() }
    }

    /** 上部パネルの更新
     *  カレントプリンタ情報の表示、接続テストボタン(未接続時のみ) */
    private fun updateTopView() {
        val printerName = infoListView?.findViewById<TextView>(R.id.home_printer_name)
        val printerStatus = infoListView?.findViewById<TextView>(R.id.home_printer_status)

        val deviceName: String = currentDeviceInfo.deviceName
        val address: String = currentDeviceInfo.address

        val portType: PortType = currentDeviceInfo.portType

        // A printer counts as selected when it has a name, a known port type and an address,
        // except that USB needs no address. Example: Tcp with an empty address shows the
        // not-selected text, while Usb with an empty address shows the printer.
        if (deviceName != "" && (address != "" || portType == PortType.Usb) && portType != PortType.Unknown) {
            // カレントプリンタが存在

            // プリンタタイプ表示名取得
            val portName = when (portType) {
                PortType.Bluetooth -> resources.getString(R.string.CM_If_Bluetooth)
                PortType.Tcp -> resources.getString(R.string.CM_If_Tcp)
                PortType.Usb -> resources.getString(R.string.CM_If_Usb)
                PortType.Ble -> resources.getString(R.string.CM_If_Ble)
                else -> ""
            }

            printerName?.text = deviceName
            // This port and address text stays only when the printer was Found; the branches below
            // replace it while searching or when the printer cannot be reached.
            printerStatus?.text = "$portName $address"   // カテゴリとアドレスを表示

            // Removed before the status check so that the search button is added at most once, and
            // only when the printer is not found.
            listView?.removeHeaderView(searchBtn)

            // 到達可能かどうかのフラグを更新
            currentDeviceInfo.isReachable = (reachabilityStatus == ReachabilityStatus.Found)
            currentDeviceInfo.isSearching = (reachabilityStatus == ReachabilityStatus.Searching)

            // ステータスシーケンスに応じてメッセージ変更
            val home_printer_status: TextView? = findViewById(R.id.home_printer_status)
            if (currentDeviceInfo.isSearching)
                home_printer_status?.setText(R.string.MAIN_Menu_Finding)
            else if (!currentDeviceInfo.isReachable) {
                home_printer_status?.setText(R.string.MAIN_Menu_ErrNoPrinter)
                listView?.addHeaderView(searchBtn, null, true)
            }
        } else {
            // カレントプリンタが無い
            printerName?.text = resources.getString(R.string.MAIN_Menu_PrinterNotSelected)
            printerStatus?.text = resources.getString(R.string.MAIN_Menu_TapToSelect)
        }
    }

    /** プリンタの到達可能性検出処理 */
    private fun updateReachability() {
        // No printer is selected, so there is nothing to search; only the not-selected panel and a
        // disabled menu are shown.
        if (currentDeviceInfo.portType == PortType.Unknown) {
            // プリンタ未選択
            updateTopView()
            initMenuList()
            return
        } else if (reachabilityStatus == ReachabilityStatus.Searching) {
            // A search is already running and its find result will refresh the screen, so no
            // second search is started.
            return
        } else {
            // プリンタ選択済みの場合は検索を行う
            reachabilityStatus = ReachabilityStatus.Searching

            // findExec runs off the main thread; its outcome comes back through getFindExec, not
            // through this coroutine.
            GlobalScope.launch {
                viewModel?.findExec()
            }
        }
        // Runs right after the launch so the panel shows the finding message while the search is
        // in progress.
        updateTopView()
        initMenuList()
    }

    /** プリンタの詳細情報の表示 */
    private fun callInformation() {
        val intent = Intent(this, InformationActivity::class.java)

        startActivity(intent)
    }

    /** プリンタの選択画面を表示 */
    private fun callSelectPrinter() {
        val intent = Intent(this, SelectPrinterActivity::class.java)

        // While a search runs, the indicator is shown and a coroutine on the Default dispatcher
        // loops until the find observer changes the status, then starts the selection screen; that
        // observer also dismisses the indicator.
        if (reachabilityStatus == ReachabilityStatus.Searching) {
            // 検索中の場合は完了を待って表示
            showIndicator(true)

            CoroutineScope(Dispatchers.Default).launch {
                while (reachabilityStatus == ReachabilityStatus.Searching) {
                    // 停止
                }
                startActivity(intent)
            }
        } else {
            startActivity(intent)
        }
    }

    /**　通信確認実行処理 */
    private fun callCheckConnection() {
        // Starts only from DoNothing; while the condition is Doing or Complete, further taps are
        // ignored until a result dialog button resets it.
        if (viewModel?.connectCondition == CommunicationCondition.DoNothing) {
            showIndicator(true)
            // Doing is set before the call because the observer reports a fresh result only under
            // Doing.
            viewModel?.connectCondition = CommunicationCondition.Doing
            viewModel?.checkConnectionExec()
        }
    }

    /** テスト印刷を実行 */
    private fun callTestPrint() {
        // Reached from the success dialog of the connection check, with the same DoNothing guard
        // and the same Doing-before-call order as callCheckConnection.
        if (viewModel?.printingCondition == CommunicationCondition.DoNothing) {
            showIndicator(true)
            viewModel?.printingCondition = CommunicationCondition.Doing
            viewModel?.testPrintExec()
        }
    }

    /**　アクティビティインジケータ表示制御 */
    private fun showIndicator(enable: Boolean) {
        if (enable) {
            // A new non-cancelable dialog is built each time, and only the most recent one is kept
            // for dismissal.
            progressDialog = CustomProgressDialog(this).also { progress ->
                progress.setCancelable(false)
            }
            progressDialog?.show()
        } else {
            // Does nothing when no dialog has been created yet.
            progressDialog?.dismiss()
        }
    }

    /**　通信確認結果ポップアップ表示 */
    private fun showResult(result: PrinterResult) {
        // アラート作成
        val alert = MessageDialogFragment.newInstance()

        when (result) {
            // Success offers a test print: Yes resets the check condition and calls callTestPrint,
            // while No resets it and runs the reachability search again.
            PrinterResult.Success -> {
                val message = resources.getString(R.string.MAIN_Msg_Result_TestCommunicationOk)
                val detail = resources.getString(R.string.MAIN_Msg_Detail_TestCommunicationOk)
                val yesButton = resources.getString(R.string.CM_TestPrint)
                val noButton = resources.getString(R.string.CM_Cancel)
                alert.onYesClickListener = DialogInterface.OnClickListener { _, _ ->
                    viewModel?.connectCondition = CommunicationCondition.DoNothing
                    callTestPrint()
                }
                alert.onNoClickListener = DialogInterface.OnClickListener { _, _ ->
                    viewModel?.connectCondition = CommunicationCondition.DoNothing
                    updateReachability()
                }
                // The cancel label is passed before the test-print label.
                alert.showTwoButtonAlert(supportFragmentManager, message, detail, noButton, yesButton)
            }

            PrinterResult.Failed -> {
                // The failure dialog is built from the ViewModel's errorModel; when that is null,
                // no dialog is shown.
                val error = viewModel?.errorModel

                error?.let {
                    alert.onYesClickListener = DialogInterface.OnClickListener { _, _ ->
                        viewModel?.connectCondition = CommunicationCondition.DoNothing
                        updateReachability()
                    }
                    alert.showOneButtonErrorAlert(it, supportFragmentManager)
                }
            }
            else -> {
                // 何もしない
            }
        }
    }

    /**　テスト印刷結果ポップアップ表示 */
    private fun showTestPrintResult(result: PrinterResult) {
        // アラート作成
        val alert: MessageDialogFragment = MessageDialogFragment.newInstance()

        when (result) {
            // Every closing path resets printingCondition to DoNothing and runs the reachability
            // search again, so the panel reflects the printer after printing.
            PrinterResult.Success -> {
                val message: String = resources.getString(R.string.MAIN_Msg_Result_TestPrintOk)
                val detail: String = resources.getString(R.string.MAIN_Msg_Detail_TestPrintOk)

                alert.onYesClickListener = DialogInterface.OnClickListener { _, _ ->
                    viewModel?.printingCondition = CommunicationCondition.DoNothing
                    updateReachability()
                }
                alert.showOneButtonAlert(supportFragmentManager, message, detail)
            }
            PrinterResult.Failed -> {
                val error = viewModel?.errorModel

                error?.let {
                    alert.onYesClickListener = DialogInterface.OnClickListener { _, _ ->
                        viewModel?.printingCondition = CommunicationCondition.DoNothing
                        updateReachability()
                    }
                    alert.showOneButtonErrorAlert(it, supportFragmentManager)
                }
            }
            else -> {
                // 何もしない
            }
        }
    }

    /* プリンタ再検索 */
    private fun reFinding() {
        // A re-search is just updateReachability, so it does nothing while a search is already
        // Searching.
        updateReachability()
    }

    /**　メニュー選択時のアクション実行
     *  @param actionId アクションのID別名 */
    private fun doAction(actionId: Int) {
        // IDs not listed, including ActionInitialize, are ignored here.
        when (actionId) {
            ActionCallSelectPrinter -> callSelectPrinter()
            ActionCallCheckConnection -> callCheckConnection()
            ActionCallRefinding -> reFinding()
        }
    }

    /** メニューデータをリストビューに適用するためのアダプタ */
    private inner class MainMenuAdapter(val deviceInfo: DeviceInfoModel) : BaseAdapter() {
        /**
         * Keeps a row's views in the row tag so that recycled rows skip findViewById.
         */
        inner class ViewHolder {
            var icon: ImageView? = null
            var text: TextView? = null
        }

        /**
         * Positions in this adapter exclude the list headers, which ListView adds around it.
         */
        override fun getCount(): Int {
            return mainMenuList.size
        }

        override fun getItem(position: Int): MenuItem? {
            // Returns null for out-of-range positions instead of throwing.
            return if (mainMenuList.size > position) mainMenuList[position] else null
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            // 引数からconvertViewを参照
            var _convertView = convertView

            val holder: ViewHolder?
            // convertViewがnullの場合
            if (_convertView == null) {
                // Viewの生成・取得
                _convertView = layoutInflater.inflate(R.layout.listitem_main_menu, parent, false)

                // ViewHolder生成
                holder = ViewHolder()

                // convertViewが取得できた場合
                if (_convertView != null) {
                    // Viewの取得
                    holder.icon = _convertView.findViewById(R.id.main_listitem_icon)
                    holder.text = _convertView.findViewById(R.id.main_listitem_menu)

                    _convertView.tag = holder
                }
            } else {
                // A reused row already carries the ViewHolder that was set when it was first
                // inflated.
                holder = _convertView.tag as ViewHolder
            }

            // Clears recycled content first so that a row without a MenuItem shows nothing stale.
            holder?.text?.text = ""
            holder?.icon?.setImageBitmap(null)

            getItem(position)?.let { item ->
                // レイアウトにデータを適用
                holder?.icon?.setImageResource(item.iconId)
                holder?.text?.setText(item.textId)
            }

            // 非活性の項目はグレー表示にする
            if (!isEnabled(position)) {
                // Disabled rows are painted gray; enabled rows are not recolored here.
                _convertView?.setBackgroundColor(
                    ContextCompat.getColor(applicationContext,
                    R.color.epson_gray
                )
                )
            }

            return _convertView
        }

        override fun isEnabled(position: Int): Boolean {
            // A row is disabled when no printer is selected or when its item has no text resource;
            // ListView does not deliver clicks for a disabled row, so the check entry cannot be
            // used without a printer.
            if (deviceInfo.portType == PortType.Unknown || getItem(position)?.textId == 0) {
                return false
            }
            return true
        }
    }
}
