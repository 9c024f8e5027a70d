/*
 * Forwards device info and string data to XmlAnalyzerDataStore and returns its bytes; nothing is
 * caught, so exceptions from the data store reach the caller unchanged.
 */
package com.epson.tmassistant.domain.repository.analyzer

import com.epson.tmassistant.data.datastore.analyzerdata.XmlAnalyzerDataStore
import com.epson.tmassistant.data.entity.DeviceInfoEntity
import com.epson.tmassistant.data.entity.ErrorEntity
import java.io.IOException

class XmlAnalyzerRepository(private val dataStore: XmlAnalyzerDataStore) {

    @Throws(ErrorEntity::class, IOException::class)
    fun convert(deviceInfoEntity: DeviceInfoEntity, data: String): ByteArray {

        return dataStore.convert(deviceInfoEntity = deviceInfoEntity, data = data)
    }
}
