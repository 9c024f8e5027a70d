/*
 * Shows an information screen with a menu of legal pages and a version list whose rows also act as
 * hidden toggles. Each menu item carries an action id, and doAction maps that id to starting a
 * license screen or opening the privacy policy in another app. The version list has a blank header
 * row at position 0, followed by the application version row and the query version row, with
 * values read from InformationViewModel. While the activity is resumed, clicks on those rows are
 * gathered in 400 ms windows. Five taps on a row flip the view model's logging or BLE flag, show a
 * Snackbar, and for BLE restyle the query row.
 */
package com.epson.tmassistant.presentation.information

import android.content.Intent
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.epson.tmassistant.data.datastore.settingsdata.SettingsDataStoreImpl
import com.epson.tmassistant.domain.repository.settings.SettingsRepository
import com.epson.tmassistant.domain.usecase.InformationUseCaseImpl
import com.epson.tmassistant.presentation.R
import com.epson.tmassistant.presentation.ui.component.MenuAdapter
import com.epson.tmassistant.presentation.ui.component.MenuItem
import com.epson.tmassistant.utility.Log
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding2.widget.RxAdapterView
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class InformationActivity : AppCompatActivity() {


    /**
     * These action ids are stored on each MenuItem and dispatched by doAction, so they must stay
     * distinct.
     */
    companion object {
        const val PrivacyPolicyUrl =
            "https://www.company.example/app_assistant/privacy_policy/"
        const val ActionCallLicense = 0
        const val ActionCallOpenSourceLicense = 1
        const val ActionCallTradeMark = 2
        const val ActionCallPrivacyPolicy = 3
    }

    /**
     * These values are sent as the "LICENSED" extra to LicenseActivity to tell the open-source
     * license request apart from the trademark request.
     */
    val openSourceLicense = 0
    val tradeMark = 1

    /**
     * These are row positions in the version list. Position 0 is the blank header, so they match
     * the order in which setAppVersion adds items.
     */
    private val posApplicationVersion = 1
    private val posQueryVersion = 2
    /**
     * This is the number of taps on one row, counted across consecutive non-empty 400 ms windows,
     * that toggles that row's flag.
     */
    private val tapCount = 5

    /**
     * Backing data for AppVersionListAdapter, filled by setAppVersion.
     */
    private val mVersionList: MutableList<ListItem> = ArrayList()
    private var versionListView: ListView? = null
    /**
     * Subscription to version-row clicks, alive from onResume until onPause.
     */
    private var disposable: Disposable? = null

    private lateinit var viewModel:InformationViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(InformationViewModel::class.java)
        // The ViewModel survives configuration changes, so the use case is built once per
        // ViewModel and reused after a rotation.
        if(viewModel.useCase == null){
            viewModel.useCase = InformationUseCaseImpl(SettingsRepository(SettingsDataStoreImpl()))
        }
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE)
        setContentView(R.layout.activity_information_menu)
        window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_titlebar)
        (window.findViewById<View>(R.id.customTitlebar_title) as TextView)
            .setText(R.string.INFO_Title)
        initMenuList()
        // This runs only here, so the version strings are read from the view model once and are
        // not refreshed on resume.
        setAppVersion()
    }

    override fun onStart() {
        super.onStart()
        Log.info()
    }

    override fun onResume() {
        super.onResume()
        // The menu adapter and click listener are rebuilt on every resume, replacing the ones set
        // up in onCreate.
        initMenuList()
        // This pairs with the dispose in onPause, so a subscription exists only while the screen
        // is in front and tap counts start from zero each time.
        tapEventSubscribe()
    }

    override fun onPause() {
        super.onPause()
        tapEventDisposable()
    }

    private fun initMenuList() {
        // A fresh adapter is created on each call, so the four items are never added twice.
        val adapter = MenuAdapter(applicationContext)
        adapter.clear()
        setMenuItemValues(adapter, R.string.INFO_License, ActionCallLicense)
        setMenuItemValues(adapter, R.string.INFO_OpenSource_License, ActionCallOpenSourceLicense)
        setMenuItemValues(adapter, R.string.INFO_Trademark, ActionCallTradeMark)
        setMenuItemValues(adapter, R.string.INFO_Privacypolicy, ActionCallPrivacyPolicy)
        val menuListView = findViewById<View>(R.id.information_list_menu) as ListView
        // The listener reads the action id back from the clicked MenuItem, so dispatch does not
        // depend on where an item sits in the list.
        menuListView.onItemClickListener =
            AdapterView.OnItemClickListener { parent, _, position, _ ->
                val item = parent.adapter.getItem(position) as MenuItem
                doAction(item.actionId)
            }
        menuListView.adapter = adapter
    }


    private fun setMenuItemValues(
        menuAdapter: MenuAdapter, textId: Int,
        actionId: Int
    ) {
        val menuItem = MenuItem()
        menuItem.textId = textId
        menuItem.actionId = actionId
        menuAdapter.addItem(menuItem)
    }

    /**
     * Unknown ids fall through and are ignored.
     */
    private fun doAction(actionId: Int) {
        when (actionId) {
            ActionCallLicense -> callEpsonLicenseActivity()
            ActionCallOpenSourceLicense -> callOpenSourceLicenseActivity()
            ActionCallTradeMark -> callTradeMarkActivity()
            ActionCallPrivacyPolicy -> callPrivacyPolicy()
            else -> {
            }
        }
    }


    private fun callEpsonLicenseActivity() {
        val intent = Intent(this, EpsonLicenseActivity::class.java)
        startActivity(intent)
    }

    private fun callOpenSourceLicenseActivity() {
        val intent = Intent(this, LicenseActivity::class.java)
        intent.putExtra("LICENSED", openSourceLicense)
        startActivity(intent)
    }

    private fun callTradeMarkActivity() {
        val intent = Intent(this, LicenseActivity::class.java)
        intent.putExtra("LICENSED", tradeMark)
        startActivity(intent)
    }

    private fun callPrivacyPolicy() {
        // Opens the privacy policy page in whichever external app handles ACTION_VIEW for the URL.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(PrivacyPolicyUrl))
        startActivity(intent)
    }

    private fun setAppVersion() {
        mVersionList.clear()
        // Placeholder for position 0. The adapter draws it as a blank, disabled row, so its text
        // is never shown.
        val dummyVersionItem = ListItem()
        dummyVersionItem.textVersionTitle = R.string.INFO_Version
        dummyVersionItem.textVersion = viewModel.applicationVersion
        mVersionList.add(dummyVersionItem)
        val appVersionItem = ListItem()
        appVersionItem.textVersionTitle = R.string.INFO_Version
        appVersionItem.textVersion = viewModel.applicationVersion
        mVersionList.add(appVersionItem)
        val queryVersionItem = ListItem()
        queryVersionItem.textVersionTitle = R.string.INFO_QueryVersion
        queryVersionItem.textVersion = viewModel.queryVersion
        mVersionList.add(queryVersionItem)

        // Kept in a field so tapEventSubscribe can attach its click stream to this view.
        versionListView = findViewById<ListView>(R.id.version_list)
        val adapter = AppVersionListAdapter()
        versionListView?.adapter = adapter
    }

    private fun tapEventSubscribe() {
        // setAppVersion assigns this in onCreate, so it is set by the time onResume calls this
        // method.
        val listView = versionListView ?: return
        // The counters live in this closure, so each new subscription starts from zero.
        var applicationVersionTapCount = 0
        var queryVersionTapCount = 0
        disposable = RxAdapterView
            .itemClicks(listView)
            .buffer(400, TimeUnit.MILLISECONDS)
            .subscribe { posList ->
                if (posList.isNotEmpty()) {
                    // Counts clicks per position within one window. For example, a window of [1,
                    // 1, 2] adds 2 to the application counter and 1 to the query counter.
                    posList
                        .groupingBy { it }
                        .eachCount()
                        .forEach {
                            when (it.key) {
                                posApplicationVersion -> {
                                    applicationVersionTapCount += it.value
                                    // For example, windows [1, 1], then [1, 1], then [1] bring the
                                    // count to 2, 4 and then 5, which toggles logging. An empty
                                    // window in between would reset the count to 0.
                                    if (applicationVersionTapCount >= tapCount) {
                                        // The let returns the negated flag, and the view model
                                        // setter writes it to the use case. If the flag is null,
                                        // let is skipped and null is assigned, which the setter
                                        // ignores, so nothing toggles and no Snackbar is shown.
                                        viewModel.logEnable = viewModel.logEnable?.let { enable ->
                                            this.runOnUiThread {
                                            Snackbar
                                                .make(
                                                    findViewById(android.R.id.content),
                                                    when (enable) {
                                                        // The message names the new state: a flag that was
                                                        // true becomes false, so the text says logging is
                                                        // disabled.
                                                        true -> getString(R.string.INFO_LOGGING_DISABLED)
                                                        false -> getString(R.string.INFO_LOGGING_ENABLED)
                                                    },
                                                    Snackbar.LENGTH_LONG
                                                )
                                                .show()
                                            }
                                            !enable
                                        }
                                        // Resetting after a toggle means the next five taps toggle
                                        // again. Any taps beyond five in the same window are
                                        // dropped.
                                        applicationVersionTapCount = 0
                                    }
                                }
                                posQueryVersion -> {
                                    queryVersionTapCount += it.value
                                    if (queryVersionTapCount >= tapCount) {
                                        // Same toggle as for logging, applied to the BLE flag with
                                        // its own messages.
                                        viewModel.isBleEnable = viewModel.isBleEnable?.let { enable ->
                                            this.runOnUiThread {
                                            Snackbar
                                                .make(
                                                    findViewById(android.R.id.content),
                                                    when (enable) {
                                                        true -> getString(R.string.INFO_BLE_DISABLED)
                                                        false -> getString(R.string.INFO_BLE_ENABLED)
                                                    },
                                                    Snackbar.LENGTH_LONG
                                                )
                                                .show()
                                            }
                                            !enable
                                        }
                                        //BLE設定の表示(太字・下線)を反映するためにinvalidate
                                        this.runOnUiThread {
                                            this.versionListView?.invalidateViews()
                                        }
                                        queryVersionTapCount = 0
                                    }
                                }
                            }
                        }
                } else {
                    // A 400 ms window with no clicks discards any partial tap sequences on both
                    // rows.
                    applicationVersionTapCount = 0
                    queryVersionTapCount = 0
                }
            }
    }

    /**
     * Stops the click stream and its buffer timer while the activity is paused.
     */
    private fun tapEventDisposable() {
        disposable?.dispose()
    }

    /**
     * One version row: a string resource id for the title and the version text to show.
     */
    private class ListItem {
        var textVersionTitle = 0
        var textVersion: String? = null
    }

    private inner class AppVersionListAdapter : BaseAdapter() {
        override fun getCount(): Int {
            return mVersionList.size
        }

        override fun getItem(position: Int): ListItem? {
            // Returns null past the end instead of throwing, and getView then leaves that row's
            // text blank.
            return if (mVersionList.size > position) {
                mVersionList[position]
            } else null
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * convertView is not reused and every call inflates a new row, so styling left from an
         * earlier BLE state never carries over.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var view: View
            if (position == 0) { //ダミービュー設置用
                // Position 0 is the blank header, matching the dummy item at the start of
                // mVersionList.
                view = layoutInflater.inflate(R.layout.listitem_main_menu_blank, parent, false)
            } else {
                val holder: ViewHolder
                view = layoutInflater.inflate(
                    R.layout.listitem_information_with_divider,
                    parent,
                    false
                )
                holder = ViewHolder()
                holder.textVersionTitle = view.findViewById<View>(
                    R.id.information_listitem_textVersionTitle
                ) as TextView?
                holder.textVersion = view.findViewById<View>(
                    R.id.information_listitem_textVersion
                ) as TextView?
                view.tag = holder
                // The text is cleared first so the row stays blank when getItem returns null.
                holder.textVersionTitle?.text = ""
                holder.textVersion?.text = ""
                val item = getItem(position)
                if (item != null) {
                    holder.textVersionTitle?.setText(item.textVersionTitle)
                    holder.textVersion?.text = item.textVersion
                }
                // Only the query row gets bold and underline, and only while BLE is on. After a
                // toggle, invalidateViews redraws the rows so the style follows the flag.
                if (position == posQueryVersion && viewModel.isBleEnable == true) {
                    holder.textVersionTitle?.setTypeface(holder.textVersionTitle?.getTypeface(), Typeface.BOLD)
                    // This assignment replaces all paint flags with the underline flag alone.
                    holder.textVersionTitle?.paintFlags = Paint.UNDERLINE_TEXT_FLAG
                }
            }
            return view
        }

        /**
         * Disabling position 0 also keeps it out of the click stream, so tap counting only sees
         * positions 1 and 2.
         */
        override fun isEnabled(position: Int): Boolean {
            //ヘッダーのタップを無効にする
            return position != 0
        }

        /**
         * Holds the two text views of a version row and is attached to the row's tag.
         */
        internal inner class ViewHolder {
            var textVersionTitle: TextView? = null
            var textVersion: TextView? = null
        }
    }
}
