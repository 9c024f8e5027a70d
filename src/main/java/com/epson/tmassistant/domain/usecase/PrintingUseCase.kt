/*
 * Declares opening with a code and message, and printing that reports through separate result and
 * reselect callbacks.
 */
package com.epson.tmassistant.domain.usecase

import com.epson.tmassistant.data.entity.BoolType
import com.epson.tmassistant.domain.usecase.translator.ErrorModel

interface PrintingUseCase {
    fun open(code: String, message: String)
    fun print(result: (ErrorModel, BoolType) -> Unit, reselect: (ErrorModel, BoolType) -> Unit)

}
