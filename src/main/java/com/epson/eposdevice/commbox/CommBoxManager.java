/*
 * Opens and closes communication boxes over a native manager handle and keeps the CommBoxAccessor
 * objects it has created so they can be released together. openCommBox and closeCommBox validate
 * the handle and arguments and call the native method with a fresh callback adapter. They copy the
 * returned handle into the caller's one-element array, logging and rethrowing any EposException.
 * The open adapter creates and records a box when status is 0, and the close adapter drops the box
 * from the list and zeroes its handle. innerDeleteInstance zeroes the manager handle and every
 * tracked box.
 */
package com.epson.eposdevice.commbox;

import com.epson.eposdevice.EposException;

import java.util.Vector;

public abstract class CommBoxManager extends NativeCommBoxManager {
    /**
     * If the listener is null, no box instance is created or recorded even on success, because the
     * whole body sits behind the listener check.
     */
    protected class OpenCommBoxCallbackAdapter implements NativeOpenCommBoxCallbackAdapter {
        
        private OpenCommBoxListener mListener;
        
        public OpenCommBoxCallbackAdapter(OpenCommBoxListener listener) {
            mListener = listener;
        }

        @Override
        public void nativeOnOpenCommBox(long handle, long commBoxHandle, String name, int status, long code) {
            
            if (mListener != null) {
                CommBoxAccessor commBox = null;
                
                // Any nonzero status leaves commBox null, and the listener receives null for it.
                if (status == 0) {
                    commBox = createCommBoxInstance(commBoxHandle);
                    mCommBoxList.add(commBox);
                }
                
                outputLogEvent("onOpenCommBox", name, commBox, status, code);
                
                mListener.onOpenCommBox(name, commBox, status, (int)code);
            }
        }
    }

    protected class CloseCommBoxCallbackAdapter implements NativeCloseCommBoxCallbackAdapter {
        
        private CloseCommBoxListener mListener;
        /**
         * The box to release once the close callback runs; closeCommBox sets it to the box being
         * closed.
         */
        private CommBoxAccessor mDeleteBox;
        
        public CloseCommBoxCallbackAdapter(CloseCommBoxListener listener, CommBoxAccessor deleteBox) {
            mListener = listener;
            mDeleteBox = deleteBox;
        }

        @Override
        public void nativeOnCloseCommBox(long commBoxManagerHandle, long commBoxHandle, String name, int status,
                long code) {
            if (mListener != null) {
                outputLogEvent("onCloseCommBox", name, status, code);
                
                mListener.onCloseCommBox(name, status, (int)code);
            }
            
            // Runs whether or not a listener was given and whatever the status, so the box is
            // dropped and its handle zeroed even when the close reports an error.
            if (mDeleteBox != null) {
                mCommBoxList.remove(mDeleteBox);
                mDeleteBox.deleteInstance();
            }
        }
    }

    protected abstract void outputException(String methodName, Exception e);

    protected abstract void outputLogCallFunction(String methodName, Object... params);

    protected abstract void outputLogReturnFunction(String methodName, Object... params);

    protected abstract void outputLogEvent(String methodName, Object... params);

    protected abstract CommBoxAccessor createCommBoxInstance(long commBoxHandle);

    private long mCommBoxManagerHandle = 0L;

    /**
     * A Vector, so individual add and remove calls are synchronized with each other.
     */
    private Vector<CommBoxAccessor> mCommBoxList = new Vector<>();

    protected long getInnerHandle() {
        return mCommBoxManagerHandle;
    }

    protected CommBoxManager(long handle) {
        mCommBoxManagerHandle = handle;
    }

    /**
     * The manager handle is cleared first, then every tracked box is cleared and the list emptied,
     * so no box keeps a usable handle after its manager is released.
     */
    protected void innerDeleteInstance() {
        mCommBoxManagerHandle = 0L;

        for (CommBoxAccessor commBox : mCommBoxList) {
            commBox.deleteInstance();
        }

        mCommBoxList.clear();
    }
    
    /**
     * CommBox オブジェクトを作成します。
     * 
     * @param destination
     *            接続先を指定します。
     * @param function
     *            Communication Box 識別名を指定します。
     * @param commBoxHandle
     *           ハンドルのポインタを指定します。
     * @param listener
     *            イベント受信のインターフェースを実装したクラスのインスタンスを指定します。
     * @throws EposException
     */
    public void openCommBox(String destination, String function, int[] commBoxHandle,
            OpenCommBoxListener listener) throws EposException {
        outputLogCallFunction("openCommBox", destination, function, commBoxHandle, listener);
        try {
            long commBoxManagerHandle = mCommBoxManagerHandle;

            if (commBoxManagerHandle == 0L) {
                throw new EposException(5);
            }
            // Unlike the CommBox methods, listener, destination and function are not checked here.
            if (commBoxHandle == null) {
                throw new EposException(1);
            }
            if (commBoxHandle.length == 0) {
                throw new EposException(1);
            }

            long[] handle = new long[1];
            
            OpenCommBoxCallbackAdapter callbackAdapter = new OpenCommBoxCallbackAdapter(listener);

            int result = nativeOpenCommBox(commBoxManagerHandle, destination, function, handle, callbackAdapter);

            if (result != 0) {
                throw new EposException(result);
            }

            // Only the low 32 bits of the native handle are returned to the caller.
            commBoxHandle[0] = (int) handle[0];
            
        } catch (EposException e) {
            
            outputException("openCommBox", e);
            throw e;
        }

        outputLogReturnFunction("openCommBox", destination, function, commBoxHandle, listener);
    }

    /**
     * CommBox オブジェクトを解放します。
     * 
     * @param commBox
     *            openCommBoxで作成したCommBoxに対応したインスタンスを指定します。
     * @param commBoxHandle
     *            ハンドルのポインタを指定します。
     * @param listener
     *            イベント受信のインターフェースを実装したクラスのインスタンスを指定します。
     * @throws EposException
     */
    public void closeCommBox(CommBox commBox, int[] commBoxHandle,
            CloseCommBoxListener listener) throws EposException {
        outputLogCallFunction("closeCommBox", commBox, commBoxHandle, listener);
        try {
            long commBoxManagerHandle = mCommBoxManagerHandle;

            if (commBoxManagerHandle == 0L) {
                throw new EposException(5);
            }
            if (commBoxHandle == null) {
                throw new EposException(1);
            }
            if (commBoxHandle.length == 0) {
                throw new EposException(1);
            }
            // instanceof is false for null, so this also rejects a null box; only CommBoxAccessor
            // subclasses carry the getHandle the native call needs.
            if (!(commBox instanceof CommBoxAccessor)) {
                throw new EposException(1);
            }

            CommBoxAccessor commBoxAccessor = (CommBoxAccessor) commBox;

            long[] handle = new long[1];
            
            // The box itself is given to the adapter so the callback can drop and release it
            // later; nothing is removed here, even on success.
            CloseCommBoxCallbackAdapter callbackAdapter = new CloseCommBoxCallbackAdapter(listener, commBoxAccessor);
            
            int result = nativeCloseCommBox(commBoxManagerHandle, commBoxAccessor.getHandle(), handle, callbackAdapter);

            if (result != 0) {
                throw new EposException(result);
            }

            commBoxHandle[0] = (int) handle[0];
        } catch (EposException e) {
            
            outputException("closeCommBox", e);
            throw e;
        }

        outputLogReturnFunction("closeCommBox", commBox, commBoxHandle, listener);
    }

    /**
     * As an inner class, each instance needs an enclosing manager. It exposes the box handle and
     * its release to the manager, whose createCommBoxInstance supplies the concrete subclass.
     */
    public abstract class CommBoxAccessor extends CommBox {
        
        protected CommBoxAccessor(long handle) {
            super(handle);
        }

        protected long getHandle() {
            return getInnerHandle();
        }

        protected void deleteInstance() {
            innerDeleteInstance();
        }
    }
}
