/*
 * Turns XML print data into printer command bytes through EscposEngineWrapper. It derives the
 * printer name, area code and resolution string from the device info, and rejects printers the
 * engine does not support for that area. It then parses the data and returns the resulting bytes.
 */
package com.epson.tmassistant.data.datastore.analyzerdata

import com.epson.tmassistant.data.datastore.analyzerdata.translator.AnalyzerDataTranslator
import com.epson.tmassistant.data.entity.AppError
import com.epson.tmassistant.data.entity.DeviceInfoEntity
import com.epson.tmassistant.data.entity.ErrorEntity
import com.epson.tmassistant.external.EscposEngineWrapper
import java.io.IOException

class XmlAnalyzerDataStoreImpl : XmlAnalyzerDataStore {
    @Throws(ErrorEntity::class, IOException::class)
    override fun convert(
        deviceInfoEntity: DeviceInfoEntity,
        data: String
    ): ByteArray {
        val wrapper = EscposEngineWrapper()

        val printerName = deviceInfoEntity.printerName.rawValue
        val area = AnalyzerDataTranslator.toArea(deviceInfoEntity.language)
        val resolution = deviceInfoEntity.resolution.toString()

        if (!wrapper.isSupportPrinter(printerName, area)){
            throw ErrorEntity(AppError.AppNotSupportPrinter)
        }

        val applicationData = wrapper.parse(data, printerName, area, resolution)
        // A null result and an empty result both raise UrlXmlConvertFail tagged "data", so callers
        // never receive an empty array.
        if (applicationData == null) {
            throw ErrorEntity(AppError.UrlXmlConvertFail, "data")
        } else if (applicationData.isEmpty()) {
            throw ErrorEntity(AppError.UrlXmlConvertFail, "data")
        }

        return applicationData
    }
}
