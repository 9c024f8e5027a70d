/*
 * Holds a first-in, first-out byte queue in a fixed array whose capacity is a power of two, so
 * indices wrap with a bit mask. enqueue adds at mTail and dequeue takes from mHead, and both,
 * along with getReadableDataSize, run under one private lock. head == tail means empty, so at most
 * capacity - 1 bytes can be held. An enqueue that would exceed this throws before writing
 * anything, so a write is all-or-nothing.
 */
package com.epson.epsonio.usb;

public class RingBuffer {
    private byte[] mRingBuffer = null;
    private int mCapacity;
    private int mHead;
    private int mTail;

    private final Object mLockObj = new Object();

    /**
     * The no-argument constructor always throws, so a capacity must be given.
     */
    public RingBuffer() throws Exception {
        throw new Exception();
    }

    public RingBuffer(int capacity) throws Exception {
        // A power of two has a single set bit, so x & (x - 1) is 0. For example 8 & 7 = 0 is
        // accepted, while 12 & 11 = 8 is rejected.
        if ((capacity & (capacity - 1)) != 0) {
            throw new IllegalArgumentException();
        }

        mRingBuffer = new byte[capacity];
        mCapacity = capacity;
        mHead = 0;
        mTail = 0;
    }

    public void enqueue(byte[] data, int dataOffset, int dataSize) throws Exception {

        if (data == null) { throw new IllegalArgumentException(); }
        if ((dataSize < 0) || (dataOffset < 0)) { throw new IllegalArgumentException(); }
        if ((data.length - dataOffset) < dataSize) { throw new IllegalArgumentException(); }

        if (dataSize == 0) {
            return;
        }

        // The overflow check and the copy share one lock, so no other enqueue can take the space
        // between the check and the write.
        synchronized(mLockObj){

            if (isOverFlow(dataSize) == true) {
                throw new Exception();   // over flow.
            }

            for (int i = 0; i < dataSize; i++) {
                mRingBuffer[mTail] = data[i + dataOffset];
                // Masking wraps the index. With capacity 8, a tail of 7 becomes (7 + 1) & 7 = 0.
                mTail = (mTail + 1) & (mCapacity - 1);
            }
        }
    }

    public int dequeue(byte[] receiveBuffer, int readOffset, int readSize) throws Exception {

        if (receiveBuffer == null) { throw new IllegalArgumentException(); }
        if ((readSize < 0) || (readOffset < 0)) { throw new IllegalArgumentException(); }
        if ((receiveBuffer.length - readOffset) < readSize) { throw new IllegalArgumentException(); }

        if (readSize == 0) {
            return 0;
        }

        synchronized (mLockObj) {

            int readableSize;

            // get current readable buffer size.
            if (mHead <= mTail) {
                readableSize = mTail - mHead;
            }
            else {
                // In the wrapped case the data runs from head to the end and on from 0. For
                // example capacity 8, head 6 and tail 2 give 8 - (6 - 2) = 4 bytes, at indices 6,
                // 7, 0 and 1.
                readableSize = mCapacity - (mHead - mTail);
            }

            // no data.
            if (readableSize == 0) {
                return 0;
            }

            int copySize = 0;
            // Copies the smaller of the stored count and the requested size, so a short read
            // returns fewer bytes instead of blocking.
            if (readableSize > readSize) {
                copySize = readSize;
            } else {
                copySize = readableSize;
            }

            for (int i = 0; i < copySize; i++) {
                receiveBuffer[readOffset + i] = mRingBuffer[mHead];
                mHead = (mHead + 1) & (mCapacity - 1);
            }

            return copySize;
        }
    }

    /**
     * Has no lock of its own and relies on its only caller, enqueue, holding mLockObj.
     */
    private boolean isOverFlow(int requestSize) {

        int availuableSize;

        if (mHead <= mTail) {
            // mHeadからmTailの数が現在のデータサイズ
            availuableSize = mTail - mHead;
        }
        else {
            availuableSize = mCapacity - (mHead - mTail);
        }

        availuableSize += requestSize;

        // One slot stays free to tell full from empty. With capacity 8 and 5 bytes stored, a
        // request of 3 gives 8, which is more than 7, so it overflows.
        if (availuableSize > (mCapacity - 1)) {
            return true;   //over flow.
        }

        return false;
    }

    /**
     * The count is taken under the lock but can change as soon as the lock is released.
     */
    public int getReadableDataSize() {

        synchronized (mLockObj) {

            int availuableSize;

            if (mHead <= mTail) {
                availuableSize = mTail - mHead;
            }
            else {
                availuableSize = mCapacity - (mHead - mTail);
            }

            return availuableSize;
        }
    }
}
