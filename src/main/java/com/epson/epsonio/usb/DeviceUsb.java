/*
 * Drives a USB printer through Android's UsbManager and reports every outcome as an integer status
 * code instead of throwing. Calls must come in order: requestPermission looks the device up by
 * name and stores it with the manager, open picks a printer or vendor-class interface and its
 * endpoints and claims it, then write, read and the status calls use that connection, and close
 * clears all of it. Writes are cut into bulk-transfer chunks, and the device's own byte counter,
 * read back over vendor control requests, decides how far each chunk got. Timeouts travel in
 * one-element arrays that each call lowers by the time it used, or sets to zero when it times out.
 */
package com.epson.epsonio.usb;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DeviceUsb extends Usb {

    /**
     * Target values for the flow-control bit (bit 1) of the status byte; enableFlowControl
     * compares the masked status byte against one of these two.
     */
    private static final int USB_FLOW_CONTROL_ENABLE = 0;
    private static final int USB_FLOW_CONTROL_DISABLE = 2;
    /**
     * Used both as the size of the configuration buffer and as the bit mask that says flow control
     * is supported.
     */
    private static final int USB_SUPPORT_FLOW_CONTROL = 2;
    private static final int USB_RECIP_INTERFACE = 1;
    private static final int USB_PRINTER_CLASS = 7;
    private static final int USB_VENDOR_CLASS = 255;
    private static final int USB_SUB_CLASS_PRINTER = 1;
    private static final int USB_SUB_CLASS_VENDOR = 255;
    private static final int USB_PROTOCOL_BI = 2;
    private static final int USB_REQ_SET_FEATURE = 3;
    private static final int USB_REQ_CLEAR_FEATURE = 1;
    /**
     * OR-ed with the direction and recipient values to build the control request type:
     * 0x40|0x80|0x01 gives 0xC1 for reads and 0x40|0x00|0x01 gives 0x41 for writes.
     */
    private static final int USB_TYPE_VENDOR = 0x40;
    private static final int USB_ENDPOINT_IN = 128;
    private static final int USB_ENDPOINT_OUT = 0;
    private static final int USB_OFFLINE_STATUS_OFFLINE = 1;

    private static final int VID_EPSON             = 0x04B8;
    private static final int PID_VENDER_CLASS      = 0x0202;
    /**
     * Inclusive product-id range checked by getDeviceName; for example 0x0E15 matches, 0x0F00 does
     * not.
     */
    private static final int PID_PRINTER_CLASS_MIN = 0x0E00;
    private static final int PID_PRINTER_CLASS_MAX = 0x0EFF;

    private static final int VSR_GET_UB_CONFIGURATION = 0;
    private static final int VSR_GET_TM_STATUS        = 1;
    private static final int VSR_SET_TM_STATUS        = 2;
    private static final int VSR_GET_DM_STATUS        = 3;
    private static final int VSR_CLEAR_TM_COUNT       = 17;    // 0x11
    private static final int VSR_GET_TM_COUNT         = 18;    // 0x12

    /**
     * Largest chunk handed to one bulk OUT transfer in write.
     */
    private static final int M_MAX_DEVICE_SENT_SIZE_AT_ONCE = 4096;
    /**
     * Largest chunk requested from one bulk IN transfer in read.
     */
    private static final int M_MAX_DEVICE_RECEIVE_BUFFER_SIZE = 1024;

    /**
     * Value mHandle takes after close.
     */
    private static final int M_INVALID_HANDLE_INDEX = -1;

    private UsbManager mUsbManager              = null;
    private UsbDevice mUsbDevice               = null;
    private UsbDeviceConnection mConnection    = null;
    private UsbInterface mUsbInterface         = null;
    private UsbEndpoint mUsbSendEndpoint       = null;
    private UsbEndpoint mUsbReceiveEndpoint    = null;

    /**
     * On success stores the device and manager that open needs; pTimeout[0] is the time budget in
     * milliseconds and is reduced by the time spent waiting for the user.
     */
    @Override
    public final int requestPermission(Object context, String driverName, int[] pTimeout) {
        String deviceName = driverName;

        if(null == deviceName) {
            //Status = 2: FAILURE
            outputLogInfo();
            return 2;
        }

        Context ctx = (Context)context;
        UsbManager manager = (UsbManager)ctx.getSystemService(Context.USB_SERVICE);

        if(null == manager) {
            //Status = 2: FAILURE
            outputLogInfo();
            return 2;
        }

        HashMap<String, UsbDevice> deviceMap;
        try {
            deviceMap = manager.getDeviceList();
        } catch (Exception e) {
            outputLogInfo(e);
            return 2;
        }

        //Status = 2: FAILURE
        UsbDevice device = deviceMap.get(deviceName);
        if(null == device) {
            outputLogInfo();
            return 2;
        }

        try {
            if (!manager.hasPermission(device)) {
                String action = "com.android.eposprint.USB_PERMISSION";

                // The intent is only handed to the system dialog; the grant is detected below by
                // polling hasPermission, not by a receiver.
                PendingIntent permissionIntent = PendingIntent.getBroadcast(ctx, 0, new Intent(action), PendingIntent.FLAG_IMMUTABLE);
                //Status = 2: FAILURE
                if (null == permissionIntent) {
                    outputLogInfo();
                    return 2;
                }

                int timeSpent = 0;
                manager.requestPermission(device, permissionIntent);
                // Example: with pTimeout[0] = 3000 and a grant after about 1250 ms, the loop exits
                // and pTimeout[0] becomes 1750.
                long startTime = System.currentTimeMillis();
                // Poll until the user grants access or the timeout runs out
                while (true) {
                    if (manager.hasPermission(device)) {
                        break;
                    }

                    timeSpent = (int) (System.currentTimeMillis() - startTime);

                    if (Long.MIN_VALUE > timeSpent || Long.MAX_VALUE < timeSpent) {
                        outputLogInfo();
                        return 255;
                    }

                    // Elapsed time is measured from the request, so the whole wait is limited by
                    // pTimeout[0], checked every 100 ms.
                    if (pTimeout[0] < timeSpent) {
                        pTimeout[0] = 0;
                        //Status = 2: FAILURE
                        outputLogInfo();
                        return 2;
                    }

                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        outputLogInfo(e);
                        // An interrupted sleep stops the polling and control falls through to
                        // storing the device.
                        break;
                    }
                }
                pTimeout[0] -= timeSpent;
            }
        }
        catch(Exception e) {
            outputLogInfo(e);
            return 0;
        }

        // Both fields are set only on this path; open returns 2 while either is null.
        this.mUsbDevice = device;
        this.mUsbManager = manager;
        return 0;
    }

    @Override
    public final int open(int handle, Object context) {

        if(null == this.mUsbDevice || null == this.mUsbManager){
            //Status = 2: FAILURE
            outputLogInfo();
            return 2;
        }

        try {
            this.mUsbInterface = getUsbInterface(this.mUsbDevice);
            if(null == this.mUsbInterface) {
                //Status = 255: INVALID
                outputLogInfo();
                return 255;
            }

            // The first OUT and the first IN endpoint in index order are kept; later endpoints of
            // the same direction are ignored, and either may stay null.
            int endpointCount = this.mUsbInterface.getEndpointCount();
            this.mUsbSendEndpoint = null;
            this.mUsbReceiveEndpoint = null;
            for (int i = 0; i < endpointCount; i++ ) {
                int direction = this.mUsbInterface.getEndpoint(i).getDirection();
                if(USB_ENDPOINT_OUT == direction) {
                    if(null == this.mUsbSendEndpoint) {
                        this.mUsbSendEndpoint = this.mUsbInterface.getEndpoint(i);
                    }
                }
                else if(USB_ENDPOINT_IN == direction) {
                    if(null == this.mUsbReceiveEndpoint) {
                        this.mUsbReceiveEndpoint = this.mUsbInterface.getEndpoint(i);
                    }
                }

            }

            this.mConnection = this.mUsbManager.openDevice(this.mUsbDevice);

            //Status = 2: FAILURE
            if (null == this.mConnection) {
                outputLogInfo();
                return 2;
            }

            // Passing true forces any kernel driver bound to the interface to detach so this
            // connection can use it.
            if (!this.mConnection.claimInterface(this.mUsbInterface, true)) {
                //Status = 255: INVALID
                outputLogInfo();
                return 255;
            }
            this.mHandle = handle;
            return 0;
        } catch (Exception e) {
            outputLogInfo(e);
        }
        //Status = 255: INVALID
        return 255;
    }

    @Override
    public final int close() {

        // Returns 6 when open never produced a connection or close already ran.
        if (null == this.mConnection) {
            //Status = 6: OFF LINE
            outputLogInfo();
            return 6;
        }

        try {
            this.mConnection.close();
            this.mConnection.releaseInterface(this.mUsbInterface);

            // The device and manager are cleared too, so requestPermission must run again before
            // another open.
            this.mHandle = M_INVALID_HANDLE_INDEX;
            this.mUsbManager = null;
            this.mUsbDevice = null;

            this.mConnection = null;
            this.mUsbInterface = null;
            this.mUsbSendEndpoint = null;
            this.mUsbReceiveEndpoint = null;
            return 0;
        }
        catch (Exception e) {
            outputLogInfo(e);
        }
        //Status = 255: INVALID
        return 255;

    }

    @Override
    public final int write(byte[] pBuf, int size, int sendSize, int[] pTimeout, int[] pWroteSize) {

        if(null == pBuf || null == pWroteSize || null == pTimeout) {
            //Status = 1
            outputLogInfo();
            return 1;
        }

        int[] nSentBytes = new int[1];
        int nStatus = 0;
        byte[] pData;

        try {
            pData = new byte[sendSize];
            // A negative size, or an offset or length past the end of pBuf, throws here and is
            // reported as 5.
            System.arraycopy(pBuf, size, pData, 0, sendSize);
        } catch (Exception e) {
           //Status = 5: OUT OF MEMORY
            outputLogInfo(e);
            return 5;
        }

        int timeSpent = 0;
        try {
            byte[] StBuf = new byte[2];
            nStatus = 0;
            int currentSendSize;
            int index = 0;
            long startTime = System.currentTimeMillis();
            while (0 < sendSize) {
                byte[] Buf = new byte[M_MAX_DEVICE_SENT_SIZE_AT_ONCE];
                currentSendSize = Math.min(sendSize, M_MAX_DEVICE_SENT_SIZE_AT_ONCE);
                nSentBytes = new int[1];

                System.arraycopy(pData, index, Buf, 0, currentSendSize);

                nSentBytes[0] = 0;

                if(null == this.mConnection || null == this.mUsbSendEndpoint) {
                    outputLogInfo();
                    return 2;
                }

                // Reads status, clears the device's received-byte counter, then reads it again so
                // the count read after the transfer covers only this chunk.
                ioctrlRev(VSR_GET_TM_STATUS, StBuf);
                ioctrlSend(VSR_CLEAR_TM_COUNT, 0, 0);
                ioctrlRev(VSR_GET_TM_COUNT, StBuf);

                // The bulk result only marks failure here; bytes accepted are taken from the
                // device counter below.
                int nTransferred = this.mConnection.bulkTransfer(this.mUsbSendEndpoint, Buf, currentSendSize, pTimeout[0]);
                if(0 > nTransferred) {
                    ioctrlSend(VSR_GET_DM_STATUS, 0, 0);
                    ioctrlSend(VSR_GET_TM_STATUS, 0, 0);
                }

                // The device reports how many bytes it actually accepted
                ioctrlRev(VSR_GET_TM_COUNT, StBuf);

                // The counter is a little-endian 16-bit value: StBuf {0x00, 0x10} gives 4096.
                nSentBytes[0] = (StBuf[0] & 0xFF) | ((StBuf[1] & 0xFF) << 8);

                // Progress follows the device's count, so a chunk only partly accepted is resent
                // from where the device stopped. Example: sendSize 5000 sends 4096 first; a count
                // of 4096 leaves 904 bytes at index 4096.
                sendSize -= nSentBytes[0];
                index += nSentBytes[0];

                pWroteSize[0] += nSentBytes[0];

                // The timeout is only checked when the device accepted nothing, and elapsed time
                // counts from the start of the whole write.
                if (nSentBytes[0] == 0) {
                    timeSpent = (int)(System.currentTimeMillis() - startTime);
                    if(Long.MIN_VALUE > timeSpent || Long.MAX_VALUE < timeSpent || timeSpent > pTimeout[0]) {
                        //Status = 4: TIMEOUT
                        nStatus = 4;
                        break;
                    }
                    // Short pause before retrying the same chunk while the device accepts nothing.
                    Thread.sleep(20);
                }
            }

            if (nStatus == 0) {
                pTimeout[0] -= timeSpent;
            }
            else if(4 == nStatus) {
                pTimeout[0] = 0;
            }
            return nStatus;
        } catch (Exception e) {
            outputLogInfo(e);
            nStatus = 255;
        }

        return nStatus;
    }

    @Override
    public final int read(byte[] pData, int offset, int readSize, int[] pTimeout, int[] pReadSize) {
        byte[] pBuf;
        int[] nLenBytes = new int[1];
        int timeSpent = 0;

        if(null == pReadSize || null == pData || null == pTimeout){
            //Status = 1
            outputLogInfo();
            return 1;
        }

        int nStatus;
        long startTime = System.currentTimeMillis();

        int nReadLen = 0;
        boolean nRead = false;

        while (true) {
            pBuf = new byte[M_MAX_DEVICE_RECEIVE_BUFFER_SIZE];

            int nRet;
            int readLength;

            // Asks for at most 1024 bytes and never more than what remains: readSize 1500 requests
            // 1024, then 476.
            readLength = Math.min(M_MAX_DEVICE_RECEIVE_BUFFER_SIZE, readSize - nReadLen);

            nLenBytes[0] = 0;

            if(null == this.mConnection) {
                outputLogInfo();
                return 2;
            }

            if(null == this.mUsbReceiveEndpoint) {
                outputLogInfo();
                return 2;
            }

            nRet = this.mConnection.bulkTransfer(this.mUsbReceiveEndpoint, pBuf, readLength, pTimeout[0]);
            if (0 <= nRet) {
                nLenBytes[0] = nRet;
                try {
                    if(0 < nLenBytes[0]) {
                        System.arraycopy(pBuf, 0, pData, offset, nLenBytes[0]);
                        nReadLen += nLenBytes[0];
                        pReadSize[0] = nReadLen;
                        offset += nLenBytes[0];
                        // Reaching exactly readSize ends the read at once with success.
                        if (nReadLen == readSize) {
                            nStatus = 0;
                            break;
                        }
                        nRead = true;
                    }
                    timeSpent = (int)(System.currentTimeMillis() - startTime);
                    // The timeout applies only while nothing has been received; after the first
                    // data, an empty transfer ends the read instead.
                    if(Long.MIN_VALUE > timeSpent || Long.MAX_VALUE < timeSpent || (!nRead && (timeSpent > pTimeout[0])) ) {
                        //Status = 4: TIMEOUT
                        nStatus = 4;
                        break;
                    }
                    // Once data has arrived, an empty transfer ends the read
                    if(nRead && (0 >= nLenBytes[0])) {
                        //Status = 0: SUCCESS
                        nStatus = 0;
                        break;
                    }
                } catch (Exception e) {
                    //Status = 5: OUT OF MEMORY
                    outputLogInfo(e);
                    nStatus = 5;
                    break;
                }
            }
            else {
                //Status = 255: INVALID
                outputLogInfo();
                // A negative bulk result ends the read with 255 and pTimeout is left unchanged.
                return 255;
            }
        }

        if(0 == nStatus) {
            pTimeout[0] -= timeSpent;
        }
        else if(4 == nStatus) {
            pTimeout[0] = 0;
        }
        return nStatus;
    }

    @Override
    public int getUsbType() {
        return 0;
    }

    @Override
    public int setUsbInfo(String usbInfo) {

        return 0;
    }

    @Override
    public final int enableFlowControl(int enable) {
        int Status;

        int ctrl;
        if (1 == enable) {
            ctrl = USB_FLOW_CONTROL_ENABLE;
        } else {
            ctrl = USB_FLOW_CONTROL_DISABLE;
        }


        byte[] data = new byte[USB_SUPPORT_FLOW_CONTROL];
        // If bit 1 of the configuration byte is clear, the device lacks flow control and the
        // method returns 0 without changing anything.
        Status = this.ioctrlRev(VSR_GET_UB_CONFIGURATION, data);
        if (Status != 0) {
            return Status;
        }

        if ((data[0] & USB_SUPPORT_FLOW_CONTROL) != 0) {
            // Sets the status, then reads it back every 100 ms until the flow-control bit matches,
            // with no time limit; only a failed control request ends the loop early.
            while (true) {
                Status = ioctrlSend(VSR_SET_TM_STATUS, ctrl, 0);
                if(Status != 0) {
                    break;
                }
                Status = ioctrlRev(VSR_GET_TM_STATUS, data);
                if(Status != 0) {
                    break;
                }
                // With enable 1, ctrl is 0, so the loop waits until bit 1 of the status byte is
                // clear; otherwise it waits until that bit is set.
                if ((data[0] & USB_FLOW_CONTROL_DISABLE) == ctrl) {
                    Status = 0;
                    break;
                }
                try {
                    Thread.sleep(100);
                }
                catch (InterruptedException e) {
                    outputLogInfo(e);
                }
            }
        }

        return Status;
    }

    @Override
    public final int getOnlineTMStatus(int[] pOnlineStatus) {
            return getOnlineStatus(pOnlineStatus, VSR_GET_TM_STATUS);
    }

    @Override
    public final int getOnlineDMStatus(int[] pOnlineStatus) {
            return getOnlineStatus(pOnlineStatus, VSR_GET_DM_STATUS);
    }

    /**
     * request selects the status read by ioctrlRev; bit 0 of the first byte set means offline,
     * which is reported as pOnlineStatus[0] = 0, clear as 1.
     */
    protected int getOnlineStatus(int[] pOnlineStatus, int request) {
        byte[] data = new byte[2];
        if(null == pOnlineStatus || 1 > pOnlineStatus.length) {
            //Status = 1
            outputLogInfo();
            return 1;
        }

        // Cleared so a request that returns without filling the buffer reads as online.
        data[0] = 0;

        if(0 != ioctrlRev(request, data)) {
            //Status = 255
            outputLogInfo();
            return 255;
        }
        else {
            //Status = 0
            if( (data[0] & USB_OFFLINE_STATUS_OFFLINE) == 0 ){
                pOnlineStatus[0] = 1;
            }
            else {
                pOnlineStatus[0] = 0;
            }
        }

        return 0;
    }

    @Override
    public final boolean isPowerOn() {
        int[] pOnlineStatus = new int[1];
        if(0 == getOnlineStatus(pOnlineStatus, VSR_GET_TM_STATUS)){
            return true;
        }
        return false;
    }

    @Override
    public final boolean checkDevice(String driverName) {

        if(null == this.mUsbDevice){
            return false;
        }

        if(true == this.mUsbDevice.getDeviceName().equals(driverName)){
            return true;
        }

        return false;
    }

    /**
     * Sends the same device-to-host request twice; data holds the second reply and either failure
     * returns 255, each try limited to 100 ms.
     */
    protected int ioctrlRev(int dwIoCode, byte[] data) {

        if (null == this.mConnection) {
            outputLogInfo();
            return 255;
        }

        for( int i = 0; i < 2; ++i){
            // Vendor request, device-to-host, addressed to the interface
            int result = this.mConnection.controlTransfer(USB_TYPE_VENDOR | USB_ENDPOINT_IN | USB_RECIP_INTERFACE, dwIoCode, 0, this.mUsbInterface.getId(), data, data.length, 100);
            if(0 > result){
                outputLogInfo();
                return 255;
            }
        }

        return 0;
    }

    /**
     * wValue carries the value such as the flow-control setting; the third parameter is passed as
     * the length of a null data buffer, and every call here passes 0, so no data stage is sent,
     * while the index field carries the interface id.
     */
    protected int ioctrlSend(int dwIoCode, int wValue, int wIndex) {

        if (null == this.mConnection) {
            outputLogInfo();
            return 255;
        }

        // Vendor request, host-to-device, addressed to the interface
        int result = this.mConnection.controlTransfer(USB_TYPE_VENDOR | USB_ENDPOINT_OUT | USB_RECIP_INTERFACE, dwIoCode, wValue, this.mUsbInterface.getId(), null, wIndex, 100);
        if(0 > result){
            outputLogInfo();
            return 255;
        }

        return 0;
    }

    /**
     * True when any USB device at all is attached, printer or not.
     */
    public static boolean isConnection(Object context) {
        Context ctx = (Context)context;
        UsbManager manager = (UsbManager)ctx.getSystemService(Context.USB_SERVICE);

        if (null == manager) {
            outputLogInfo();
            return false;
        }

        HashMap<String, UsbDevice> deviceMap;

        try {
            deviceMap = manager.getDeviceList();
        } catch(Exception e) {
            outputLogInfo(e);
            return false;
        }

        if(deviceMap.isEmpty()) {
            return false;
        }

        return true;
    }

    /**
     * Returns the map key of the first device whose vendor id is VID_EPSON and whose product id is
     * PID_VENDER_CLASS or within the printer range, or null; HashMap iteration order decides which
     * one wins when several match.
     */
    public static String getDeviceName(Object context) {
        Context ctx = (Context)context;
        UsbManager manager = (UsbManager)ctx.getSystemService(Context.USB_SERVICE);

        String deviceName = null;
        if (null == manager) {
            outputLogInfo();
            return deviceName;
        }

        HashMap<String, UsbDevice> deviceMap;

        try {
            deviceMap = manager.getDeviceList();
        } catch(Exception e) {
            outputLogInfo(e);
            return deviceName;
        }

        if(deviceMap.isEmpty()) {
            outputLogInfo();
            return deviceName;
        }

        try {
            Iterator<Map.Entry<String, UsbDevice>> it = deviceMap.entrySet().iterator();
            while(it.hasNext()) {
                Map.Entry<String, UsbDevice> entry = it.next();
                UsbDevice device = entry.getValue();
                if(device.getVendorId() == VID_EPSON) {
                    if(device.getProductId() == PID_VENDER_CLASS || ( ( device.getProductId() >= PID_PRINTER_CLASS_MIN ) && ( device.getProductId() <= PID_PRINTER_CLASS_MAX ) ) ) {
                        deviceName = entry.getKey();
                        break;
                    }
                }
            }
        } catch(Exception e) {
            outputLogInfo(e);
            return null;
        }

        return deviceName;
    }

    private UsbInterface getUsbInterface(UsbDevice pDevice ) {

        if(null == pDevice) {
            outputLogInfo();
            return null;
        }

        return getUsbInterfaceRecommend( pDevice );
    }

    /**
     * With a single interface, any printer-class (7) or vendor-class (255) interface is taken;
     * with several, it must also have the matching subclass (1 or 255) and bidirectional protocol
     * 2. Example: interfaces [7/1/1, 7/1/2] select the second.
     */
    private UsbInterface getUsbInterfaceRecommend(UsbDevice pDevice ) {

        UsbInterface pInterface = null;
        UsbInterface pInterfaceTmp = null;
        if(pDevice == null) {
            outputLogInfo();
            return pInterface;
        }

        int numInterfaces = pDevice.getInterfaceCount();
        for (int index=0; numInterfaces > index; index++) {
            pInterfaceTmp = pDevice.getInterface(index);
            // Logs each interface's description as it is examined.
            outputLogInfo(pInterfaceTmp.toString());
            if ((USB_PRINTER_CLASS == pInterfaceTmp.getInterfaceClass()) || (USB_VENDOR_CLASS == pInterfaceTmp.getInterfaceClass()) ) {
                if (numInterfaces > 1) {
                    if (((USB_PRINTER_CLASS == pInterfaceTmp.getInterfaceClass())
                            && (USB_SUB_CLASS_PRINTER == pInterfaceTmp.getInterfaceSubclass())
                            && (USB_PROTOCOL_BI == pInterfaceTmp.getInterfaceProtocol())) ||
                            ((USB_VENDOR_CLASS == pInterfaceTmp.getInterfaceClass()) &&
                                    (USB_SUB_CLASS_VENDOR == pInterfaceTmp.getInterfaceSubclass()) &&
                                    (USB_PROTOCOL_BI == pInterfaceTmp.getInterfaceProtocol()))) {
                        pInterface = pInterfaceTmp;
                        break;
                    }
                } else {
                    pInterface = pInterfaceTmp;
                    break;
                }
            }
        }

        if (pInterface == null) {
            outputLogInfo();
        }

        return pInterface;
    }

    /**
     * Looks only at interface 0 and keeps it when its class is printer or vendor, without checking
     * subclass or protocol.
     */
    private UsbInterface getUsbInterfaceDeprecate(UsbDevice pDevice ) {

        UsbInterface pInterface = null;

        if(pDevice == null) {
            outputLogInfo();
            return pInterface;
        }

        pInterface = pDevice.getInterface(0);
        if ( (USB_PRINTER_CLASS != pInterface.getInterfaceClass()) && (USB_VENDOR_CLASS != pInterface.getInterfaceClass()) ) {
            pInterface = null;
        }

        if (pInterface == null) {
            outputLogInfo();
        }

        return pInterface;
    }

}
