/*
 * Starts the app for a manual run under Robolectric and writes what happens to standard output.
 * start() first brings up a PrinterStandIn described by system properties, and can save it as the
 * selected printer. run() then takes one of three paths: a print job through PrintFramework, a
 * VIEW intent, or the launcher intent. show, settle and answer are the static helpers that these
 * paths use to screenshot, let work finish, and press a dialog's button. The printer stays up
 * until run has returned, so everything the app sent can be printed after it.
 */
package com.epson.tmassistant.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.print.PrintAttributes;
import android.print.PrintJobInfo;
import android.print.PrinterInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.epson.tmassistant.data.datastore.printerdata.CommandDataStoreImpl;
import com.epson.tmassistant.data.datastore.printerdata.translator.PrinterDataTranslator;
import com.epson.tmassistant.data.datastore.settingsdata.SettingsDataStoreImpl;
import com.epson.tmassistant.data.entity.DeviceInfoEntity;
import com.epson.tmassistant.data.entity.DeviceType;
import com.epson.tmassistant.data.entity.Language;
import com.epson.tmassistant.data.entity.PortType;
import com.epson.tmassistant.data.entity.PrinterName;
import com.epson.tmassistant.domain.repository.printer.CommandRepository;
import com.epson.tmassistant.domain.repository.settings.SettingsRepository;
import com.epson.tmassistant.stubs.PrintFramework;
import com.epson.tmassistant.stubs.PrinterStandIn;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.stream.Collectors;

/**
 * The start: does the host's part of starting this app under Robolectric, as Android does from its
 * launcher: the Application (Robolectric creates it from the manifest), then the activity that the
 * manifest's MAIN/LAUNCHER intent filter names. It prints the texts on the screen and saves a picture
 * of it to target/screen.png. Run it with the README's start command. With -Dstart.url it starts the
 * app as another app's request does instead: a VIEW intent with that URL, to the activity whose
 * intent filter takes it. With -Dstart.pdf it does the print framework's part of a print job instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // A stand-in printer is up for the run (settings: -Dprinter.address, .port, .model, .mac).
        String address = System.getProperty("printer.address", "127.0.0.1");
        // An explicit printer.hosts is kept; otherwise it names just this printer's address, so
        // discovery-based screens find it.
        System.setProperty("printer.hosts", System.getProperty("printer.hosts", address));
        String model = System.getProperty("printer.model", PrinterName.M30.getRawValue());
        String mac = System.getProperty("printer.mac", "00:00:5E:00:53:01");
        // Try-with-resources switches the printer off after its bytes are printed, even when run
        // throws; the port defaults to 9100.
        try (PrinterStandIn printer = PrinterStandIn.start(address, Integer.getInteger("printer.port", 9100), model, mac)) {
            // With -Dprinter.selected=true it is the app's selected printer, saved as the select screen saves one.
            if (Boolean.getBoolean("printer.selected")) {
                // Maps the raw model string onto PrinterName, e.g. the default M30 raw value back
                // to M30.
                PrinterName name = PrinterDataTranslator.Companion.toPrinterName(model);
                // The resolution comes from CommandRepository for this model and Ank; the three
                // empty strings leave those fields blank.
                new SettingsRepository(new SettingsDataStoreImpl()).setDeviceInfoEntity(new DeviceInfoEntity(DeviceType.Printer,
                        "TCP:" + address, model, address, mac, "", "", "", name, Language.Ank, PortType.Tcp,
                        new CommandRepository(new CommandDataStoreImpl()).getResolution(name, Language.Ank)));
            }
            run();
            // receivedText turns each raster into a placeholder. The replaceAll turns every byte
            // outside printable ASCII and newline into a dot, so ESC or GS show as dots.
            String received = printer.receivedText();
            System.out.println("printer " + address + " received (" + printer.received + "): "
                    + received.replaceAll("[^\\x20-\\x7e\\n]", "."));
        }
    }

    private void run() throws Exception {
        // A PDF wins over start.url when both are given; the app's screens are then not opened.
        if (System.getProperty("start.pdf") != null) {
            printJob(new File(System.getProperty("start.pdf")));
            return;
        }
        Context context = RuntimeEnvironment.getApplication();
        // With -Dstart.url, the other way Android starts the app: another app's VIEW intent.
        String url = System.getProperty("start.url");
        // The launcher intent is limited to this package; the VIEW intent carries only the URL and
        // its scheme for matching.
        Intent intent = url != null ? new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                : new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        // Making the intent explicit hands the activity the intent that resolved to it, as the
        // system would deliver it.
        intent.setClassName(context, info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
        // Gives the app time for work started in onCreate and onResume before the screen is read
        // and drawn.
        settle();
        show(activity, "screen");
        if (url != null) {
            // Only a VIEW start leads to a dialog that waits for an answer.
            answer();
        }
    }

    /**
     * The third way Android starts the app, a print job from the print framework: binds the app's
     * print service, shows the printer its discovery session publishes, queues the PDF with the media
     * size -Dstart.media (default 80mm) and -Dstart.copies (default 1), and prints how the job ended.
     */
    private void printJob(File pdf) throws Exception {
        PrintFramework framework = new PrintFramework();
        // One line per published printer, e.g. "media sizes: 58mm, 80mm".
        for (PrinterInfo printer : framework.printers) {
            System.out.println("printer: " + printer.getName() + " (" + printer.getDescription() + "), media sizes: "
                    + printer.getCapabilities().getMediaSizes().stream().map(PrintAttributes.MediaSize::getId)
                    .collect(Collectors.joining(", ")));
        }
        // Stops here because print() takes the first published printer and needs at least one.
        if (framework.printers.isEmpty()) {
            System.out.println("no printer published (the app has none selected)");
            return;
        }
        PrintJobInfo job = framework.print(pdf, System.getProperty("start.media", "80mm"), Integer.getInteger("start.copies", 1));
        // The status text is shown only for a job that did not complete.
        System.out.println("job " + job.getLabel() + ", " + job.getAttributes().getMediaSize().getId() + ", "
                + job.getCopies() + " copies: " + (job.getState() == PrintJobInfo.STATE_COMPLETED ? "completed"
                : "failed: " + framework.status()));
    }

    /**
     * Shows the dialog the app raised (target/dialog.png) and presses its positive button as a user
     * would, then prints what the app opened in answer (the caller's URL or a screen of its own).
     */
    static void answer() throws Exception {
        // Robolectric's latest dialog; when there is none or it is already closed, nothing is
        // pressed and only the started activities are printed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            show(dialog.getWindow().getDecorView(), "dialog", "dialog");
            ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Lets whatever the button started run before the queue of started activities is read.
            settle();
        }
        // Drains every activity start recorded on the application, printing a URL for data intents
        // and the class name for the rest.
        for (Intent opened; (opened = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            System.out.println("opened: " + (opened.getData() != null ? opened.getDataString() : opened.getComponent().getClassName()));
        }
    }

    /** Lets the app's background work and main-thread messages run for a while. */
    static void settle() throws InterruptedException {
        // Twenty rounds of 100 ms, about two seconds, with the main looper drained each round so
        // results that background threads post get handled.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        // One more drain for messages posted during the last sleep.
        ShadowLooper.idleMainLooper();
    }

    /** Prints the shown texts of the activity's window and saves its picture as target/NAME.png. */
    static void show(Activity activity, String name) throws Exception {
        show(activity.getWindow().getDecorView(), activity.getClass().getSimpleName(), name);
    }

    static void show(View root, String title, String name) throws Exception {
        System.out.println("== " + title + " ==");
        printTexts(root);
        // A window that was never laid out has size 0, so it is drawn at 480 × 800 instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 480;
        int height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Written under build.dir, target by default, which must exist.
        File file = new File(System.getProperty("build.dir", "target"), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is hidden, so a hidden branch is skipped
        // whole.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out to keep the output short.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Depth-first in child order, so texts come out roughly in screen order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
