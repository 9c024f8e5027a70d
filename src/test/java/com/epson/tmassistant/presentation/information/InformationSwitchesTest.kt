/*
 * Robolectric test of the information screen's hidden switches. Five taps on version row 1 turn
 * logging on and five on row 2 turn BLE discovery on, and a snackbar confirms each. The test then
 * clears both in-memory flags and runs Application.onCreate again to show that the choices were
 * stored and return on the next start. After a restart the epos2 log goes to storage with a
 * temporary period, and discovery filters on Bluetooth LE. @After turns both flags and log
 * redirection off again, because they are static and would leak into later tests.
 */
package com.epson.tmassistant.presentation.information

import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.epson.epos2.discovery.Discovery
import com.epson.epos2.discovery.FilterOption
import com.epson.tmassistant.Application
import com.epson.tmassistant.data.datastore.printerdata.DiscoveryDataStoreImpl
import com.epson.tmassistant.presentation.R
import com.epson.tmassistant.stubs.ShadowEpos2Log
import com.epson.tmassistant.utility.BleState
import com.epson.tmassistant.utility.Log
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class InformationSwitchesTest {
    private val app = RuntimeEnvironment.getApplication() as Application

    /**
     * Collects every TextView's text under a view, depth first, so the snackbar is found wherever
     * it sits in the decor view.
     */
    private fun texts(v: View): List<String> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else listOfNotNull((v as? TextView)?.text?.toString())

    /** Five quick taps on a version row, then the snackbar's text. */
    private fun tapFive(activity: InformationActivity, row: Int): List<String> {
        val list = activity.findViewById<ListView>(R.id.version_list)
        // The taps are sent back to back so that they count as quick taps.
        repeat(5) { list.performItemClick(null, row, row.toLong()) }
        // The pause and the idle give the snackbar time to be posted before the view tree is read.
        Thread.sleep(1000)
        ShadowLooper.idleMainLooper()
        return texts(activity.window.decorView)
    }

    @After
    fun restore() {
        Log.setLogRedirection(false)
        Log.enable = false
        BleState.isBleEnable = false
    }

    @Test
    fun fiveTapsSwitchLoggingAndBleUntilTheNextStart() {
        val info = Robolectric.buildActivity(InformationActivity::class.java).setup().get()
        assertTrue(tapFive(info, 1).contains(app.getString(R.string.INFO_LOGGING_ENABLED)))
        assertTrue(tapFive(info, 2).contains(app.getString(R.string.INFO_BLE_ENABLED)))

        // The next start: a fresh process has both flags off until startupProcess reads the stored ones.
        Log.enable = false
        BleState.isBleEnable = false
        app.onCreate()
        assertTrue(Log.enable)
        // ShadowEpos2Log.output and period hold what the app's start set for the epos2 log.
        assertEquals(com.epson.epos2.Log.OUTPUT_STORAGE, ShadowEpos2Log.output)
        assertEquals(com.epson.epos2.Log.PERIOD_TEMPORARY, ShadowEpos2Log.period)
        // filterOption is private, so reflection reads it from a new data store; its port type
        // shows that the stored BLE choice was applied.
        val filter = DiscoveryDataStoreImpl::class.java.getDeclaredField("filterOption").apply { isAccessible = true }
        assertEquals(Discovery.PORTTYPE_BLUETOOTH_LE, (filter.get(DiscoveryDataStoreImpl()) as FilterOption).portType)
    }
}
