package com.epson.tmassistant.presentation.printing

import android.content.Intent
import android.net.Uri
import com.epson.tmassistant.data.datastore.settingsdata.SettingsDataStoreImpl
import com.epson.tmassistant.data.entity.DeviceInfoEntity
import com.epson.tmassistant.data.entity.DeviceType
import com.epson.tmassistant.data.entity.Language
import com.epson.tmassistant.data.entity.PortType
import com.epson.tmassistant.data.entity.PrinterName
import com.epson.tmassistant.domain.repository.settings.SettingsRepository
import com.epson.tmassistant.stubs.PrinterStandIn
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.pdmodel.PDPage
import org.apache.pdfbox.pdmodel.PDPageContentStream
import org.apache.pdfbox.pdmodel.common.PDRectangle
import org.apache.pdfbox.pdmodel.font.PDType1Font
import org.apache.pdfbox.pdmodel.font.Standard14Fonts
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.epson.tmassistant.presentation.waitFor
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.util.Base64

/** Print jobs sent as another app sends them, through PrintingActivity, to the stand-in printer. */
@RunWith(RobolectricTestRunner::class)
class PrintingJobTest {
    private val host = "127.0.0.51"
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var printer: PrinterStandIn

    @Before
    fun selectPrinter() {
        // The name it reports is PrinterName.M30's raw value, matching the printerName stored
        // below.
        printer = PrinterStandIn.start(host, 9100, PrinterName.M30.rawValue, "00:00:5E:00:53:51")
        SettingsRepository(SettingsDataStoreImpl()).deviceInfoEntity = DeviceInfoEntity(DeviceType.Printer, "TCP:$host",
            "Counter", host, printerName = PrinterName.M30, language = Language.Ank, portType = PortType.Tcp, resolution = 180)
    }

    @After
    fun stopPrinter() = printer.close()

    /** Delivers the URL as a VIEW intent and returns what the app opened in answer, with the printer's bytes. */
    private fun print(query: String): Pair<Uri, String> {
        // ver=1 comes first and the success and error URLs come last, so the query argument fits
        // between them; the app answers by opening one of the two.
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("tmprintassistant://receipt-service.example/print?ver=1$query" +
                "&success=app://ok&error=app://err"))
        // setup runs the activity up to resumed; its instance is not kept, because the answer
        // arrives as a started activity.
        Robolectric.buildActivity(PrintingActivity::class.java, intent).setup()
        var opened: Uri? = null
        // Polls until the app starts something; that intent's data is the URL the app chose.
        waitFor { shadowOf(app).nextStartedActivity?.also { opened = it.data!! } != null }
        return opened!! to String(printer.received.readBytes(), Charsets.ISO_8859_1)
    }

    @Test
    fun pdfPrintsItsPageAsARasterThenTheSettingsAndOpensTheSuccessUrl() {
        val pdf = ByteArrayOutputStream()
        PDDocument().use { document ->
            val page = PDPage(PDRectangle(144f, 72f)) // 2 x 1 inch: 360 x 180 dots at 180 dpi
            document.addPage(page)
            PDPageContentStream(document, page).use {
                it.beginText()
                it.setFont(PDType1Font(Standard14Fonts.FontName.HELVETICA), 18f)
                it.newLineAtOffset(10f, 44f)
                it.showText("Line one")
                it.newLineAtOffset(0f, -24f)
                it.showText("Line two")
                it.endText()
            }
            document.save(pdf)
        }
        // The Base64 text is also URL-encoded, because its + / and = would otherwise be changed or
        // split by the query parser.
        val data = Uri.encode(Base64.getEncoder().encodeToString(pdf.toByteArray()))
        // cut=feed, drawer-open=pin2 and the layout values are what the final assertions look for
        // in the bytes.
        val (answer, received) = print("&data-type=pdf&data=$data&cut=feed&drawer-open=pin2&feed-position=cutting" +
                "&layout=yes&layout-type=receipt&layout-width=500&layout-height=0")

        assertEquals("app://ok", answer.toString())
        // GS v 0 with mode 0, then width and height as low and high byte pairs: 360 dots / 8 = 45
        // (0x2d) bytes a row, and 0xb4 = 180 rows.
        val raster = received.indexOf("\u001dv0\u0000\u002d\u0000\u00b4\u0000") // 45 bytes x 180 rows
        // The 18 after FS ( L counts the bytes that follow it: two bytes, then the 16-character
        // list whose second field is the 500 from layout-width. It must appear before the raster.
        assertTrue(received.indexOf("\u001c(L\u0012\u0000\u0021\u00300;500;0;0;0;0;0;") in 0 until raster) // the layout first
        // The image data starts 8 bytes after the command's start and runs 45 × 180 = 8100 bytes.
        val image = received.substring(raster + 8, raster + 8 + 45 * 180)
        // A row counts as inked when any of its 45 bytes is non-zero.
        val inked = (0 until 180).map { row -> image.substring(row * 45, row * 45 + 45).any { it != '\u0000' } }
        // zipWithNext pairs each row with the next one, and every blank-then-inked pair starts a
        // new band.
        assertEquals(2, inked.zipWithNext().count { (above, row) -> !above && row }) // two bands of ink: the two lines
        // then feed to the cutter (FS ( L 66), cut after a feed (GS V B), a pulse on drawer pin 2 (ESC p 0)
        assertTrue(received.substring(raster + 8 + 45 * 180).startsWith("\u001c(L\u0002\u0000B0\u001dVB\u0000\u001bp\u000022"))
    }

    @Test
    fun eposPrintXmlPrintsItsLinesAndTheCut() {
        // Each text ends with a feed, so the bytes carry both lines separated by newlines before
        // the cut.
        val xml = "<epos-print><text>First line</text><feed/><text>Second line</text><feed/><cut/></epos-print>"
        val (answer, received) = print("&data-type=eposprintxml&data=" + Uri.encode(Base64.getEncoder().encodeToString(xml.toByteArray())))

        assertEquals("app://ok", answer.toString())
        assertTrue(received.contains("First line\nSecond line\n\u001dVB\u0000"))
    }
}
