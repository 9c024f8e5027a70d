package com.epson.epsonio.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.epson.epsonio.EpsonIoException;

/**
 * Class for getting the bluetooth adapter, which is acquired on the main thread.
 */
public class AdapterHandler extends Handler {
    private static Context mContext;

    private BluetoothAdapter mAdapter = null;
    // ループフラグ。
    private boolean mDoLoop = true;
    private Object mSynchronizeFlag = new Object();

    /**
     * Class for getting the bluetooth adapter, which is acquired on the main thread.
     */
    public AdapterHandler() {
        // Bound to the main looper, so handleMessage and the adapter lookup it does always run on
        // the main thread, whichever thread constructs this.
        super(Looper.getMainLooper());
    }

    /**
     * Get a bluetooth adapter that is acquired on the main thread
     * and wait for the result on the caller's thread.
     * @param context
     *            Context
     * @return BluetoothAdapter
     */
    public BluetoothAdapter getAdapter(Context context) throws EpsonIoException {
        synchronized (mSynchronizeFlag) {
            // A false return means the main looper did not accept the message, so nothing would
            // ever wake the wait below; this is reported as status 0xFF.
            if (!sendMessage(obtainMessage(0))) {
                throw new EpsonIoException(0xFF);
            }
            mContext = context;
            // Waits until handleMessage clears mDoLoop, so a spurious wakeup or an
            // InterruptedException just waits again. wait() releases the lock, which lets
            // handleMessage enter its block and notify.
            while (mDoLoop) {
                try {
                    mSynchronizeFlag.wait();
                } catch (InterruptedException ex) {
                } catch (Exception e) {
                    EpsonIoException ex = new EpsonIoException(null, e);
                    ex.setStatus(0xFF);
                    throw ex;
                }
            }
        }
        return mAdapter;
    }

    @Override
    public void handleMessage(Message msg) {
        // what 0 is the only message getAdapter sends. A null context falls back to the default
        // adapter.
        if (msg.what == 0) {
            if (null != mContext) {
                BluetoothManager bluetoothManager = (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
                if (bluetoothManager == null)
                    mAdapter = null;
                else
                    mAdapter = bluetoothManager.getAdapter();
            }
            else
                mAdapter = BluetoothAdapter.getDefaultAdapter();

            // The flag is cleared and notify sent under the same lock as the wait, so the wakeup
            // cannot slip in between the loop test and wait().
            synchronized (mSynchronizeFlag) {
                // Loop flag false.
                mDoLoop = false;
                // Notify pause.
                mSynchronizeFlag.notify();
            }
        }
    }
}
