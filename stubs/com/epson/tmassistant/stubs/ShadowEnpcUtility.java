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
        for (String host : System.getProperty("printer.hosts", "").split(",")) {
            byte[] address = host.trim().getBytes(StandardCharsets.US_ASCII);
            if (address.length == 0 || address.length >= length) {
                continue;
            }
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(host.trim(), Integer.getInteger("printer.port", 9100)), 1000);
                socket.setSoTimeout(1000);
                socket.getOutputStream().write(new byte[] {0x1d, 'I', PrinterStandIn.MAC_QUERY});
                InputStream in = socket.getInputStream();
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                for (int b; (b = in.read()) > 0; ) {
                    reply.write(b);
                }
                if (reply.toString(StandardCharsets.US_ASCII).equalsIgnoreCase((char) 0x5f + macAddress)) {
                    System.arraycopy(address, 0, buffer, 0, address.length);
                    buffer[address.length] = 0;
                    return true;
                }
            } catch (IOException noAnswer) {
            }
        }
        return false;
    }
}
