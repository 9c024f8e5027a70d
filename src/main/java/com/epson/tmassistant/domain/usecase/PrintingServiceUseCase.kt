/*
 * Declares what a print service needs: target, paper, cut, orientation, resolution and query
 * version, plus setting the URL, printing with an error callback, cancelling, and recording the
 * current PrintJobId.
 */
package com.epson.tmassistant.domain.usecase

import android.net.Uri
import android.print.PrintJobId

import com.epson.tmassistant.domain.usecase.translator.ErrorModel

interface PrintingServiceUseCase {

    val target: String
    var paperSize: String
    val resolution : Int
    val cutMode: String
    var isPortrait: Boolean
    val queryVersion   : String

    fun setUrl(url: Uri)
    fun print(errorCallback: (errorModel: ErrorModel) -> Unit)
    fun cancel()
    fun setCurrentPrintJobId(printJobId: PrintJobId)
}
