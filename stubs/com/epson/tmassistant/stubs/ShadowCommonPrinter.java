package com.epson.tmassistant.stubs;

import com.epson.epos2.printer.CommonPrinter;
import com.epson.epsonio.EpsonIo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the native library "epos2" behind CommonPrinter's natives (the library is absent
 * here). It holds what the library keeps per printer handle: the command buffer that ShadowPrinter's
 * add* calls fill, and the open connection.
 */
@Implements(CommonPrinter.class)
public class ShadowCommonPrinter {
    protected final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    protected volatile EpsonIo io;

    /** Status is read by request when it is needed, so there is no monitor to time. */
    @Implementation
    protected int nativeEpos2SetInterval(long printerHandle, long interval) {
        return 0;
    }

    @Implementation
    protected int nativeEpos2ClearCommandBuffer(long printerHandle) {
        synchronized (buffer) {
            buffer.reset();
        }
        return 0;
    }
}
