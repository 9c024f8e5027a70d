/*
 * Forwards device discovery start and stop to the data store, handing it the callback that
 * receives DeviceInfoEntity values.
 */
package com.epson.tmassistant.domain.repository.printer

import com.epson.tmassistant.data.datastore.printerdata.DiscoveryDataStore
import com.epson.tmassistant.data.entity.DeviceInfoEntity

class DiscoveryRepository(private val dataStore: DiscoveryDataStore) {
    fun start(find: (DeviceInfoEntity) -> Unit) = dataStore.start(find)

    fun stop() = dataStore.stop()
}
