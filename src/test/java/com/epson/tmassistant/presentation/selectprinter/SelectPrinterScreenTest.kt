package com.epson.tmassistant.presentation.selectprinter

import android.app.AlertDialog
import android.view.View
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import com.epson.epos2.discovery.Discovery
import com.epson.tmassistant.data.datastore.settingsdata.SettingsDataStoreImpl
import com.epson.tmassistant.data.entity.PrinterName
import com.epson.tmassistant.domain.repository.settings.SettingsRepository
import com.epson.tmassistant.presentation.MainActivity
import com.epson.tmassistant.presentation.R
import com.epson.tmassistant.presentation.ui.component.MessageDialogFragment
import com.epson.tmassistant.stubs.PrinterStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.epson.tmassistant.presentation.waitFor
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import kotlin.concurrent.thread

/** Finding and selecting a printer, from the main screen's header, against two stand-in printers. */
@RunWith(RobolectricTestRunner::class)
class SelectPrinterScreenTest {
    private val app = RuntimeEnvironment.getApplication()
    private val tcp = app.getString(R.string.CM_If_Tcp)
    /**
     * Held so tests can close one printer mid-run and so stopPrinters can close every one still
     * open.
     */
    private val printers = mutableListOf<PrinterStandIn>()

    @Before
    fun startPrinters() {
        printers += PrinterStandIn.start("127.0.0.41", 9100, PrinterName.M30.rawValue, "00:00:5E:00:53:41")
        printers += PrinterStandIn.start("127.0.0.42", 9100, PrinterName.M50.rawValue, "00:00:5E:00:53:42")
        // Lists exactly the two hosts started above; stopPrinters clears it again.
        System.setProperty("printer.hosts", "127.0.0.41,127.0.0.42")
    }

    @After
    fun stopPrinters() {
        printers.forEach { it.close() }
        System.clearProperty("printer.hosts")
        // Discovery's state is static and outlives the test; its stop waits on the main thread.
        val stopping = thread { runCatching { Discovery.stop() } }
        // Pumping the main looper while the stopping thread lives lets that wait complete. Any
        // exception from stop is discarded by runCatching.
        while (stopping.isAlive) ShadowLooper.idleMainLooper()
    }

    @Test
    fun theTappedPrinterIsSavedWithItsModelAndShownOnTheMainScreen() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        main.get().findViewById<ListView>(R.id.main_list_menu).performItemClick(null, 0, 0) // the header
        // Starts the screen with the very intent MainActivity fired, so it receives whatever the
        // header click put in it.
        val select = Robolectric.buildActivity(SelectPrinterActivity::class.java, shadowOf(main.get()).nextStartedActivity).setup().get()
        assertEquals(View.VISIBLE, select.findViewById<View>(R.id.CP_Prg_Finding).visibility)
        val list = select.findViewById<ListView>(R.id.CP_List_Printer)
        waitFor { list.count == 2 }
        assertEquals(listOf("TM-m30 $tcp 00:00:5E:00:53:41", "TM-m50 $tcp 00:00:5E:00:53:42"), rows(list))

        select.findViewById<Button>(R.id.CP_Btn_ReFind).performClick()
        // Waiting for zero before two proves that re-find cleared the old rows and filled the list
        // anew.
        waitFor { list.count == 0 }
        waitFor { list.count == 2 }

        // Position 1 is the second row, the TM-m50 at 127.0.0.42.
        list.performItemClick(null, 1, 0)
        waitFor { select.isFinishing }
        // A fresh repository reads what was persisted, not activity state; the !! fails the test
        // if nothing was saved.
        val saved = SettingsRepository(SettingsDataStoreImpl()).deviceInfoEntity!!
        assertEquals(listOf(PrinterName.M50, "127.0.0.42", 180), listOf(saved.printerName, saved.ipAddress, saved.resolution))

        // The pause and resume make the main screen show the new selection in its header.
        main.pause().resume()
        assertEquals("TM-m50", main.get().findViewById<TextView>(R.id.home_printer_name).text.toString())
        waitFor { main.get().findViewById<TextView>(R.id.home_printer_status).text.toString() == "$tcp 00:00:5E:00:53:42" }
    }

    @Test
    fun aPrinterGoneBeforeTheTapGivesTheErrorAndTheSearchStartsAgain() {
        val controller = Robolectric.buildActivity(SelectPrinterActivity::class.java).setup()
        val select = controller.get()
        val list = select.findViewById<ListView>(R.id.CP_List_Printer)
        waitFor { list.count == 2 }
        printers.removeAt(1).close()

        list.performItemClick(null, 1, 0)
        waitFor { errorDialogs(select) == 1 }
        // Restarted at the same address so the renewed search lists it again; the screen stays
        // open after the failure.
        printers += PrinterStandIn.start("127.0.0.42", 9100, PrinterName.M50.rawValue, "00:00:5E:00:53:42")
        waitFor { list.count == 2 }
        assertFalse(select.isFinishing)

        // Picked again and rotated while that save runs: the earlier failure is not shown again.
        list.performItemClick(null, 1, 0)
        // Recreating while the save runs; the new instance must finish without showing the earlier
        // connect error.
        val rotated = controller.recreate().get()
        waitFor { rotated.isFinishing }
        assertEquals(0, errorDialogs(rotated))
    }

    /**
     * Counts only message dialogs titled with the connect-error text; a fragment whose dialog is
     * null never matches.
     */
    private fun errorDialogs(select: SelectPrinterActivity) =
        select.supportFragmentManager.fragments.filterIsInstance<MessageDialogFragment>().count {
            (it.dialog as AlertDialog?)?.let { d -> shadowOf(d).title.toString() } == app.getString(R.string.CM_Msg_ErrResult_IO_CONNECT)
        }

    /**
     * Joins each row's name, port type and address with spaces, the same form as the expected
     * strings.
     */
    private fun rows(list: ListView) = (0 until list.count).map { i ->
        val row = list.adapter.getView(i, null, list)
        listOf(R.id.list_item_PrinterName, R.id.list_item_PortType, R.id.list_item_Address)
            .joinToString(" ") { row.findViewById<TextView>(it).text }
    }

}
