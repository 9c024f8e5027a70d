/*
 * Declares printer discovery: start reports each found device to a callback, and stop ends the
 * search.
 */
package com.epson.tmassistant.data.datastore.printerdata

import com.epson.tmassistant.data.entity.DeviceInfoEntity
import com.epson.tmassistant.data.entity.ErrorEntity

interface DiscoveryDataStore {
    @Throws(ErrorEntity::class)
    fun start(find: (DeviceInfoEntity) -> Unit)
    @Throws(ErrorEntity::class)
    fun stop()
}
