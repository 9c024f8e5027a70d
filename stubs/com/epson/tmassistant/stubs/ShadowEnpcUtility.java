package com.epson.tmassistant.stubs;

import com.epson.enpc.EnpcUtility;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the native library "enpc" behind EnpcUtility.getIpAddressFromMacAddress (the library
 * is absent here): it asks each stand-in printer at the addresses that the system property
 * printer.hosts lists (comma-separated; port printer.port, default 9100) for its MAC address
 * (PrinterStandIn.MAC_QUERY, 1 s to answer) and writes the address of the one whose MAC matches into
 * the buffer as ASCII ended by 0. False when none does.
 */
@Implements(EnpcUtility.class)
public class ShadowEnpcUtility {

    @Implementation
    protected static boolean enpcGetIpAddressFromMacAddress(String macAddress, byte[] buffer, int length) {
        for (String host : hosts()) {
            byte[] address = host.getBytes(StandardCharsets.US_ASCII);
            if (address.length == 0 || address.length >= length) {
                continue;
            }
            if (macAddress.equalsIgnoreCase(ask(host, PrinterStandIn.MAC_QUERY))) {
                System.arraycopy(address, 0, buffer, 0, address.length);
                buffer[address.length] = 0;
                return true;
            }
        }
        return false;
    }

    /** The addresses of the stand-in printers, from printer.hosts. */
    static String[] hosts() {
        return System.getProperty("printer.hosts", "").trim().split("\\s*,\\s*");
    }

    /** What the printer at host answers to GS I n (framed 0x5f ... 0x00), or null when it answers none. */
    static String ask(String host, byte n) {
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, Integer.getInteger("printer.port", 9100)), 1000);
            socket.setSoTimeout(1000);
            socket.getOutputStream().write(new byte[] {0x1d, 'I', n});
            InputStream in = socket.getInputStream();
            if (in.read() != 0x5f) {
                return null;
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != 0; ) {
                if (b < 0) {
                    return null;
                }
                reply.write(b);
            }
            return reply.toString(StandardCharsets.US_ASCII);
        } catch (IOException noAnswer) {
            return null;
        }
    }
}
