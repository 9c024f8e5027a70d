/*
 * Shows the license text in a WebView under a custom title bar, loading a Japanese or a default
 * HTML page from the app assets according to the device locale.
 */
package com.epson.tmassistant.presentation.information

import android.os.Bundle
import android.view.View
import android.view.Window
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.epson.tmassistant.presentation.R
import java.util.Locale

class EpsonLicenseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requestWindowFeature has to run before setContentView, which is why the title bar layout
        // can only be applied after the content is set.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE)
        setContentView(R.layout.activity_license_html)
        window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_titlebar)
        (window.findViewById<View>(R.id.customTitlebar_title) as TextView)
            .setText(R.string.INFO_License)
        val webView = findViewById<View>(R.id.lisence_epson_html) as WebView
        webView.loadUrl(
            when(Locale.getDefault()){
                // Locale equality compares both language and country, so only ja_JP matches; a
                // plain ja locale with no country, for example, loads the default page.
                Locale.JAPAN ->  "file:///android_asset/raw-ja/seiko_epson_license.htm"
                else -> "file:///android_asset/raw/seiko_epson_license.htm"
            }
        )
    }
}
