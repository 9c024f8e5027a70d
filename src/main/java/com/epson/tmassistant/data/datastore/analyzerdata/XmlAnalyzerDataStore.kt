/*
 * Declares the conversion of XML print data into command bytes for a given device.
 */
package com.epson.tmassistant.data.datastore.analyzerdata

import com.epson.tmassistant.data.entity.DeviceInfoEntity
import com.epson.tmassistant.data.entity.ErrorEntity
import java.io.IOException

interface XmlAnalyzerDataStore {
    @Throws(ErrorEntity::class, IOException::class)
    fun convert(
        deviceInfoEntity: DeviceInfoEntity,
        data: String
    ): ByteArray
}
