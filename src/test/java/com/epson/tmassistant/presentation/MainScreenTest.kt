package com.epson.tmassistant.presentation

import android.app.AlertDialog
import android.content.DialogInterface
import android.widget.ListView
import android.widget.TextView
import com.epson.tmassistant.data.datastore.settingsdata.SettingsDataStoreImpl
import com.epson.tmassistant.data.entity.DeviceInfoEntity
import com.epson.tmassistant.data.entity.DeviceType
import com.epson.tmassistant.data.entity.Language
import com.epson.tmassistant.data.entity.PortType
import com.epson.tmassistant.domain.repository.settings.SettingsRepository
import com.epson.tmassistant.presentation.ui.component.MessageDialogFragment
import com.epson.tmassistant.stubs.PrinterStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.ServerSocket

/** The main screen's jobs with a network printer selected, against the stand-in printer. */
@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    private val host = "127.0.0.31"
    /**
     * Once the printer answers, the status line shows this MAC after the CM_If_Tcp text.
     */
    private val mac = "00:00:5E:00:53:31"
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Stays null in tests that never start a printer; stopPrinter closes it only if it was set.
     */
    private var printer: PrinterStandIn? = null

    @Before
    fun selectPrinter() {
        System.setProperty("printer.hosts", host)
        // Stored through the same repository the app reads, so MainActivity starts with this
        // printer selected.
        SettingsRepository(SettingsDataStoreImpl()).deviceInfoEntity = DeviceInfoEntity(DeviceType.Printer,
            "TCP:$host", "Counter", host, mac, language = Language.Ank, portType = PortType.Tcp, resolution = 180)
    }

    @After
    fun stopPrinter() {
        printer?.close()
        System.clearProperty("printer.hosts")
    }

    @Test
    fun reachabilitySearchesThenOffersSearchAgainUntilThePrinterAnswers() {
        // use closes the silent listener once the activity has reached the no-printer state; the
        // backlog of 1 is enough for the app's single connection.
        val activity = ServerSocket(9100, 1, InetAddress.getByName("127.0.0.32")).use {
            System.setProperty("printer.hosts", "127.0.0.32") // accepts, never answers
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // Right after setup the check is still running, so the status reads Finding.
            assertEquals(app.getString(R.string.MAIN_Menu_Finding), status(activity))
            waitFor { status(activity) == app.getString(R.string.MAIN_Menu_ErrNoPrinter) }
            activity
        }
        // The no-printer state shows two headers; the second, at position 1, is the search button
        // clicked below.
        assertEquals(2, list(activity).headerViewsCount)

        // A printer now answers at the stored address, and printer.hosts is pointed back at it
        // before searching again.
        printer = PrinterStandIn.start(host, 9100, "Receipt printer", mac)
        System.setProperty("printer.hosts", host)
        list(activity).performItemClick(null, 1, 0) // the search button
        assertEquals(app.getString(R.string.MAIN_Menu_Finding), status(activity))
        // A found printer shows the interface text, a space and its MAC.
        waitFor { status(activity) == app.getString(R.string.CM_If_Tcp) + " " + mac }
        // Once a printer answers the search header is gone, leaving one header.
        assertEquals(1, list(activity).headerViewsCount)
    }

    @Test
    fun connectionCheckThenTestPrintSendsTheReceipt() {
        printer = PrinterStandIn.start(host, 9100, "Receipt printer", mac)
        val activity = launch(app.getString(R.string.CM_If_Tcp) + " " + mac)
        checkConnection(activity)
        // Accepting the communication result starts the test print, whose success dialog is
        // awaited next.
        dialog(activity, R.string.MAIN_Msg_Result_TestCommunicationOk).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        dialog(activity, R.string.MAIN_Msg_Result_TestPrintOk)

        val received = String(printer!!.received.readBytes(), Charsets.ISO_8859_1)
        // The receipt text ends with GS V B 0, the cut after a feed.
        assertTrue(received.contains("Test Print\n--------------------\nPrint successfully!!\n\u001dVB\u0000"))
    }

    @Test
    fun connectionCheckWithThePrinterOffShowsTheConnectError() {
        // No printer is started, so nothing listens at the stored address and the status settles
        // on the no-printer text.
        val activity = launch(app.getString(R.string.MAIN_Menu_ErrNoPrinter))
        checkConnection(activity)
        val error = shadowOf(dialog(activity, R.string.CM_Msg_ErrResult_SDK_CONNECT))
        // The message is the detail text, a newline, the error-code label and then 101.
        assertEquals(app.getString(R.string.CM_Msg_ErrDetail_SDK_CONNECT) + "\n" + app.getString(R.string.CM_Msg_ErrCode) + "101",
            error.message.toString())
    }

    @Test
    fun connectionCheckWithoutPaperShowsOutOfPaper() {
        // paperEnd is set before the check, which then fails with the empty-paper dialog.
        printer = PrinterStandIn.start(host, 9100, "Receipt printer", mac).apply { paperEnd = true }
        val activity = launch(app.getString(R.string.CM_If_Tcp) + " " + mac)
        checkConnection(activity)
        dialog(activity, R.string.CM_Msg_ErrResult_SDK_EMPTY)
    }

    @Test
    fun testPrintWithTheCoverOpenShowsCoverOpenAndPrintsNothing() {
        printer = PrinterStandIn.start(host, 9100, "Receipt printer", mac)
        val activity = launch(app.getString(R.string.CM_If_Tcp) + " " + mac)
        checkConnection(activity)
        val ok = dialog(activity, R.string.MAIN_Msg_Result_TestCommunicationOk)
        // Opened only after the check has passed, so only the test print finds the cover open.
        printer!!.coverOpen = true
        ok.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        dialog(activity, R.string.CM_Msg_ErrResult_SDK_COVER_OPEN)
        // No receipt text reached the printer.
        assertFalse(String(printer!!.received.readBytes(), Charsets.ISO_8859_1).contains("Test Print"))
    }

    /**
     * Waits for the status line to settle on the expected text before any tap, so every check
     * starts from a known state.
     */
    private fun launch(expectedStatus: String): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { status(activity) == expectedStatus }
        return activity
    }

    private fun list(activity: MainActivity) = activity.findViewById<ListView>(R.id.main_list_menu)

    private fun status(activity: MainActivity) = activity.findViewById<TextView>(R.id.home_printer_status).text.toString()

    /** Taps "Test communication", the first row below the headers. */
    private fun checkConnection(activity: MainActivity) {
        // Positions count the headers first, so the first menu row sits at headerViewsCount: 1 or
        // 2, depending on whether the search button shows.
        list(activity).performItemClick(null, list(activity).headerViewsCount, 0)
    }

    private fun dialog(activity: MainActivity, title: Int): AlertDialog {
        var shown: AlertDialog? = null
        waitFor {
            // Takes the last matching dialog, so a newer dialog wins over an older one with the
            // same title still in the fragment list.
            shown = activity.supportFragmentManager.fragments.filterIsInstance<MessageDialogFragment>()
                .mapNotNull { it.dialog as AlertDialog? }.lastOrNull { shadowOf(it).title.toString() == app.getString(title) }
            shown != null
        }
        return shown!!
    }
}
