/*
 * Robolectric tests of the print URL path with no printer stored. Invalid URLs show an error
 * dialog and then open the error URL with a code and a message. reselect=yes leads through
 * SelectPrinterActivity to a print on the printer chosen there. launch also checks that the
 * manifest routes the URL's VIEW intent to PrintingActivity. The base URL is a complete
 * eposprintxml job with percent-encoded data, so each case adds only the one parameter it breaks.
 */
package com.epson.tmassistant.presentation.printing

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.widget.ListView
import android.widget.TextView
import com.epson.tmassistant.data.entity.PrinterName
import com.epson.tmassistant.presentation.R
import com.epson.tmassistant.presentation.selectprinter.SelectPrinterActivity
import com.epson.tmassistant.stubs.PrinterStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.epson.tmassistant.presentation.waitFor
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** A URL sent as another app sends it, through PrintingActivity, with no printer selected. */
@RunWith(RobolectricTestRunner::class)
class PrintingUrlTest {
    private val app = RuntimeEnvironment.getApplication()
    private val url = "tmprintassistant://receipt-service.example/print?ver=1&data-type=eposprintxml" +
            "&data=PGVwb3MtcHJpbnQ%2BPHRleHQ%2BSGkhPC90ZXh0PjxmZWVkLz48Y3V0Lz48L2Vwb3MtcHJpbnQ%2B&success=app://ok&error=app://err"

    private fun launch(url: String): PrintingActivity {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Fails here if the manifest's filter does not send this URL to PrintingActivity.
        assertEquals(PrintingActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        return Robolectric.buildActivity(PrintingActivity::class.java, intent).setup().get()
    }

    private fun shownDialog(): AlertDialog {
        // getLatestDialog is null until some dialog has been shown, hence the nullable cast.
        waitFor { (ShadowDialog.getLatestDialog() as AlertDialog?)?.isShowing == true }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun urlRuleErrorsShowTheDialogThenOpenTheErrorUrlWithCodeAndMessage() {
        // Each row holds the query to add, the expected code, the result and detail strings, and
        // the parameter name the message ends with.
        for ((query, code, result, detail, key) in listOf(
                arrayOf("&timeout=9999", "401", R.string.CM_Msg_ErrResult_URL_INVALID_PARAMETER, R.string.CM_Msg_ErrDetail_URL_INVALID_PARAMETER, "timeout"),
                arrayOf("&ver=2", "401", R.string.CM_Msg_ErrResult_URL_INVALID_PARAMETER, R.string.CM_Msg_ErrDetail_URL_INVALID_PARAMETER, "ver"),
                arrayOf("&data=", "402", R.string.CM_Msg_ErrResult_URL_INVALID_PRINT_DATA, R.string.CM_Msg_ErrDetail_URL_INVALID_PRINT_DATA, "data"))) {
            launch("$url$query&error-dialog=yes")
            val dialog = shownDialog()
            // The dialog shows the detail text with the parameter name appended, a newline, the
            // code label and then the code, for example 401 for timeout.
            assertEquals(app.getString(detail as Int) + key + "\n" + app.getString(R.string.CM_Msg_ErrCode) + code,
                    dialog.findViewById<TextView>(android.R.id.message).text.toString())
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            // The tap's answer is posted, and idling runs it so that the error URL is started.
            ShadowLooper.idleMainLooper()
            val answer = shadowOf(app).nextStartedActivity.data!!
            // Only the part before the query is compared, because the app appends code and message
            // as parameters.
            assertEquals("app://err", answer.toString().substringBefore('?'))
            assertEquals(code, answer.getQueryParameter("code"))
            // The message parameter is the result text directly followed by the detail, without
            // the parameter name the dialog showed.
            assertEquals(app.getString(result as Int) + app.getString(detail), answer.getQueryParameter("message"))
        }
    }

    @Test
    fun noPrinterWithReselectAsksToSelectThePrinterAgainThenPrintsOnTheOneChosen() {
        val activity = launch("$url&reselect=yes")
        val dialog = shownDialog()
        // With no printer stored and reselect=yes, the app asks the user to pick a printer.
        assertEquals(app.getString(R.string.PRN_Msg_SelectPrinter), dialog.findViewById<TextView>(android.R.id.message).text.toString())
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        val selecting = shadowOf(activity).nextStartedActivity
        assertEquals(SelectPrinterActivity::class.java.name, selecting.component!!.className)

        // Pointed at the address the printer below listens on, before the select screen starts
        // searching.
        System.setProperty("printer.hosts", "127.0.0.52")
        PrinterStandIn.start("127.0.0.52", 9100, PrinterName.M30.rawValue, "00:00:5E:00:53:52").use { printer ->
            val select = Robolectric.buildActivity(SelectPrinterActivity::class.java, selecting).setup().get()
            shadowOf(app).nextStartedActivity // the select screen's Bluetooth permission request
            val list = select.findViewById<ListView>(R.id.CP_List_Printer)
            // One found printer fills the list; clicking row 0 chooses it, and the screen then
            // finishes.
            waitFor { list.count == 1 }
            list.performItemClick(null, 0, 0)
            waitFor { select.isFinishing }
            // The select screen's result code is delivered to the printing activity by hand, as
            // Robolectric does not pass results between activities built separately.
            shadowOf(activity).receiveResult(selecting, shadowOf(select).resultCode, null)
            // peek waits without taking the intent, so the next line reads that same intent.
            waitFor { shadowOf(app).peekNextStartedActivity() != null }
            assertEquals("app://ok", shadowOf(app).nextStartedActivity.dataString)
            // The job reached the chosen printer, and the text is followed by the cut command.
            assertTrue(String(printer.received.readBytes(), Charsets.ISO_8859_1).contains("Hi!\n\u001dVB\u0000"))
        }
        System.clearProperty("printer.hosts")
    }

}
