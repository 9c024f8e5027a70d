/*
 * Lets code drive the app's print service as the system print spooler would, with one job at a
 * time.
 */
package com.epson.tmassistant.stubs;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ParceledListSlice;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Icon;
import android.os.ParcelFileDescriptor;
import android.print.PrintAttributes;
import android.print.PrintDocumentInfo;
import android.print.PrintJobId;
import android.print.PrintJobInfo;
import android.print.PrinterCapabilitiesInfo;
import android.print.PrinterId;
import android.print.PrinterInfo;
import android.printservice.IPrintService;
import android.printservice.IPrintServiceClient;
import android.printservice.PrintService;
import android.printservice.PrintServiceInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Android's print framework (the system's print spooler and print dialog), which
 * Robolectric lacks. It binds the print service that the manifest declares through its binder,
 * opens a printer discovery session and keeps the printers the service publishes, queues a PDF file
 * as a print job, hands the service the document's data and keeps the job's state and status as the
 * service sets them; it opens the service's settings activity as the print dialog does.
 */
public final class PrintFramework extends IPrintServiceClient.Stub {
    public final List<PrinterInfo> printers = new ArrayList<>();
    private final Context context = RuntimeEnvironment.getApplication();
    private final ResolveInfo resolved;
    private final IPrintService service;
    private PrintJobInfo job;
    private File pdf;

    /** Binds the manifest's print service and starts printer discovery. */
    public PrintFramework() throws Exception {
        Intent intent = new Intent(PrintService.SERVICE_INTERFACE).setPackage(context.getPackageName());
        resolved = context.getPackageManager().resolveService(intent, PackageManager.GET_META_DATA);
        intent.setClassName(context, resolved.serviceInfo.name);
        Service bound = Robolectric.buildService(
                Class.forName(resolved.serviceInfo.name).asSubclass(Service.class), intent).create().get();
        service = IPrintService.Stub.asInterface(bound.onBind(intent));
        service.setClient(this);
        service.createPrinterDiscoverySession();
        service.startPrinterDiscovery(new ArrayList<>());
        ShadowLooper.idleMainLooper();
    }

    /**
     * Queues the PDF file to the first published printer with its media size of this id and the
     * copies, and waits (up to a minute) for the service to end the job. Returns the job.
     */
    public PrintJobInfo print(File pdf, String mediaId, int copies) throws Exception {
        // Always the first published printer, where the system print dialog lets the user pick
        // one.
        PrinterInfo printer = printers.get(0);
        PrinterCapabilitiesInfo capabilities = printer.getCapabilities();
        this.pdf = pdf;
        job = new PrintJobInfo();
        job.setId(new PrintJobId());
        job.setLabel(pdf.getName());
        job.setPrinterId(printer.getId());
        job.setState(PrintJobInfo.STATE_QUEUED);
        job.setCopies(copies);
        job.setAttributes(new PrintAttributes.Builder()
                .setMediaSize(capabilities.getMediaSizes().stream().filter(m -> m.getId().equals(mediaId)).findFirst().get())
                .setResolution(capabilities.getResolutions().get(0))
                .setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME)
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build());
        job.setDocumentInfo(new PrintDocumentInfo.Builder(pdf.getName()).build());
        service.onPrintJobQueued(job);
        for (int i = 0; i < 3000 && job.getState() < PrintJobInfo.STATE_COMPLETED; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return job;
    }

    /** The job's status text: the error the service failed it with. */
    public CharSequence status() {
        return job.getStatus(context.getPackageManager());
    }

    /** Opens the settings activity that the service's meta-data names, as the print dialog does. */
    public Activity openSettings() throws Exception {
        String name = PrintServiceInfo.create(context, resolved).getSettingsActivityName();
        Intent intent = new Intent(Intent.ACTION_MAIN).setClassName(context.getPackageName(), name);
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    @Override
    public List<PrintJobInfo> getPrintJobInfos() {
        return List.of(job);
    }

    @Override
    public PrintJobInfo getPrintJobInfo(PrintJobId id) {
        return job;
    }

    @Override
    public boolean setPrintJobState(PrintJobId id, int state, String error) {
        job.setState(state);
        job.setStatus(error);
        return true;
    }

    @Override
    public boolean setPrintJobTag(PrintJobId id, String tag) {
        // The tag is never stored here and the call reports false, while the system spooler keeps
        // the tag on the job.
        return false;
    }

    /** The document's data, written whole into the service's end of the pipe (a file here). */
    @Override
    public void writePrintJobData(ParcelFileDescriptor fd, PrintJobId id) {
        try {
            new FileOutputStream(fd.getFileDescriptor()).write(Files.readAllBytes(pdf.toPath()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Progress and status text the service sends are dropped here, where the system spooler keeps
     * them on the job for its UI.
     */
    @Override
    public void setProgress(PrintJobId id, float progress) {
    }

    @Override
    public void setStatus(PrintJobId id, CharSequence status) {
    }

    @Override
    public void setStatusRes(PrintJobId id, int status, CharSequence appPackageName) {
    }

    @Override
    public void onPrintersAdded(ParceledListSlice added) {
        printers.addAll(added.getList());
    }

    /**
     * Removed printers stay in printers here, unlike the system's discovery session, which drops
     * them.
     */
    @Override
    public void onPrintersRemoved(ParceledListSlice removed) {
    }

    @Override
    public void onCustomPrinterIconLoaded(PrinterId id, Icon icon) {
    }
}
