package com.epson.tmassistant.stubs;

import static com.epson.epos2.Epos2CallbackCode.*;
import static com.epson.epos2.printer.Printer.*;

import android.graphics.Bitmap;

import com.epson.epos2.Epos2Exception;
import com.epson.epos2.printer.Printer;
import com.epson.epos2.printer.PrinterStatusInfo;
import com.epson.epsonio.EpsonIo;
import com.epson.epsonio.EpsonIoException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native library "epos2" behind Printer's natives (the library is absent here),
 * doing its work in Java: a handle per Printer; connect "TCP:address" through EpsonIo (raw port
 * 9100); the add* calls append ESC/POS to the command buffer (text in the model language's
 * encoding, GS v 0 raster, GS V cut, ESC p pulse, FS ( L layout and feed position); getStatus asks
 * the printer with DLE EOT 1 to 4 and decodes the four answers into PrinterStatusInfo; sendData
 * writes the buffer, asks the status and hands code and status to Printer's onPtrReceive on its own
 * thread, as the library's callback does. Failures return the Epos2Exception codes.
 */
@Implements(Printer.class)
public class ShadowPrinter extends ShadowCommonPrinter {
    private static final AtomicLong handles = new AtomicLong();
    private static final String[] CHARSETS = {"ISO-8859-1", "Shift_JIS", "GB18030", "Big5", "EUC-KR"};
    private static final byte[] STATUS_QUERY = {0x10, 0x04, 1, 0x10, 0x04, 2, 0x10, 0x04, 3, 0x10, 0x04, 4};
    private static final int STATUS_TIMEOUT = 3000;
    private static final int SEND_TIMEOUT = 10000;

    @RealObject
    private Printer printer;
    private Charset charset;

    @Implementation
    protected int nativeEpos2CreateHandle(int series, int lang, long[] printerHandle) {
        if (lang < 0 || lang >= CHARSETS.length) {
            return Epos2Exception.ERR_PARAM;
        }
        charset = Charset.forName(CHARSETS[lang]);
        printerHandle[0] = handles.incrementAndGet();
        return 0;
    }

    @Implementation
    protected int nativeEpos2DestroyHandle(long printerHandle) {
        nativeEpos2Disconnect(printerHandle);
        return 0;
    }

    @Implementation
    protected int nativeEpos2Connect(long printerHandle, String target, long timeout, Object context) {
        if (io != null) {
            return Epos2Exception.ERR_ILLEGAL;
        }
        // Only TCP targets can connect here, and timeout and context are ignored; the SDK's
        // connect also accepts BT: and USB: targets and waits up to the given timeout.
        if (!target.startsWith("TCP:")) {
            return Epos2Exception.ERR_PARAM;
        }
        EpsonIo port = new EpsonIo();
        try {
            port.open(EpsonIo.DEV_TYPE_TCP, target.substring(4), null);
        } catch (EpsonIoException e) {
            return Epos2Exception.ERR_CONNECT;
        }
        io = port;
        return 0;
    }

    @Implementation
    protected int nativeEpos2Disconnect(long printerHandle) {
        EpsonIo port = io;
        if (port == null) {
            return Epos2Exception.ERR_ILLEGAL;
        }
        io = null;
        try {
            port.close();
        } catch (EpsonIoException ignored) {
        }
        return 0;
    }

    @Implementation
    protected PrinterStatusInfo nativeEpos2GetStatus(long printerHandle) {
        return status(io);
    }

    @Implementation
    protected int nativeEpos2SendData(long printerHandle, long timeout) {
        EpsonIo port = io;
        if (port == null) {
            return Epos2Exception.ERR_ILLEGAL;
        }
        byte[] data;
        synchronized (buffer) {
            data = buffer.toByteArray();
        }
        int wait = timeout == PARAM_DEFAULT ? SEND_TIMEOUT : (int) timeout;
        new Thread(() -> {
            int code;
            PrinterStatusInfo status;
            try {
                port.write(data, 0, data.length, wait);
                status = status(port);
                int[] errors = {CODE_SUCCESS, CODE_ERR_MECHANICAL, CODE_ERR_CUTTER, CODE_ERR_UNRECOVERABLE,
                        CODE_ERR_AUTORECOVER};
                code = status.getConnection() != TRUE ? CODE_ERR_TIMEOUT
                        : status.getErrorStatus() != NO_ERR ? errors[status.getErrorStatus()]
                        : status.getCoverOpen() == TRUE ? CODE_ERR_COVER_OPEN
                        : status.getPaper() == PAPER_EMPTY ? CODE_ERR_EMPTY : CODE_SUCCESS;
            } catch (EpsonIoException e) {
                status = status(null);
                code = e.getStatus() == 4 ? CODE_ERR_TIMEOUT : CODE_ERR_DISCONNECT;
            }
            ReflectionHelpers.callInstanceMethod(printer, "onPtrReceive", ClassParameter.from(int.class, code),
                    ClassParameter.from(PrinterStatusInfo.class, status), ClassParameter.from(String.class, null));
        }, "epos2-callback").start();
        return 0;
    }

    @Implementation
    protected int nativeEpos2BeginTransaction(long printerHandle) {
        // No exclusive hold on the printer is taken here, and endTransaction releases none; in the
        // SDK, a transaction keeps other clients off the printer until it ends.
        return 0;
    }

    @Implementation
    protected int nativeEpos2EndTransaction(long printerHandle) {
        return 0;
    }

    @Implementation
    protected int nativeEpos2AddText(long printerHandle, String data) {
        return add(data.getBytes(charset));
    }

    /** Every halftone is drawn as a threshold at mid grey; brightness is a gamma (1.0 = as is). */
    @Implementation
    protected int nativeEpos2AddImage(long printerHandle, Bitmap data, int x, int y, int width, int height,
            int color, int mode, int halftone, double brightness, int compress) {
        if (data == null || x < 0 || y < 0 || width <= 0 || height <= 0
                || x + width > data.getWidth() || y + height > data.getHeight()) {
            return Epos2Exception.ERR_PARAM;
        }
        // Brightness is not range-checked here (the SDK takes 0.1 to 10.0), and color, mode and
        // compress are ignored: the output is always uncompressed one-bit GS v 0 raster, where the
        // SDK can also print 16-level grey.
        double gamma = brightness > 0 ? brightness : 1.0;
        int rowBytes = (width + 7) / 8;
        byte[] raster = new byte[rowBytes * height];
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int c = data.getPixel(x + i, y + j);
                double luma = (((c >> 16) & 255) * 299 + ((c >> 8) & 255) * 587 + (c & 255) * 114) / 1000.0;
                luma = 255 - (c >>> 24) / 255.0 * (255 - luma);
                if (255 * Math.pow(luma / 255, 1 / gamma) < 128) {
                    raster[j * rowBytes + i / 8] |= (byte) (0x80 >> (i % 8));
                }
            }
        }
        add(0x1d, 'v', '0', 0, rowBytes & 255, rowBytes >> 8, height & 255, height >> 8);
        return add(raster);
    }

    @Implementation
    protected int nativeEpos2AddCommand(long printerHandle, byte[] data) {
        return data == null ? Epos2Exception.ERR_PARAM : add(data);
    }

    /** GS V: partial cut, feed and partial cut, partial cut at the preset position, feed and full cut, full cut. */
    @Implementation
    protected int nativeEpos2AddCut(long printerHandle, int type) {
        int[] function = {1, 66, 98, 65, 0};
        if (type < CUT_NO_FEED || type > FULL_CUT_NO_FEED) {
            return Epos2Exception.ERR_PARAM;
        }
        return function[type] < 65 ? add(0x1d, 'V', function[type]) : add(0x1d, 'V', function[type], 0);
    }

    /** ESC p on the drawer's pin; time in ms, PARAM_DEFAULT 100 ms, on and off alike. */
    @Implementation
    protected int nativeEpos2AddPulse(long printerHandle, int drawer, int time) {
        int units = (time == PARAM_DEFAULT ? 100 : time) / 2;
        if ((drawer != DRAWER_2PIN && drawer != DRAWER_5PIN) || units < 0 || units > 255) {
            return Epos2Exception.ERR_PARAM;
        }
        return add(0x1b, 'p', drawer, units, units);
    }

    /** FS ( L function 33: the layout's values in ASCII decimal, each ended by ';'. */
    @Implementation
    protected int nativeEpos2AddLayout(long printerHandle, int type, int width, int height, int marginTop,
            int marginBottom, int offsetCut, int offsetLabel) {
        if (type < LAYOUT_RECEIPT || type > LAYOUT_RECEIPT_BM) {
            return Epos2Exception.ERR_PARAM;
        }
        byte[] values = (type + ";" + width + ";" + height + ";" + marginTop + ";" + marginBottom + ";"
                + offsetCut + ";" + offsetLabel + ";").getBytes(StandardCharsets.US_ASCII);
        add(0x1c, '(', 'L', (values.length + 2) & 255, (values.length + 2) >> 8, 33, 48);
        return add(values);
    }

    /** FS ( L functions 65 (peeling), 66 (cutting), 67 (top of form: current 48, next 49). */
    @Implementation
    protected int nativeEpos2AddFeedPosition(long printerHandle, int position) {
        if (position < FEED_PEELING || position > FEED_NEXT_TOF) {
            return Epos2Exception.ERR_PARAM;
        }
        return add(0x1c, '(', 'L', 2, 0, Math.min(65 + position, 67), position == FEED_NEXT_TOF ? 49 : 48);
    }

    private int add(int... bytes) {
        byte[] data = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            data[i] = (byte) bytes[i];
        }
        return add(data);
    }

    private int add(byte[] data) {
        synchronized (buffer) {
            buffer.write(data, 0, data.length);
        }
        return 0;
    }

    /**
     * Asks DLE EOT 1 to 4 (printer, offline cause, error cause, paper sensor) and decodes them; a
     * printer that does not answer in time, or no connection, gives connection FALSE.
     */
    private static PrinterStatusInfo status(EpsonIo port) {
        PrinterStatusInfo info = new PrinterStatusInfo();
        byte[] s = new byte[4];
        boolean answered = port != null;
        try {
            if (answered) {
                port.write(STATUS_QUERY, 0, STATUS_QUERY.length, STATUS_TIMEOUT);
                for (int got = 0; got < s.length; ) {
                    got += port.read(s, got, s.length - got, STATUS_TIMEOUT);
                }
            }
        } catch (EpsonIoException e) {
            answered = false;
        }
        set(info, "Connection", answered ? TRUE : FALSE);
        if (!answered) {
            return info;
        }
        set(info, "Online", (s[0] & 0x08) == 0 ? TRUE : FALSE);
        set(info, "CoverOpen", (s[1] & 0x04) != 0 ? TRUE : FALSE);
        set(info, "Paper", (s[3] & 0x60) != 0 ? PAPER_EMPTY : (s[3] & 0x0c) != 0 ? PAPER_NEAR_END : PAPER_OK);
        set(info, "Drawer", (s[0] >> 2) & 1);
        set(info, "ErrorStatus", (s[2] & 0x20) != 0 ? UNRECOVER_ERR : (s[2] & 0x40) != 0 ? AUTORECOVER_ERR
                : (s[2] & 0x08) != 0 ? AUTOCUTTER_ERR : (s[2] & 0x04) != 0 ? MECHANICAL_ERR : NO_ERR);
        set(info, "RemovalWaiting", REMOVAL_WAIT_NONE);
        // No battery: reported as a full (non-zero) level.
        set(info, "BatteryLevel", 6);
        return info;
    }

    private static void set(PrinterStatusInfo info, String field, int value) {
        ReflectionHelpers.callInstanceMethod(info, "set" + field, ClassParameter.from(int.class, value));
    }
}
