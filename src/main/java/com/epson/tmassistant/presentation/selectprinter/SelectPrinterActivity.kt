/*
 * Hosts the printer-selection screen: it swaps in a custom title bar, attaches one
 * SelectPrinterFragment under a fixed tag, and passes permission-request results on to that
 * fragment, which it looks up again by the same tag.
 */
package com.epson.tmassistant.presentation.selectprinter

import android.os.Bundle
import android.view.Window
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.epson.tmassistant.presentation.R

class SelectPrinterActivity : AppCompatActivity() {

    /**
     * Used both by the add in onCreate and by the lookup in onRequestPermissionsResult, so the two
     * must share this string or results stop reaching the fragment.
     */
    private val fragmentTag = "selectPrinterFragment"

    //region [View events] ==============================================================================================
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, because the window rejects feature requests once content
        // has been added.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE)
        setContentView(R.layout.activity_select_printer)
        // Set customized title bar
        window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_titlebar)
        // The title TextView exists only after setFeatureInt has inflated custom_titlebar, so this
        // lookup must follow it.
        val title = window.findViewById<TextView>(R.id.customTitlebar_title)
        title!!.setText(R.string.CP_Title)
        // add fragment if it has not been created yet
        if (supportFragmentManager.findFragmentByTag(fragmentTag) == null) {
            val transaction = supportFragmentManager.beginTransaction()
            val fragment = SelectPrinterFragment.newInstance()
            transaction.add(R.id.fragment_container, fragment, fragmentTag)
            transaction.commit()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val fragment = supportFragmentManager.findFragmentByTag(fragmentTag)
        // A result that arrives before the fragment is attached is dropped, and the cast expects
        // the tag to hold a SelectPrinterFragment.
        if (fragment != null) {
            (fragment as SelectPrinterFragment).onRequestPermissionsResultCallback()
        }
    }
    //endregion===========================================================================================================

}
