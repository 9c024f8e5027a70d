/*
 * Gives the app a real TCP endpoint that records what it is sent and answers only a few queries.
 */
package com.epson.tmassistant.stubs;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for a network receipt printer (the device): a TCP server on a loopback address and port
 * (the raw port 9100 that the app's transport uses). It appends every byte it receives to
 * received (build.dir/printer-ADDRESS.bin) and answers, as such a printer does:
 * DLE EOT n (n = 1..4) real-time status, one byte each (cover open and paper end as set here);
 * GS I 67 its model name and GS I 69 its font answer ("": one-byte characters), framed 0x5f ... 0x00;
 * DLE DC4 8 (clear buffers) with 0x37 0x25 0x00. It skips GS v 0 raster data. MAC_QUERY (GS I 'M'),
 * the stand-in's own query, gives its MAC address in the same framing; the libenpc stand-in asks it.
 */
public final class PrinterStandIn implements Closeable {
    static final byte MAC_QUERY = 'M';

    public final File received;
    public volatile boolean coverOpen;
    public volatile boolean paperEnd;
    private final String model;
    private final String mac;
    private final ServerSocket server;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();

    private PrinterStandIn(String address, int port, String model, String mac) throws IOException {
        this.model = model;
        this.mac = mac;
        received = new File(System.getProperty("build.dir", "target"), "printer-" + address + ".bin");
        new FileOutputStream(received).close();
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(address), port));
    }

    /** Starts a printer with this identity listening on address:port. */
    public static PrinterStandIn start(String address, int port, String model, String mac) throws IOException {
        PrinterStandIn printer = new PrinterStandIn(address, port, model, mac);
        daemon(() -> {
            try {
                while (true) {
                    Socket client = printer.server.accept();
                    printer.clients.add(client);
                    daemon(() -> printer.serve(client));
                }
            } catch (IOException closed) {
            }
        });
        return printer;
    }

    /** The bytes received so far as Latin-1 text, each GS v 0 raster image as "<raster WIDTHxHEIGHT>". */
    public String receivedText() throws IOException {
        byte[] bytes = Files.readAllBytes(received.toPath());
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i + 7 < bytes.length && bytes[i] == 0x1d && bytes[i + 1] == 'v' && bytes[i + 2] == '0') {
                int rowBytes = (bytes[i + 4] & 255) + (bytes[i + 5] & 255) * 256;
                int height = (bytes[i + 6] & 255) + (bytes[i + 7] & 255) * 256;
                text.append("<raster ").append(rowBytes * 8).append('x').append(height).append('>');
                i += 7 + rowBytes * height;
            } else {
                text.append((char) (bytes[i] & 255));
            }
        }
        return text.toString();
    }

    /** Stops listening and drops every connection, as a printer switched off. */
    @Override
    public void close() throws IOException {
        server.close();
        for (Socket client : clients) {
            client.close();
        }
    }

    private static void daemon(Runnable run) {
        Thread thread = new Thread(run, "printer-stand-in");
        thread.setDaemon(true);
        thread.start();
    }

    private void serve(Socket client) {
        byte[] tail = new byte[8];
        byte[] chunk = new byte[4096];
        long skip = 0;
        try (Socket socket = client; InputStream in = socket.getInputStream();
             OutputStream out = socket.getOutputStream()) {
            for (int n; (n = in.read(chunk)) > 0; ) {
                synchronized (this) {
                    try (FileOutputStream file = new FileOutputStream(received, true)) {
                        file.write(chunk, 0, n);
                    }
                }
                for (int i = 0; i < n; i++) {
                    if (skip > 0) {
                        skip--;
                        continue;
                    }
                    System.arraycopy(tail, 1, tail, 0, 7);
                    tail[7] = chunk[i];
                    byte[] reply = reply(tail);
                    if (tail[0] == 0x1d && tail[1] == 'v' && tail[2] == '0') {
                        skip = ((tail[4] & 255) + (tail[5] & 255) * 256L) * ((tail[6] & 255) + (tail[7] & 255) * 256L);
                        reply = new byte[0];
                    }
                    if (reply != null) {
                        out.write(reply);
                        Arrays.fill(tail, (byte) 0);
                    }
                }
            }
        } catch (IOException dropped) {
        } finally {
            clients.remove(client);
        }
    }

    /** The answer to the command that ends tail, or null when it ends none that is answered. */
    private byte[] reply(byte[] tail) {
        byte a = tail[5], b = tail[6], n = tail[7];
        if (a == 0x10 && b == 0x04 && n >= 1 && n <= 4) {
            boolean offline = coverOpen || paperEnd;
            int[] status = {0x16 | (offline ? 0x08 : 0), 0x12 | (coverOpen ? 0x04 : 0) | (paperEnd ? 0x20 : 0),
                    0x12, 0x12 | (paperEnd ? 0x60 : 0)};
            return new byte[] {(byte) status[n - 1]};
        }
        if (a == 0x10 && b == 0x14 && n == 8) {
            return new byte[] {0x37, 0x25, 0x00};
        }
        if (a == 0x1d && b == 'I' && (n == 67 || n == 69 || n == MAC_QUERY)) {
            String text = n == 67 ? model : n == 69 ? "" : mac;
            byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
            byte[] framed = new byte[bytes.length + 2];
            framed[0] = 0x5f;
            System.arraycopy(bytes, 0, framed, 1, bytes.length);
            return framed;
        }
        return null;
    }
}
