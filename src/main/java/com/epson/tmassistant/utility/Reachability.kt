/*
 * Checks whether a printer address can be reached over TCP, Bluetooth, USB or BLE. find dispatches
 * on the port type inside a GlobalScope coroutine and returns a Deferred result, treating unlisted
 * types as TCP. The Bluetooth and BLE paths first require the device to be bonded or bonding and,
 * on Android 12 and later, the connect permission, while USB requires some attached accessory or
 * device. Each of these three paths then proves reachability by opening and closing an EpsonIo
 * connection, and BLE probes are serialized by a mutex.
 */
package com.epson.tmassistant.utility

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.hardware.usb.UsbManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.epson.enpc.EnpcUtility
import com.epson.epsonio.EpsonIo
import com.epson.epsonio.EpsonIoException
import com.epson.tmassistant.data.entity.PortType
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal object Reachability {
    private const val bufferLength = 16
    private val bleMutex = Mutex()

    fun find(type: PortType, address: String): Deferred<Boolean> = GlobalScope.async {
        when (type) {
            PortType.Tcp -> isReachableTcp(address)
            PortType.Bluetooth -> isReachableBluetooth(address)
            PortType.Usb -> isReachableUsb(address)
            PortType.Ble -> isReachableBle(address)
            else -> isReachableTcp(address)
        }
    }

    /**
     * Reachable when looking up an IP address for this MAC address into the 16-byte buffer
     * succeeds.
     */
    internal fun isReachableTcp(address: String): Boolean {
        val buffer = ByteArray(bufferLength)
        val utility = EnpcUtility()
        return utility.getIpAddressFromMacAddress(address, buffer, buffer.count())
    }

    internal fun isReachableBluetooth(address: String): Boolean {
        if (!checkBluetoothConnected(address)) {
            return false
        }
        return try {
            val epsonIo = EpsonIo()
            // Any EpsonIoException from open or close counts as unreachable; the 300 ms pause sits
            // between opening and closing.
            epsonIo.open(EpsonIo.DEV_TYPE_BLUETOOTH, address, null)
            Thread.sleep(300)
            epsonIo.close()
            true
        } catch (e: EpsonIoException) {
            false
        }
    }

    internal fun isReachableUsb(address: String): Boolean {
        if (!checkUsbConnected()) {
            return false
        }
        val epsonIo = EpsonIo()
        val connectSuccessFlag = try {
            epsonIo.open(EpsonIo.DEV_TYPE_USB, address, null, AppContext.context)
            true
        } catch (e: EpsonIoException) {
            false
        }

        // True only if open succeeded and one of up to three close attempts did; each failed close
        // waits 300 ms before the next try.
        var closeSuccessFlag = false
        if (connectSuccessFlag) {
            for (count in 0..2) {
                closeSuccessFlag = try {
                    epsonIo.close()
                    true
                } catch (e: EpsonIoException) {
                    try {
                        Thread.sleep(300)
                    } catch (e2: Exception) {
                    }
                    false
                }
                if (closeSuccessFlag) {
                    break
                }
            }
        }
        return closeSuccessFlag
    }

    internal suspend fun isReachableBle(address: String): Boolean {
        // Only one BLE probe runs at a time, so a waiting caller sits through the other's open,
        // 300 ms and 5000 ms sleeps.
        return bleMutex.withLock {
            if (!checkBluetoothConnected(address)) {
                return@withLock false
            }
            try {
                val epsonIo = EpsonIo()
                epsonIo.open(EpsonIo.DEV_TYPE_BLE, address, null, AppContext.context)
                Thread.sleep(300)
                epsonIo.close()
                Thread.sleep(5000)
                true
            } catch (e: EpsonIoException) {
                false
            }
        }
    }

    private fun checkBluetoothConnected(address: String): Boolean {
        val adapter = (AppContext.context?.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        val device = adapter.getRemoteDevice(address)

        if (Build.VERSION_CODES.S <= Build.VERSION.SDK_INT) {
            if (ContextCompat.checkSelfPermission(AppContext.context!!, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_DENIED) {
                return false
            }
        }

        // Bonding counts as connected as well as bonded; no bond or any other state gives false.
        return when (device.bondState) {
            BluetoothDevice.BOND_NONE -> false
            BluetoothDevice.BOND_BONDED -> true
            BluetoothDevice.BOND_BONDING -> true
            else -> false
        }
    }

    private fun checkUsbConnected(): Boolean {
        val manager = AppContext.context?.getSystemService(Context.USB_SERVICE) as UsbManager
        return try {
            // A non-null accessory list or a non-empty device list counts as connected, without
            // matching the address; an exception gives false.
            if (manager.accessoryList != null || !manager.deviceList.isNullOrEmpty()) {
                true
            } else {
                false
            }
        } catch (e: Exception) {
            false
        }
    }
}
