/*
 * Keeps a static registry of at most 16 open USB adapters and gives callers integer handles for
 * them, with each status returned as an int. open builds an AoaUsb or DeviceUsb adapter from the
 * target string and whatever is connected, asks for permission, configures and opens it, and
 * registers it under a newly numbered handle. Every other public method finds the adapter through
 * getAdapter by handle and delegates to it. The adapter list and the handle counter are shared
 * state, guarded by synchronizing on mAdapterList. Diagnostics go through a logging method found
 * by reflection, and any logging failure is silently dropped.
 */
package com.epson.epsonio.usb;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Vector;

public class NetUsb {
    /**
     * Upper bound on registered adapters; open checks it once before asking for permission and
     * again, under the lock, just before registering.
     */
    private static final int M_MAX_HANDLE_COUNT = 16;
    private static final int M_INVALID_HANDLE_INDEX = -1;

    /**
     * A Vector is itself synchronized, but every scan here also locks it, so iterating and then
     * removing happen as one atomic step.
     */
    private static Vector<Usb> mAdapterList = new Vector<Usb>();
    /**
     * Pre-incremented under the lock, so the first handle given out is 1. In this class it only
     * ever increases, so a closed handle's number is not handed out again.
     */
    private static int mCurrentHandle = 0;

    /**
     * Both reflection fields stay null when the logging class is absent; outputLogInfo then fails
     * on invoke, and the caught exception turns logging into a no-op.
     */
    private static Class<?> mClassOutputLog = null;
    private static Method mOutputLogInfoMethod = null;


    static {
        // initializeOuputLogFunctions already catches Exception, but a missing dependency surfaces
        // as an Error, so this block catches that as well and class loading still succeeds.
        try{
            initializeOuputLogFunctions();
        }
        catch (NoClassDefFoundError e) {
        }
    }

    /**
     * Writes the adapter's type into usbType[0] and returns 0, or returns 6 when the handle is
     * unknown or the array is null.
     */
    public static int getUsbType(int handle, int[] usbType) {
        int result = 1;

        Usb usb = getAdapter(handle);
        if (usb != null && usbType != null) {
            usbType[0] = usb.getUsbType();

            result = 0;
        }
        else {
            result = 6;
        }
        return result;
    }

    /**
     * On success this returns 0 and puts the new handle in handle[0]; on every other path
     * handle[0] is left at -1 once the argument checks pass.
     */
    public static int open(
            String target,
            String interfaceType,
            int[] handle,
            Object context
    ) throws IOException {
        Usb usb;
        // The same array object is passed to every requestPermission call in this method.
        int[] timeout = {30000};

        if(target == null || context == null || handle == null || handle.length == 0) {
            return 1;
        }

        String deviceName;

        //初期化
        handle[0] = -1;

        // for debug.
        try {
            // Logs the OS kernel version before the lookup; any failure here is ignored so it
            // can't block the open.
            String osversion = System.getProperty("os.version");
            if (osversion != null) {
                outputLogInfo("KernelVer:" + osversion);
            }
        }
        catch (Exception e) {}

        //検索文字列を作る
        if(target.isEmpty()) {
            //空文字の場合、指定デバイス許可以外を検索
            if(AoaUsb.isConnection(context)) {
                //アクセサリ検索
                usb = new AoaUsb();
                // The accessory path asks for permission with an empty name before it reads the
                // accessory's name, because the name is read only after this call succeeds.
                if (0 != usb.requestPermission(context, "", timeout)) {
                    return 2;
                }
                //値を取得して、検索文字列に変換。
                deviceName = AoaUsb.getDeviceName(context);
                if (deviceName == null) {
                    outputLogInfo("android.hardware.usb.UsbAccessory.getSerial is null");
                    return 2;
                }
                // target is empty here, so it becomes exactly the connected device's name, e.g. ""
                // plus "X" gives "X".
                target += deviceName;
            }
            else if(DeviceUsb.isConnection(context)) {
                //デバイス検索
                deviceName = DeviceUsb.getDeviceName(context);
                if (deviceName == null) {
                    // When the device name is missing, the device path returns 255, while the
                    // accessory path returns 2.
                    return 255;
                }
                target += deviceName;

                // The DeviceUsb gets its permission request later, with the resolved target, at
                // the shared requestPermission step.
                usb = new DeviceUsb();
            } else {
                outputLogInfo();
                return 2;
            }
        }
        else if(target.matches(".*/.*")) {
            //デバイス許可
            usb = new DeviceUsb();
        }
        else {
            //アクセサリ許可
            usb = new AoaUsb();
            if (0 != usb.requestPermission(context, "", timeout)) {
                return 2;
            }
        }

        //デバイス名リトライチェック
        if (checkDeviceName(target)) {
            return 6;
        }

        //空きを確認
        synchronized (mAdapterList){
            // The lock is released before the adapter is added below, so the add checks again.
            if (M_MAX_HANDLE_COUNT <= mAdapterList.size()) {
                // This early check avoids a permission prompt when the registry is already full.
                return 6;
            }
        }

        //パーミッションを要求
        int ret = usb.requestPermission(context, target, timeout);
        if(ret != 0) {
            outputLogInfo();
            return ret;
        }

        //Usbクラスに設定
        ret = usb.setUsbInfo(target);
        // Any failure from setUsbInfo is reported as 2, whatever code it returned.
        if (ret != 0) {
            outputLogInfo();
            return 2;
        }

        //open
        int newHandle;
        synchronized (mAdapterList) {
            // The number is reserved under the lock so concurrent opens get distinct handles; it
            // is used up even if the open below fails.
            newHandle = ++mCurrentHandle;
        }
        // The open runs outside the lock so a slow device does not block lookups on other handles.
        ret = usb.open(newHandle, context);

        //結果にかかわらずUsbは生きるが、呼び出し元にUsbHandleを渡さない。
        if (ret == 0) {
            synchronized (mAdapterList) {
                // Another thread may have filled the registry while this open ran, so the adapter
                // just opened is closed again and 6 is returned.
                if (M_MAX_HANDLE_COUNT <= mAdapterList.size()) {
                    try {
                        usb.close();
                    } catch (Exception e) {
                    }
                    return 6;
                }
                mAdapterList.add(usb);
            }
            // The handle is published only after the adapter is registered, so every handle a
            // caller receives can be found by getAdapter.
            handle[0] = newHandle;
        }
        else {
            outputLogInfo();
        }

        return ret;
    }

    /**
     * Unregisters the adapter before closing it, so lookups on other threads can no longer reach
     * it. If close throws, the adapter stays unregistered and 255 is returned.
     */
    public static int close(int handle) {
        try {
            Usb usb = getAdapter(handle);
            if (usb == null) {
                return 6;
            }

            removeAdapter(handle);
            usb.close();

        } catch (Exception e) {
            return 255;
        }

        return 0;
    }

    /**
     * Runs the same steps as close: lookup, unregister, then close, with the same return codes.
     */
    public static int kill(int handle) {

        try {
            Usb usb = getAdapter(handle);
            if (usb == null) {
                return 6;
            }

            removeAdapter(handle);
            usb.close();

        } catch (Exception e) {
            return 255;
        }

        return 0;
    }

    /**
     * Checks run in this order: an unusable writelen returns 1 without being touched, negative
     * arguments return 1, an unknown handle returns 6, and a zero length returns 0 without looking
     * at buffer.
     */
    public static int write(int handle, byte[] buffer, int offset, int length, int timeout, int[] writelen) {

        if ((writelen == null) || (writelen.length < 1)) {
            return 1;
        }
        writelen[0] = 0;

        if ((offset < 0) || (length < 0) || (timeout < 0)) {
            return 1;
        }

        Usb usb = getAdapter(handle);
        if (usb == null) {
            return 6;
        }

        if (length == 0) {
            return 0;
        }

        int limit = offset + length;
        // offset + length can wrap past Integer.MAX_VALUE. For example offset 2147483647 and
        // length 1 give a negative limit, which returns 255.
        if (limit < 0) {//上限があふれた
            return 255;
        }
        if (buffer == null || (limit > buffer.length)) {
            return 1;
        }

        // The timeout is wrapped in an array to fit the adapter's write signature.
        int timeoutNative[] = {timeout};
        return usb.write(buffer, offset, length, timeoutNative, writelen);

    }


    /**
     * Applies the same checks and return codes as write, in the same order, and then delegates to
     * the adapter's read.
     */
    public static int read(int handle, byte[] buffer, int offset, int length, int timeout, int[] readlen) {

        if ((readlen == null) || (readlen.length < 1)) {
            return 1;
        }
        readlen[0] = 0x00;

        if ((offset < 0) || (length < 0) || (timeout < 0)) {
            return 1;
        }

        Usb usb = getAdapter(handle);
        if (usb == null) {
            return 6;
        }

        if (length == 0) {
            return 0;
        }

        int limit = offset + length;
        if (limit < 0) {//上限があふれた
            return 255;
        }
        if (buffer == null || (limit > buffer.length)) {
            return 1;
        }

        int timeoutNative[] = {timeout};
        return usb.read(buffer, offset, length, timeoutNative, readlen);
    }

    public static int enableFlowControl(int handle, int flowControlFlg) {

        Usb usb = getAdapter(handle);
        if (usb == null) {
            return 6;
        }

        return usb.enableFlowControl(flowControlFlg);
    }

    public static int getOnlineTMStatus(int handle, int[] status) {
        Usb usb = getAdapter(handle);
        if (usb == null) {
            return 6;
        }

        return usb.getOnlineTMStatus(status);
    }

    public static int getOnlineDMStatus(int handle, int[] status) {
        Usb usb = getAdapter(handle);
        if (usb == null) {
            return 6;
        }

        return usb.getOnlineDMStatus(status);
    }

    public static boolean isPowerOn(int handle) {
        Usb usb = getAdapter(handle);
        if (usb == null) {
            return false;
        }

        return usb.isPowerOn();
    }

    /**
     * Scans the registry in order and returns the first adapter whose checkHandle accepts the
     * handle. check holds only the last comparison, so when nothing matches, including on an empty
     * list, result is reset to null.
     */
    protected static Usb getAdapter(int handle) {
        Usb result = null;
        try {

            synchronized (mAdapterList){

                boolean check = false;

                for (int i = 0; i < mAdapterList.size(); i++) {

                    result = mAdapterList.get(i);
                    check = result.checkHandle(handle);

                    if (check == true) {
                        break;
                    }
                }

                // 該当するハンドルがなければnull
                if (check == false) {
                    result = null;
                }

            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Removes only the first matching adapter and returns whether one was removed; close and kill
     * ignore this result.
     */
    protected static boolean removeAdapter(int handle) {
        boolean check = false;

        try {
            synchronized (mAdapterList) {

                for (int i = 0; i < mAdapterList.size(); i++) {

                    Usb usb = mAdapterList.get(i);

                    if (usb.checkHandle(handle) == true) {
                        mAdapterList.remove(i);
                        check = true;
                        break;
                    }
                }

            }
        } catch (Exception e) {
            check = false;
        }
        return check;
    }

    /**
     * Returns true when any registered adapter claims the target through checkDevice; an exception
     * during the scan yields false.
     */
    protected static boolean checkDeviceName(String target) {
        boolean check = false;

        try {
            synchronized (mAdapterList) {
                for (int i = 0; i < mAdapterList.size(); i++) {
                    Usb usb = mAdapterList.get(i);
                    if (usb.checkDevice(target)) {
                        check = true;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            check = false;
        }
        return check;
    }

    private static void initializeOuputLogFunctions() {
        try {
            // Looks up a static method outputLogInfo(long, Object[]) on a class that may not be on
            // the classpath.
            mClassOutputLog = Class.forName("com.epson.epos2.OutputLog");

            mOutputLogInfoMethod = mClassOutputLog.getDeclaredMethod("outputLogInfo",
                    new Class<?>[] {
                            Long.TYPE,
                            Object[].class });

            // setAccessible lets the method be called even when it is not public.
            mOutputLogInfoMethod.setAccessible(true);

        }
        catch (Exception e) {
            // If the class is found but the method is not, mClassOutputLog is set while
            // mOutputLogInfoMethod stays null, and logging still becomes a no-op.
            e.printStackTrace();
        }
    }

    private static void outputLogInfo(Object... parameters) {
        try {
            // The receiver argument is ignored for a static method. The cast to Object makes the
            // whole parameters array one argument rather than spreading it as varargs, so a call
            // with no arguments passes an empty array.
            mOutputLogInfoMethod.invoke(mClassOutputLog, 0, (Object)parameters);
        }
        catch (Exception e) {
            // do nothing.
        }
    }

}
