/*
 * Wraps one printer connection over TCP, Bluetooth or USB behind open, read, write and close. The
 * connection kind is kept in mDevType, alongside the matching resource: channel plus selector, a
 * Bluetooth socket id, or a USB handle. open records the kind only after the transport succeeded,
 * so a failed open leaves the object closed and ready to try again. read and write share transfer,
 * which checks arguments and state and then hands the work to NetBt, NetUsb or a selector loop
 * over the non-blocking channel. Calls must run open, then any reads and writes, then close, which
 * returns the object to its closed state.
 */
package com.epson.epsonio;

import android.content.Context;

import com.epson.epsonio.bluetooth.NetBt;
import com.epson.epsonio.usb.NetUsb;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;

/**
 * One byte connection to a printer. TCP goes to the raw port 9100 of the address (an IP address),
 * Bluetooth through NetBt, USB through NetUsb. BLE is not available here and is refused as an
 * invalid parameter. Failures throw EpsonIoException with the status codes listed there.
 */
public class EpsonIo {
    /**
     * Values accepted as devType; none is 0, because 0 in mDevType means closed.
     */
    public static final int DEV_TYPE_TCP = 257;
    public static final int DEV_TYPE_BLUETOOTH = 258;
    public static final int DEV_TYPE_USB = 259;
    public static final int DEV_TYPE_BLE = 260;

    /**
     * Codes this class throws on its own; non-zero codes from NetBt and NetUsb are thrown as they
     * come, without mapping.
     */
    private static final int ERR_PARAM = 0x01;
    private static final int ERR_OPEN = 0x02;
    private static final int ERR_IO = 0x03;
    private static final int ERR_TIMEOUT = 0x04;
    private static final int ERR_ILLEGAL = 0x06;
    private static final int ERR_FAILURE = 0xFF;

    private static final int TCP_PORT = 9100;

    /**
     * open has no timeout argument, so a TCP connect gets this many milliseconds.
     */
    private static final int TCP_CONNECT_TIMEOUT = 5000;

    /**
     * 0 while closed, otherwise the DEV_TYPE_ of the open connection.
     */
    private int mDevType = 0;

    /**
     * Non-null only while a TCP connection is open; close sets it back to null.
     */
    private SocketChannel mChannel = null;

    /**
     * Holds the channel's only key; transfer changes that key's interest set on each call.
     */
    private Selector mSelector = null;

    /**
     * -1 whenever no Bluetooth connection is open.
     */
    private int mBtSocketId = -1;

    /**
     * -1 whenever no USB connection is open.
     */
    private int mUsbHandle = -1;

    /**
     * Passes a null Context, which the Bluetooth and USB paths forward to NetBt and NetUsb as is.
     */
    public void open(int devType, String address, String option) throws EpsonIoException {
        open(devType, address, option, null);
    }

    /**
     * option must be null for Bluetooth (NetBt refuses any other) and is ignored for TCP and USB. A
     * second open without close fails with 6.
     */
    public void open(int devType, String address, String option, Context context)
            throws EpsonIoException {
        // The state check comes before the null check, so a second open fails with 6 even when
        // address is null.
        if (mDevType != 0) {
            throw new EpsonIoException(ERR_ILLEGAL);
        }
        if (address == null) {
            throw new EpsonIoException(ERR_PARAM);
        }

        if (devType == DEV_TYPE_TCP) {
            openTcp(address);
        } else if (devType == DEV_TYPE_BLUETOOTH) {
            // One-element array used as an out parameter for the socket id that NetBt fills in.
            int[] socketId = new int[1];
            int ret;
            try {
                ret = NetBt.open(context, address, option, socketId);
            } catch (IOException e) {
                // An IOException from NetBt is reported as an open failure, status 2.
                ret = ERR_OPEN;
            }
            if (ret != 0) {
                throw new EpsonIoException(ret);
            }
            mBtSocketId = socketId[0];
        } else if (devType == DEV_TYPE_USB) {
            int[] handle = new int[1];
            int ret;
            try {
                ret = NetUsb.open(address, option, handle, context);
            } catch (IOException e) {
                ret = ERR_OPEN;
            }
            if (ret != 0) {
                throw new EpsonIoException(ret);
            }
            mUsbHandle = handle[0];
        } else {
            // Any other devType, including DEV_TYPE_BLE, is rejected with status 1.
            throw new EpsonIoException(ERR_PARAM);
        }
        // Recorded last, so every earlier throw leaves mDevType at 0 and open can be retried.
        mDevType = devType;
    }

    /**
     * Connects in blocking mode within TCP_CONNECT_TIMEOUT, then switches to non-blocking mode so
     * that read and write can wait on the selector with their own timeouts.
     */
    private void openTcp(String address) throws EpsonIoException {
        // Locals rather than fields, so a failure part way never leaves a half-open channel in
        // mChannel.
        SocketChannel channel = null;
        Selector selector = null;
        try {
            channel = SocketChannel.open();
            channel.socket().connect(new InetSocketAddress(address, TCP_PORT), TCP_CONNECT_TIMEOUT);
            // Must come before register, because a channel in blocking mode cannot be registered
            // with a selector.
            channel.configureBlocking(false);
            selector = Selector.open();
            // Registered with no interest ops; transfer sets OP_READ or OP_WRITE just before it
            // waits.
            channel.register(selector, 0);
        } catch (Exception e) {
            // Closes whatever was opened before the failure; errors while closing are dropped, so
            // the caller always sees status 2.
            try {
                if (selector != null) {
                    selector.close();
                }
                if (channel != null) {
                    channel.close();
                }
            } catch (IOException ignored) {
            }
            throw new EpsonIoException(ERR_OPEN);
        }
        mChannel = channel;
        mSelector = selector;
    }

    /**
     * Sends size bytes from offset within timeout milliseconds and returns the count sent.
     */
    public int write(byte[] data, int offset, int size, int timeout) throws EpsonIoException {
        // On TCP the loop keeps writing until all size bytes are sent. For example, with size 100
        // and timeout 1000, if only 60 bytes go out within 1000 ms, status 4 is thrown and the 60
        // is not returned.
        return transfer(true, data, offset, size, timeout);
    }

    /**
     * Waits up to timeout milliseconds for data and returns as soon as any has arrived, with the
     * count read (at most size). Nothing within the timeout throws status 4.
     */
    public int read(byte[] data, int offset, int size, int timeout) throws EpsonIoException {
        // On TCP the first non-empty read ends the call, so a 100-byte request may return 12.
        return transfer(false, data, offset, size, timeout);
    }

    /**
     * A failed Bluetooth close keeps the connection, so close can be called again. A TCP
     * connection is always released, even when closing it throws.
     */
    public void close() throws EpsonIoException {
        // Closing an object that is already closed fails with 6, so each close must follow a
        // successful open.
        if (mDevType == 0) {
            throw new EpsonIoException(ERR_ILLEGAL);
        }

        if (mDevType == DEV_TYPE_BLUETOOTH) {
            int ret = NetBt.close(mBtSocketId);
            if (ret != 0) {
                throw new EpsonIoException(ret);
            }
            mBtSocketId = -1;
            mDevType = 0;
            return;
        }
        // As with Bluetooth, a non-zero code leaves the handle and mDevType in place.
        if (mDevType == DEV_TYPE_USB) {
            int ret = NetUsb.close(mUsbHandle);
            if (ret != 0) {
                throw new EpsonIoException(ret);
            }
            mUsbHandle = -1;
            mDevType = 0;
            return;
        }

        // Cleared before closing, so the object counts as closed and can be opened again even if a
        // close below throws.
        mDevType = 0;
        try {
            // The selector is closed before the channel; the finally block drops both references
            // whatever happens.
            mSelector.close();
            mChannel.close();
        } catch (IOException e) {
            throw new EpsonIoException(ERR_FAILURE);
        } finally {
            mSelector = null;
            mChannel = null;
        }
    }

    private int transfer(boolean write, byte[] data, int offset, int size, int timeout)
            throws EpsonIoException {
        // offset + size < 0 catches int overflow: offset 2,000,000,000 plus size 500,000,000 wraps
        // to a negative sum that would otherwise pass the length check.
        if (offset < 0 || size < 0 || timeout < 0 || data == null
                || offset + size < 0 || data.length < offset + size) {
            throw new EpsonIoException(ERR_PARAM);
        }
        // Arguments are checked before state, so bad arguments on a closed object report 1, not 6.
        if (mDevType == 0) {
            throw new EpsonIoException(ERR_ILLEGAL);
        }
        // A zero-length request returns at once without touching the transport or waiting.
        if (size == 0) {
            return 0;
        }

        if (mDevType == DEV_TYPE_BLUETOOTH) {
            // count receives the number of bytes NetBt moved; it is returned only when the call
            // reports 0.
            int[] count = new int[1];
            int ret = write
                    ? NetBt.write(mBtSocketId, data, offset, size, timeout, count)
                    : NetBt.read(mBtSocketId, data, offset, size, timeout, count);
            if (ret != 0) {
                throw new EpsonIoException(ret);
            }
            return count[0];
        }
        if (mDevType == DEV_TYPE_USB) {
            int[] count = new int[1];
            int ret = write
                    ? NetUsb.write(mUsbHandle, data, offset, size, timeout, count)
                    : NetUsb.read(mUsbHandle, data, offset, size, timeout, count);
            if (ret != 0) {
                throw new EpsonIoException(ret);
            }
            return count[0];
        }

        // wrap sets position to offset and limit to offset + size, so the loop stays inside that
        // slice and position minus offset is the count moved.
        ByteBuffer buffer = ByteBuffer.wrap(data, offset, size);
        // One deadline covers the whole call, so the timeout bounds total time across all partial
        // transfers, not each wait.
        long deadline = System.currentTimeMillis() + timeout;
        try {
            // The interest set matches this call's direction, so select wakes only for readiness
            // the loop can use.
            mChannel.keyFor(mSelector).interestOps(write ? SelectionKey.OP_WRITE : SelectionKey.OP_READ);
            while (buffer.hasRemaining()) {
                int n = write ? mChannel.write(buffer) : mChannel.read(buffer);
                if (n < 0) {
                    // The printer closed the connection.
                    throw new EpsonIoException(ERR_IO);
                }
                // A read returns as soon as it has any bytes; a write keeps going until the whole
                // slice is sent.
                if (!write && n > 0) {
                    break;
                }
                // Waits only when nothing moved; with timeout 0 the first empty attempt throws 4
                // at once, because left is already 0 or less.
                if (n == 0) {
                    long left = deadline - System.currentTimeMillis();
                    if (left <= 0) {
                        throw new EpsonIoException(ERR_TIMEOUT);
                    }
                    // left is at least 1 here, which matters because select(0) would block with no
                    // limit; after the wait the loop tries again and rechecks the deadline.
                    mSelector.select(left);
                    // Clearing the selected set lets the key be reported again by the next select.
                    mSelector.selectedKeys().clear();
                }
            }
        } catch (IOException e) {
            // Any channel or selector IOException becomes status 3, and the connection stays
            // recorded as open.
            throw new EpsonIoException(ERR_IO);
        }
        return buffer.position() - offset;
    }
}
