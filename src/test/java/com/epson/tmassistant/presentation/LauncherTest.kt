/*
 * Robolectric test that resolves the manifest's launcher entry and checks that it is MainActivity.
 * It then starts that activity with the same intent and expects the header to show the
 * not-selected text. It relies on the fresh test app having no printer stored.
 */
package com.epson.tmassistant.presentation

import android.content.Intent
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LauncherTest {

    @Test
    fun launcherOpensMainScreenWithNoPrinterSelected() {
        val app = RuntimeEnvironment.getApplication()
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // The !! fails the test with a NullPointerException if no activity answers the launcher
        // intent.
        val name = app.packageManager.resolveActivity(launch, 0)!!.activityInfo.name
        assertEquals(MainActivity::class.java.name, name)

        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()

        val header = activity.findViewById<TextView>(R.id.home_printer_name)
        assertEquals(app.getString(R.string.MAIN_Menu_PrinterNotSelected), header.text.toString())
    }
}
