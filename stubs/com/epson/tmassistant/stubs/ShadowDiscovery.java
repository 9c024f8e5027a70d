package com.epson.tmassistant.stubs;

import android.content.Context;

import com.epson.epos2.discovery.DeviceInfo;
import com.epson.epos2.discovery.Discovery;
import com.epson.epos2.discovery.FilterOption;
import com.epson.epsonio.EpsonIo;
import com.epson.epsonio.bluetooth.DevBt;
import com.epson.epsonio.usb.DevUsb;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the native library "epos2"'s discovery behind Discovery.start and stop (the library is
 * absent here). The network search asks the stand-in printers at the addresses printer.hosts lists
 * (never the FilterOption's broadcast address) for their model name (GS I 67) and MAC address
 * (PrinterStandIn.MAC_QUERY), as ShadowEnpcUtility does; Bluetooth and USB run the SDK's own DevBt
 * and DevUsb searches. The FilterOption's port type picks the searches (BLE: none here). A thread
 * reports each device found once through Discovery.onDiscovery, looking again every 300 ms until stop.
 */
@Implements(Discovery.class)
public class ShadowDiscovery {
    private static volatile Thread search;

    @Implementation
    protected static int nativeEpos2DiscoveryStart(Object context, FilterOption option) {
        int port = option.getPortType();
        boolean tcp = port == Discovery.PORTTYPE_ALL || port == Discovery.PORTTYPE_TCP;
        boolean bt = (port == Discovery.PORTTYPE_ALL || port == Discovery.PORTTYPE_BLUETOOTH)
                && DevBt.start((Context) context, EpsonIo.DEV_TYPE_BLUETOOTH, null, option.getBondedDevices()) == 0;
        boolean usb = (port == Discovery.PORTTYPE_ALL || port == Discovery.PORTTYPE_USB)
                && DevUsb.start((Context) context, EpsonIo.DEV_TYPE_USB, null, option.getUsbDeviceName()) == 0;
        int btFilter = option.getEpsonFilter() == Discovery.FILTER_NAME ? 1 : 0;
        search = new Thread(() -> {
            Set<String> reported = new HashSet<>();
            while (search == Thread.currentThread()) {
                for (String host : tcp ? ShadowEnpcUtility.hosts() : new String[0]) {
                    String name = host.isEmpty() || reported.contains("TCP:" + host) ? null : ShadowEnpcUtility.ask(host, (byte) 67);
                    String mac = name == null ? null : ShadowEnpcUtility.ask(host, PrinterStandIn.MAC_QUERY);
                    if (mac != null) {
                        report(reported, "TCP:" + host, name, host, mac, "");
                    }
                }
                if (bt) {
                    reportAll(reported, "BT:", DevBt.getResult(new int[1], btFilter));
                }
                if (usb) {
                    reportAll(reported, "USB:", DevUsb.getResult(new int[1], 0));
                }
                try {
                    Thread.sleep(300);
                } catch (InterruptedException stopped) {
                    return;
                }
            }
        }, "discovery-stand-in");
        search.setDaemon(true);
        search.start();
        return 0;
    }

    @Implementation
    protected static int nativeEpos2DiscoveryStop() {
        Thread running = search;
        search = null;
        running.interrupt();
        try {
            running.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        DevBt.stop();
        DevUsb.stop();
        return 0;
    }

    private static void reportAll(Set<String> reported, String port, com.epson.epsonio.DeviceInfo[] found) {
        for (com.epson.epsonio.DeviceInfo device : found == null ? new com.epson.epsonio.DeviceInfo[0] : found) {
            String address = device.getDeviceName();
            report(reported, port + address, device.getPrinterName(), "", "", port.equals("BT:") ? address : "");
        }
    }

    private static void report(Set<String> reported, String target, String name, String ip, String mac, String bd) {
        if (reported.add(target)) {
            Found info = new Found(target, name, ip, mac, bd);
            ReflectionHelpers.callStaticMethod(Discovery.class, "onDiscovery", ClassParameter.from(DeviceInfo.class, info));
        }
    }

    /** A device found, filled as the native side fills it ("" for what its port has not). */
    private static final class Found extends DeviceInfo {
        Found(String target, String name, String ip, String mac, String bd) {
            // Every device is reported as a printer, whatever device type or model the
            // FilterOption asks for; the SDK filters by them.
            setDeviceType(Discovery.TYPE_PRINTER);
            setTarget(target);
            setDeviceName(name);
            setIpAddress(ip);
            setMacAddress(mac);
            setBdAddress(bd);
            setLeBdAddress("");
        }
    }
}
