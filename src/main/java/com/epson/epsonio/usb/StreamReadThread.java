/*
 * A producer thread drains an accessory's input stream into a 64 KB RingBuffer while callers pull
 * bytes out of it from other threads. startThread must run before read or stopThread, since it
 * creates the buffer and stream that both use. stopThread clears the volatile flag, interrupts and
 * closes the stream, which ends the loop at its next check or makes the blocked read throw. run
 * also stops at end of stream, and every exit leaves mRunning false.
 */
package com.epson.epsonio.usb;

import java.io.FileDescriptor;
import java.io.FileInputStream;

/**
 * Reads an accessory descriptor on its own thread into a RingBuffer, so that read() never blocks:
 * it hands over what has arrived so far and the caller polls with its own timeout.
 */
public class StreamReadThread extends Thread {
    /**
     * An accessory drops the rest of a packet that does not fit the read buffer, so each read
     * offers a full 16 KB packet.
     */
    private static final int M_READ_SIZE_AT_ONCE = 16384;
    /**
     * The wait in run treats 65535 bytes as the usable capacity, one less than this size.
     */
    private static final int M_RING_BUFFER_SIZE = 65536;
    /**
     * Pause between checks for free space while the buffer is too full for the last read.
     */
    private static final long M_WAIT_MSEC = 10L;

    private FileInputStream mInputStream = null;
    private RingBuffer mRingBuffer = null;
    /**
     * Volatile because stopThread writes it from the caller's thread while run reads it on this
     * one.
     */
    private volatile boolean mRunning = false;

    /**
     * Throws IllegalArgumentException for a null descriptor.
     */
    public void startThread(FileDescriptor fileDescriptor) throws Exception {
        if (fileDescriptor == null) {
            throw new IllegalArgumentException();
        }
        mRingBuffer = new RingBuffer(M_RING_BUFFER_SIZE);
        mInputStream = new FileInputStream(fileDescriptor);
        mRunning = true;
        // A daemon thread does not keep the process alive if stopThread is never called.
        setDaemon(true);
        start();
    }

    /**
     * Ends the loop. A read blocked on the descriptor returns once the descriptor is closed, which
     * AoaUsb does before calling this.
     */
    public void stopThread() {
        mRunning = false;
        interrupt();
        try {
            mInputStream.close();
        } catch (Exception e) {
            Usb.outputLogInfo(e);
        }
    }

    /**
     * Moves up to size buffered bytes into buffer at offset and returns the count, 0 when nothing
     * has arrived.
     */
    public int read(byte[] buffer, int offset, int size) throws Exception {
        return mRingBuffer.dequeue(buffer, offset, size);
    }

    @Override
    public void run() {
        // Allocated once and reused by every read of the loop.
        byte[] readBuffer = new byte[M_READ_SIZE_AT_ONCE];
        try {
            while (mRunning) {
                int readSize = mInputStream.read(readBuffer, 0, readBuffer.length);
                // A negative count is end of stream, which ends the loop without logging anything.
                if (readSize < 0) {
                    break;
                }
                // A full buffer keeps the bytes here until the reader has made room, since
                // enqueue rejects the whole request when it does not fit.
                while (mRunning
                        && (M_RING_BUFFER_SIZE - 1 - mRingBuffer.getReadableDataSize())
                                < readSize) {
                    // For example, with 60000 bytes unread there is room for 5535, so a 16384-byte
                    // read waits here until the reader drains at least 10849 bytes. stopThread
                    // also ends this wait.
                    Thread.sleep(M_WAIT_MSEC);
                }
                mRingBuffer.enqueue(readBuffer, 0, readSize);
            }
        } catch (Exception e) {
            // The descriptor was closed or the thread was stopped.
            if (mRunning) {
                Usb.outputLogInfo(e);
            }
        }
        // Reached on every exit path, so a finished thread always reports not running.
        mRunning = false;
    }
}
