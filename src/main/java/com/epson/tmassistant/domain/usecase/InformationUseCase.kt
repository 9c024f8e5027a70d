/*
 * Exposes the version strings read-only, and the log and BLE switches read-write.
 */
package com.epson.tmassistant.domain.usecase

interface InformationUseCase {

    val applicationVersion: String
    val queryVersion   : String
    var logEnable: Boolean
    var isBleEnable: Boolean

}
