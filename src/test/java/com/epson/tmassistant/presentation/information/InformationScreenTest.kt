/*
 * Robolectric test that opens the information screen from the main screen's button and checks its
 * title, its version rows and its four menu rows. It then clicks every menu row. The first three
 * rows start in-app screens, which the test builds from the captured intents to check their
 * content. The fourth opens the privacy policy URL with ACTION_VIEW.
 */
package com.epson.tmassistant.presentation.information

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.widget.ListView
import android.widget.TextView
import com.epson.tmassistant.presentation.MainActivity
import com.epson.tmassistant.presentation.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class InformationScreenTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Builds a fresh row from the adapter rather than reading a laid-out child, so rows outside
     * the visible area can be read too.
     */
    private fun rowText(list: ListView, i: Int, id: Int) =
        list.adapter.getView(i, null, list).findViewById<TextView>(id).text.toString()

    @Test
    fun rowsOpenTheirScreens() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.information_button).performClick()
        // The click only records the intent; building the activity from nextStartedActivity is
        // what makes the information screen run.
        val info = Robolectric.buildActivity(InformationActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()

        assertEquals(app.getString(R.string.INFO_Title), info.window.findViewById<TextView>(R.id.customTitlebar_title).text.toString())
        val versions = info.findViewById<ListView>(R.id.version_list)
        assertEquals("1.16.0", rowText(versions, 1, R.id.information_listitem_textVersion))
        assertEquals("1", rowText(versions, 2, R.id.information_listitem_textVersion))

        val menu = info.findViewById<ListView>(R.id.information_list_menu)
        val titles = listOf(R.string.INFO_License, R.string.INFO_OpenSource_License, R.string.INFO_Trademark, R.string.INFO_Privacypolicy)
        assertEquals(titles.map { app.getString(it) }, (0..3).map { rowText(menu, it, R.id.listitem_menu) })
        // Each click is followed at once by taking the started intent, so opened[i] belongs to row
        // i.
        val opened = (0..3).map { menu.performItemClick(null, it, it.toLong()); shadowOf(info).nextStartedActivity }

        val html = Robolectric.buildActivity(EpsonLicenseActivity::class.java, opened[0]).setup().get()
        // lastLoadedUrl is an asset URL; removing the asset prefix gives the path that
        // AssetManager.open expects.
        val url = shadowOf(html.findViewById<WebView>(R.id.lisence_epson_html)).lastLoadedUrl
        assertTrue(app.assets.open(url.removePrefix("file:///android_asset/")).reader().readText().contains("License agreement"))
        // Both license rows start LicenseActivity and differ only in the LICENSED extra, 0 or 1; a
        // missing extra would read -1.
        assertEquals(listOf(0, 1), opened.subList(1, 3).map { it.getIntExtra("LICENSED", -1) })
        for ((intent, title) in listOf(opened[1] to "Open source libraries", opened[2] to "Trademarks")) {
            val license = Robolectric.buildActivity(LicenseActivity::class.java, intent).setup().get()
            // Each intent's text starts with its own title, which shows that the extra picked the
            // right document.
            assertTrue(license.findViewById<TextView>(R.id.license_textView).text.startsWith(title))
        }
        assertEquals(Intent.ACTION_VIEW, opened[3].action)
        // The privacy policy leaves the app as a view intent on the constant's URL.
        assertEquals(Uri.parse(InformationActivity.PrivacyPolicyUrl), opened[3].data)
    }
}
