package com.epson.epos2.discovery;

import java.util.EventListener;

/**
 * Receives each device found while discovery runs.<br>
 */
public interface DiscoveryListener extends EventListener
{
    /**
     * Called once per device found.
     *
     * @param deviceInfo information of the device found
     */
    public void onDiscovery(
        DeviceInfo deviceInfo
    );
}
