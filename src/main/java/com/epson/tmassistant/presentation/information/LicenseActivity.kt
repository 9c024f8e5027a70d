/*
 * Shows one of two bundled asset text files under a custom title bar, either the trademark text or
 * the open-source license text. onCreate reads an int extra and sets the title, then licenseAssets
 * picks the matching asset, reads it line by line and puts the result in the text view. The id is
 * compared with values read from newly constructed InformationActivity instances. Any id other
 * than the trademark value gets the open-source title and file.
 */
package com.epson.tmassistant.presentation.information

import android.os.Bundle
import android.view.Window
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.epson.tmassistant.presentation.R
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.Charset

class LicenseActivity : AppCompatActivity() {
    private var mLicenseID = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        // The id is read before super.onCreate, and licenseAssets and the title check both depend
        // on it. With no extra, the default is the open-source value, so that screen is shown.
        mLicenseID = intent.getIntExtra("LICENSED", InformationActivity().openSourceLicense)
        super.onCreate(savedInstanceState)
        // Android only accepts window features before content is added, so this call must come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE)
        setContentView(R.layout.activity_license)
        // The custom title layout can only be installed after setContentView, and the title view
        // it holds is looked up right after.
        window.setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_titlebar)
        val titleView: TextView = findViewById(R.id.customTitlebar_title)
        titleView.setText(R.string.INFO_OpenSource_License)
        // The title starts as the open-source string and is replaced only on an exact match with
        // the trademark value.
        if (InformationActivity().tradeMark == mLicenseID) {
            titleView.setText(R.string.INFO_Trademark)
        }
        licenseAssets()
    }

    private fun licenseAssets() {
        // Every id that does not equal the trademark value, including unknown ones, selects the
        // open-source file.
        val licenseFileName = if (InformationActivity().tradeMark == mLicenseID) TradeMarkFile else OpenSourceLicenseFile
        var reader: BufferedReader? = null
        val sb = StringBuilder()
        val assetManager = resources.assets
        try {
            val inputStream = assetManager.open(licenseFileName)
            reader = BufferedReader(InputStreamReader(inputStream, Charset.defaultCharset()))
            var mLine = reader.readLine()
            while (mLine != null) {
                // A newline is appended after every line, so the shown text always ends with one
                // and line endings become plain newlines.
                sb.append(mLine + "\n")
                mLine = reader.readLine()
            }
        } catch (e: IOException) {
            // エラー処理
        } finally {
            try {
                reader?.close()
            } catch (e: IOException) {
                // ignore error here
            }
            // Because this runs in finally, the text view is always set, even after a read
            // failure, with whatever lines were read before the error, which may be none.
            val textView: TextView = findViewById(R.id.license_textView)
            textView.text = sb.toString()
        }
    }

    companion object {
        const val OpenSourceLicenseFile = "OpenSourceLicense.txt"
        const val TradeMarkFile = "TradeMark.txt"
    }
}
