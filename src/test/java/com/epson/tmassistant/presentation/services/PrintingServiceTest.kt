/*
 * Tests PrintingService the way Android's print system drives it, through PrintFramework. @Before
 * saves a selected printer at host, then each test queues the two-page PDF and checks the job's
 * final state. Where a PrinterStandIn listens at host, a test also checks the bytes it received,
 * reduced by one regex to raster placeholders and GS V cut commands. Because PrintFramework looks
 * up the service's settings activity, the tests can also change the cut mode on the real settings
 * screen.
 */
package com.epson.tmassistant.presentation.services

import android.print.PrintJobInfo
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.preference.ListPreference
import androidx.preference.PreferenceFragmentCompat
import com.epson.tmassistant.data.datastore.settingsdata.SettingsDataStoreImpl
import com.epson.tmassistant.data.entity.DeviceInfoEntity
import com.epson.tmassistant.data.entity.DeviceType
import com.epson.tmassistant.data.entity.Language
import com.epson.tmassistant.data.entity.PortType
import com.epson.tmassistant.domain.repository.settings.SettingsRepository
import com.epson.tmassistant.presentation.R
import com.epson.tmassistant.stubs.PrintFramework
import com.epson.tmassistant.stubs.PrinterStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** Print jobs from Android's print framework through PrintingService to the stand-in printer. */
@RunWith(RobolectricTestRunner::class)
class PrintingServiceTest {
    /**
     * A var because the cut test moves to another address and runs selectPrinter again.
     */
    private var host = "127.0.0.66"
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The expected raster heights match scaling each page to 512 dots wide: 112 × 512 / 226 ≈
     * 253.7, shown as 253, and 168 × 512 / 226 ≈ 380.6, shown as 380.
     */
    private val pdf = File(javaClass.getResource("/two-pages.pdf")!!.toURI()) // pages of 226 x 112 and 226 x 168 pt
    private var printer: PrinterStandIn? = null

    @Before
    fun selectPrinter() {
        // Saved before every test, so the service always has a selected printer at the current
        // host, with resolution 180.
        SettingsRepository(SettingsDataStoreImpl()).deviceInfoEntity = DeviceInfoEntity(DeviceType.Printer, "TCP:$host",
            "Counter", host, language = Language.Ank, portType = PortType.Tcp, resolution = 180)
    }

    @After
    fun stopPrinter() {
        // Still null in the failure test, which starts no printer.
        printer?.close()
    }

    @Test
    fun twoPagesAt80mmWithTwoCopiesReachThePrinterPageByPageCopyByCopy() {
        printer = PrinterStandIn.start(host, 9100, "Receipt printer", "00:00:5E:00:53:66")
        val framework = PrintFramework()
        // The service publishes exactly one printer, offering 58mm and then 80mm.
        assertEquals(listOf("58mm", "80mm"), framework.printers.single().capabilities!!.mediaSizes.map { it.id })

        assertEquals(PrintJobInfo.STATE_COMPLETED, framework.print(pdf, "80mm", 2).state)
        // With two copies the whole document is sent twice, page by page, and the default cut mode
        // sends no GS V at all.
        assertEquals(listOf("<raster 512x253>", "<raster 512x380>", "<raster 512x253>", "<raster 512x380>"), // no cut
            Regex("<raster [^>]*>|\u001dV").findAll(printer!!.receivedText()).map { it.value }.toList())
    }

    @Test
    fun feedAndCutChosenOnTheSettingsScreenCutsTheNextJob() {
        host = "127.0.0.67" // not the address of the other jobs, whose bytes may still be on their way
        // Saves the selection again so it points at the new host.
        selectPrinter()
        printer = PrinterStandIn.start(host, 9100, "Receipt printer", "00:00:5E:00:53:66")
        val framework = PrintFramework()
        val settings = framework.openSettings() as AppCompatActivity
        val screen = settings.supportFragmentManager.findFragmentById(R.id.settings_container) as PreferenceFragmentCompat
        // Clicking opens the choice dialog; idling lets its fragment show before it is looked up.
        screen.findPreference<ListPreference>(app.getString(R.string.SharedPreferenceKey_cutMode))!!.performClick()
        ShadowLooper.idleMainLooper()
        // The newest fragment is the list dialog the preference just opened.
        val choices = (screen.parentFragmentManager.fragments.last() as DialogFragment).dialog as AlertDialog
        choices.listView.performItemClick(null, 1, 0) // Feed and cut
        // Lets the chosen value be saved before the next job reads it.
        ShadowLooper.idleMainLooper()

        assertEquals(PrintJobInfo.STATE_COMPLETED, framework.print(pdf, "80mm", 1).state)
        // With feed and cut set, the two pages arrive and then a single cut ends the job.
        assertEquals(listOf("<raster 512x253>", "<raster 512x380>", "\u001dV"),
            Regex("<raster [^>]*>|\u001dV").findAll(printer!!.receivedText()).map { it.value }.toList())
    }

    @Test
    fun withThePrinterOffTheJobFailsWithTheConnectError() {
        val framework = PrintFramework()

        assertEquals(PrintJobInfo.STATE_FAILED, framework.print(pdf, "80mm", 1).state)
        // The job's status joins the error title, its detail and the code label followed by 101,
        // one per line.
        assertEquals(app.getString(R.string.CM_Msg_ErrResult_SDK_CONNECT) + "\n" + app.getString(R.string.CM_Msg_ErrDetail_SDK_CONNECT) +
            "\n" + app.getString(R.string.CM_Msg_ErrCode) + "101", framework.status().toString())
    }
}
