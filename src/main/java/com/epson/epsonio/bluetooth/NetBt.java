package com.epson.epsonio.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Build;

import com.epson.epsonio.EpsonIoException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 *  Communication controls for the Bluetooth class.
 */
public class NetBt {

    /** Maximum number of simultaneous connections */
    private static final int    M_MAX_SOCKET_NUM            = 16;
    /** Invalid handle value */
    private static final int    M_INVALID_HANDLE_INDEX      = -1;
    /** SocketMap */
    private static Map<Integer, BluetoothSocket> mSocketMap
        = Collections.synchronizedMap(new HashMap<Integer, BluetoothSocket>());

    /** Retry interval */
    private static final int M_IO_INTERVAL_MSEC          = 10;

    /**
     * Writes go out in chunks of at most 4096 bytes. For example, 10000 bytes are sent as 4096,
     * 4096 and 1808.
     */
    private static final int M_MAX_SENT_SIZE_AT_ONCE     = 4096;

    /**
     * Read once at class load; it decides whether insecure RFCOMM is tried first.
     */
    private static final int M_SDK_INT = Build.VERSION.SDK_INT;

    /**
     * The standard Bluetooth Serial Port Profile service UUID.
     */
    private static final UUID M_SERIAL_PORT_SERVICE_CLASS_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    // OutputLog of EPOS2, looked up by reflection
    private static Class<?>          mClassOutputLog         = null;
    private static Method            mOutputLogInfoMethod    = null;
    /**
     * These log tags are read from OutputLog fields. If the lookup fails they stay null and are
     * still passed to the logger.
     */
    private static Field             mBtPairedOkField        = null;
    private static Field             mBtPairedNgField        = null;
    private static String            mBtPairedOk             = null;
    private static String            mBtPairedNg             = null;

    static {
        try {
            initializeOuputLogFunctions();
        }
        catch (NoClassDefFoundError e) {
            // Ignore when OutputLog is unavailable
        }
    }

    /**
     * Class for communicating with bluetooth.
     */
    public NetBt() {
    }

    /**
     * Connect to a bluetooth device.
     * @param context
     *            Context
     * @param address
     *            Bluetooth Address
     * @param param
     *            Connection parameter
     * @param socketid
     *            Socket ID that manages socket information
     * @return
     *   0 = Success.
     *   1 = Invalid parameter or address.
     *   2 = Connection failure
     *   6 = No free socket ID.
     *   Otherwise the status of the adapter acquisition failure.
     * @throws IOException
     */
    public static int open(Context context, String address, String param,
                           int[] socketid) throws IOException {
        // Constructing the handler only binds it to the main looper; it sends nothing until
        // getAdapter is called.
        AdapterHandler adapterHandler = new AdapterHandler();

        if (null == address) {
            /* Invalid address */
            outputLogInfo();
            return 0x01;
        }
        if (null != param) {
            /* Invalid parameter */
            outputLogInfo();
            return 0x01;
        }
        if (null == socketid) {
            /* Invalid socketid */
            outputLogInfo();
            return 0x01;
        }
        if (0 == socketid.length) {
            /* Invalid socketid */
            outputLogInfo();
            return 0x01;
        }
        // Reset before anything else, so every non-success return leaves -1 here.
        socketid[0] = M_INVALID_HANDLE_INDEX;

        // checkBluetoothAddress accepts only upper-case hex digits, so the check runs on an
        // upper-cased copy.
        if (!BluetoothAdapter.checkBluetoothAddress(address.toUpperCase(Locale.US))) {
            /* Invalid address */
            outputLogInfo();
            return 0x01;
        }

        // Stays 0x02 for any exception caught by the outer catch.
        int ds = 0x02;
        BluetoothSocket rsock = null;
        // Labelled block: on success, break connect skips the later "ds = rres", so ds stays 0x00.
        connect:
        try {
            BluetoothAdapter radapter;
            /////////////////////////////////////////////////////////////////
            /* Get bluetooth adapter. */
            if (adapterHandler.getLooper().getThread().getId() != Thread.currentThread().getId()) {
                try {
                    radapter = adapterHandler.getAdapter(context);
                } catch (EpsonIoException e) {
                    outputLogInfo(e);
                    return e.getStatus();
                }
            }
            else if (null != context){
                /* In a master thread, the main thread is equal, BluetoothAdapter is acquired by oneself */
                BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                if (bluetoothManager == null) {
                    /* Failed to obtain BluetoothAdapter. */
                    outputLogInfo();
                    return 0x02;
                }
                radapter = bluetoothManager.getAdapter();
            }
            else {
                /* In a master thread, the main thread is equal, BluetoothAdapter is acquired by oneself
                   In this case, context is null. */
                radapter = BluetoothAdapter.getDefaultAdapter();
            }
            /////////////////////////////////////////////////////////////////
            if (null == radapter) {
                /* Failed to obtain BluetoothAdapter. */
                outputLogInfo();
                return 0x02;
            }
            try {
                if (!radapter.isEnabled()) {
                    /* Bluetooth is disabled. */
                    outputLogInfo();
                    return 0x02;
                }
            } catch (Exception e) {
                outputLogInfo(e);
                return 0x02;
            }

            /* Connect */
            BluetoothDevice rdevice = null;
            try {
                rdevice = radapter.getRemoteDevice(address.toUpperCase(Locale.US));
            } catch(IllegalArgumentException e) {
                /* Invalid address */
                outputLogInfo(e);
                return 0x01;
            }

            try {
                // API 10 and later try an insecure RFCOMM socket first and fall back to a secure
                // one if creating it throws IOException.
                if (10 <= M_SDK_INT) {
                    try {
                        rsock = rdevice.createInsecureRfcommSocketToServiceRecord(M_SERIAL_PORT_SERVICE_CLASS_UUID);
                    }
                    catch (IOException e) {
                        rsock = rdevice.createRfcommSocketToServiceRecord(M_SERIAL_PORT_SERVICE_CLASS_UUID);
                    }
                }
                else {
                    rsock = rdevice.createRfcommSocketToServiceRecord(
                            M_SERIAL_PORT_SERVICE_CLASS_UUID);
                }

            } catch (Exception e) {
                outputLogInfo(e);
                /* Fail */
            }

            // With no socket, ds stays 0x02.
            if (null == rsock) {
                /* Failed to create the socket. */
                outputLogInfo();
            }
            else {
                // Takes the lowest id from 0 to 15 whose slot in mSocketMap is empty. The loop
                // stops as soon as socketid[0] is set.
                synchronized (mSocketMap) {
                for (int rbyte = 0, rsize = M_MAX_SOCKET_NUM; ((M_INVALID_HANDLE_INDEX == socketid[0]) && (rbyte < rsize)); rbyte++) {
                    /* Look for a free ID in the list */
                    if (mSocketMap.get(rbyte) == null) {
                        /* Obain ID. */
                        socketid[0] = rbyte;
                        mSocketMap.put(rbyte, rsock);
                    }
                }
                }
                int rres = 0xFF;
                /* Connection attempt */
                for (int cnt1 = 0; (cnt1 < 3); cnt1++) {
                    if (M_INVALID_HANDLE_INDEX == socketid[0]) {
                        /* No free socket ID */
                        rres = 0x06;
                    }
                    else {
                        try {
                            // Cancel discovery before connecting.
                            radapter.cancelDiscovery();

                            rsock.connect();
                            outputLogInfo(mBtPairedOk, address);
                            /* Success */
                            ds = 0x00;
                            break connect;
                        } catch (IOException ex) {
                            outputLogInfo(mBtPairedNg, address, ex);
                            Thread.sleep(100);
                            rres = 0x02;
                        }
                    }
                }
                // Reached only after all attempts fail: 0x02 after connect errors, 0x06 when no id
                // was free.
                ds = rres;
            }
        } catch (Exception ex) {
            outputLogInfo(ex);
        }

        // The socket is stored when its id is taken. Any failure closes the socket, removes it and
        // sets socketid back to -1, leaving the slot free.
        if (0x00 != ds) {
            /* Error handling */
            if (null != rsock) {
                try {
                    rsock.close();
                } catch (Exception e) {
                    outputLogInfo(e);
                }
            }

            if (M_INVALID_HANDLE_INDEX != socketid[0]) {
                /* Release the ID. */
                mSocketMap.remove(socketid[0]);
                socketid[0] = M_INVALID_HANDLE_INDEX;
            }
        }
        return ds;
    }

    /**
     * Disconnect from the bluetooth device.
     * @param socketid
     *            Socket ID
     * @return
     *   0 = Success.
     *   6 = Connection has not been established.
     *   255 = System error
     */
    public static int close(int socketid) {
        // Returned unchanged only if the lookup or close throws.
        int rds = 0xFF;

        try {
            /* Search by list. */
            BluetoothSocket item = mSocketMap.get(socketid);

            // The entry is removed only after close() returns. If close throws, the socket stays
            // in the map and 0xFF is returned.
            if (null == item) {
                /* Not connected */
                rds = 0x06;
            }
            else {
                /* Close */
                item.close();
                /* Remove from list. */
                mSocketMap.remove(Integer.valueOf(socketid));
                rds = 0x00;
            }
        } catch (Exception e) {
            outputLogInfo(e);
            /* System error */
            rds = 0xFF;
        }
        return rds;
    }

    /**
     * (Force) disconnect from the bluetooth device.
     * @param socketid
     *            Socket ID
     * @return
     *   0 = Success.
     *   6 = Connection has not been established.
     *   255 = System error
     */
    public static int kill(int socketid)
    {
        int rds = 0xFF;

        try {
            /* Search by list. */
            BluetoothSocket item = mSocketMap.get(socketid);

            // Closes the socket but keeps its map entry, so the id stays occupied. close() must
            // still be called later; it closes again and then frees the id.
            if (null == item) {
                /* Not connected */
                rds = 0x06;
            } else {
                /* Stop. (Close) */
                item.close();
                /* Not removed from the list. */
                rds = 0x00;
            }
        } catch (Exception e) {
            outputLogInfo(e);
            /* System error */
            rds = 0xFF;
        }
        return rds;
    }

    /**
     * Write data to the socket.
     * @param socketid
     *            Socket ID
     * @param buffer
     *            Writing data buffer
     * @param offset
     *            Offset
     * @param size
     *            Number of writing data
     * @param timeout
     *            Timeout
     * @param writtensize
     *            Number of written data
     * @return
     *   0 = Success.
     *   1 = Invalid parameter.
     *   3 = Write error
     *   4 = Timeout.
     *   5 = Insufficient resources.
     *   6 = Connection has not been established.
     *   255 = System error
     */
    public static int write(int socketid,
                                    byte[] buffer,
                                    int offset,
                                    int size,
                                    int timeout,
                                    int[] writtensize) {

        int ds = 0xFF;
        BluetoothSocket item = null;

        // No log here, unlike the other parameter checks.
        if ((null == writtensize) || (1 > writtensize.length)) {
            /* Invalid transferred data amount acquisition buffer */
            return 0x01;
        }
        // Zeroed first so early failures report 0 bytes. On timeout, it holds the bytes already
        // sent.
        writtensize[0] = 0;

        if (0 > offset) {
            /* Invalid offset. */
            outputLogInfo();
            return 0x01;
        }
        if (0 > size) {
            /* Invalid size. */
            outputLogInfo();
            return 0x01;
        }
        if (0 > timeout) {
            /* Invalid timeout value. */
            outputLogInfo();
            return 0x01;
        }

        try {
            /* Search by list. */
            item = mSocketMap.get(Integer.valueOf(socketid));
            if (null == item) {
                /* Not connected */
                outputLogInfo();
                return 0x06;
            }
        } catch (Exception ex) {
            /* System error */
            outputLogInfo(ex);
            return 0xFF;
        }

        // Checked before the buffer checks, so size 0 succeeds even with a null buffer.
        if (0 == size) {
            outputLogInfo();
            return 0x00;
        }
        // Catches int overflow. For example, offset 2147483640 plus size 20 wraps to a negative
        // value; this case is reported as 0xFF rather than 0x01.
        if ((offset + size) < 0) {
            /* It overflows at +. (Negative size) */
            return 0xFF;
        }
        if ((null == buffer) || (buffer.length < (offset + size))) {
            /* Data is different. */
            outputLogInfo();
            return 0x01;
        }

        /* Writing data buffer */
        byte[] rbuffer = null;
        // The bytes are copied so the chunks come from this copy. Any exception while copying
        // reports 0x05.
        try {
            /* Copy the data to write */
            rbuffer = new byte[size];
            System.arraycopy(buffer, offset, rbuffer, 0, size);
        } catch (Exception e) {
            outputLogInfo();
            /* Insufficient resources */
            ds = 0x05;
            return ds;
        }

        OutputStream ros = null;
        try {
            ros = item.getOutputStream();
        } catch (Exception e) {
            outputLogInfo(e);
            /* Write error */
            return 0x03;
        }

        // The timeout is in milliseconds and runs from here across all chunks and retries. It is
        // checked only after a chunk fails.
        long rst = System.currentTimeMillis();
        writtensize[0] = 0;

        /* Write */
        while (!((long)writtensize[0] >= (long)size)) {
            // The last chunk carries the remainder, so writtensize never goes past size.
            int rsize = M_MAX_SENT_SIZE_AT_ONCE;
            if ((size - writtensize[0]) < M_MAX_SENT_SIZE_AT_ONCE) {
                rsize = size - writtensize[0];
            }

            // A failed chunk is retried from the same position every 10 ms until the timeout has
            // passed.
            try {
                ros.write(rbuffer, writtensize[0], rsize);
                writtensize[0] = writtensize[0] + rsize;
            } catch (Exception e) {
                // Only an exception whose class is exactly IOException, not a subclass, is logged
                // with the paired-NG tag and the device address.
                if(e.getClass().equals(IOException.class)){
                    outputLogInfo(mBtPairedNg, item.getRemoteDevice().getAddress(), e);
                }
                else
                    outputLogInfo(e);
                /* Check for timeout. */
                if ((System.currentTimeMillis() - rst) > timeout) {
                    /* Timeout. */
                    ds = 0x04;
                    return ds;
                }
                try {
                    Thread.sleep(M_IO_INTERVAL_MSEC);
                } catch (InterruptedException ie) {
                    /* System error */
                    ds = 0xFF;
                    return ds;
                }
            }
        }
        /* Success */
        return 0x00;
    }

    /**
     * Read data from the socket.
     * @param socketid
     *            Socket ID
     * @param buffer
     *            Read Data Buffer
     * @param offset
     *            Offset
     * @param size
     *            Number of readable data
     * @param timeout
     *            Timeout
     * @param readsize
     *            Number of integer data to read
     * @return
     *   0 = Success.
     *   1 = Invalid parameter.
     *   3 = Read error
     *   4 = Timeout.
     *   6 = Connection has not been established.
     *   255 = System error
     */
    public static int read(int socketid,
                                    byte[] buffer,
                                    int offset,
                                    int size,
                                    int timeout,
                                    int[] readsize)
    {
        // Returned only by the failure paths that set it.
        int ds = 0xFF;
        BluetoothSocket item = null;

        if ((null == readsize) || (1 > readsize.length)) {
            /* Invalid Readable data volume acquisition buffer */
            return 0x01;
        }
        readsize[0] = 0;

        if (0 > offset) {
            /* Invalid offset. */
            outputLogInfo();
            return 0x01;
        }
        if (0 > size) {
            /* Invalid size. */
            outputLogInfo();
            return 0x01;
        }
        if (0 > timeout) {
            /* Invalid timeout value. */
            outputLogInfo();
            return 0x01;
        }

        try {
            /* Search by list. */
            item = mSocketMap.get(socketid);
            if (null == item) {
                /* Not connected */
                outputLogInfo();
                return 0x06;
            }
        } catch (Exception ex) {
            /* System error */
            outputLogInfo(ex);
            return 0xFF;
        }

        // size 0 succeeds before the buffer checks, and without a log, unlike write.
        if (0 == size) {
            return 0x00;
        }
        if ((offset + size) < 0) {
            /* It overflows at +. (Negative size) */
            outputLogInfo();
            return 0xFF;
        }
        if ((null == buffer) || (buffer.length < (offset + size))) {
            /* Data is different. */
            outputLogInfo();
            return 0x01;
        }

        InputStream ris = null;

        try {
            ris = item.getInputStream();
        } catch (Exception ex) {
            /* Read error */
            outputLogInfo();
            return 0x03;
        }

        // Polls available() every 10 ms instead of blocking in read(), so the timeout can be
        // enforced. It returns once any data has been read, not necessarily size bytes.
        long rst = System.currentTimeMillis();
        for (;;) {
            int rsiz = 0;
            try {
                rsiz = ris.available();
            } catch (Exception e) {
                outputLogInfo(e);
                ds = 0x03;
                return ds;
            }

            if (rsiz > 0) {
                /* Read */
                if ((size - readsize[0]) < rsiz) {
                    rsiz = size - readsize[0];
                }
                try {
                    rsiz = ris.read(buffer,
                                    offset + readsize[0], rsiz);
                } catch (Exception e) {
                    outputLogInfo(e);
                    /* Read error */
                    ds = 0x03;
                    return ds;
                }
                // A read that returns 0 or -1 (end of stream) adds nothing and falls through to
                // the timeout check. A closed stream therefore ends in 0x04.
                if(rsiz > 0) {
                    readsize[0] = readsize[0] + rsiz;
                    if (readsize[0] >= size) {
                        ds = 0x00;
                        return ds;
                    }
                    // After the first data arrives, only bytes already buffered are drained,
                    // without waiting, and success is returned with a possibly partial count. For
                    // example, size 100 with 30 bytes available, then 20, then 0 gives readsize 50
                    // and status 0x00.
                    boolean rloop = true;
                    while (rloop) {
                        try {
                            rsiz = ris.available();
                        } catch (Exception e) {
                            outputLogInfo(e);
                            /* Read error */
                            ds = 0x03;
                            return ds;
                        }

                        if (rsiz > 0) {
                            // Allows you to repeat the process only when there are stored data.
                            if ((size - readsize[0]) < rsiz) {
                                rsiz = size - readsize[0];
                            }
                            try {
                                rsiz = ris.read(buffer,
                                        offset + readsize[0], rsiz);
                            } catch (Exception e) {
                                outputLogInfo(e);
                                /* Read error */
                                ds = 0x03;
                                return ds;
                            }
                            if (rsiz > 0) {
                                readsize[0] = readsize[0] + rsiz;
                                if (readsize[0] >= size) {
                                    rloop = false;
                                    break;
                                }
                            }
                            else {
                                // Data does not exist, forcibly exit the loop.
                                break;
                            }
                        }
                        else {
                            // Data does not exist, forcibly exit the loop.
                            break;
                        }
                    }
                    /* Success */
                    ds = 0x00;
                    return ds;
                }
            }
            /* Check for timeout. */
            if ((System.currentTimeMillis() - rst) > timeout) {
                /* Timeout. */
                outputLogInfo();
                // Timeout is reported only when nothing at all was read within the timeout.
                ds = 0x04;
                return ds;
            }

            try {
                Thread.sleep(M_IO_INTERVAL_MSEC);
            } catch (Exception e) {
                outputLogInfo(e);
                /* System error */
                ds = 0xFF;
                return ds;
            }
        }
    }

    /**
     * Each step needs the previous one. The first failure leaves the remaining fields null, and
     * the NG and OK tags are then logged as null.
     */
    private static void initializeOuputLogFunctions() {
        try {
            mClassOutputLog = Class.forName("com.epson.epos2.OutputLog");
            mOutputLogInfoMethod = mClassOutputLog.getDeclaredMethod("outputLogInfo", new Class[]{Long.TYPE, Object[].class});
            mOutputLogInfoMethod.setAccessible(true);
            mBtPairedOkField = mClassOutputLog.getDeclaredField("LOGIF_OP_STR_BT_PAIRED_OK");
            mBtPairedOkField.setAccessible(true);
            mBtPairedOk =  (String) mBtPairedOkField.get(null);
            mBtPairedNgField = mClassOutputLog.getDeclaredField("LOGIF_OP_STR_BT_PAIRED_NG");
            mBtPairedNgField.setAccessible(true);
            mBtPairedNg = (String) mBtPairedNgField.get(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every exception is swallowed, including a null method after a failed lookup, so logging
     * never changes a result.
     */
    private static void outputLogInfo(Object... pInfos) {
        try {
            mOutputLogInfoMethod.invoke(mClassOutputLog, new Object[]{new Long(0L), pInfos});
        } catch (Exception e) {}
    }
}
