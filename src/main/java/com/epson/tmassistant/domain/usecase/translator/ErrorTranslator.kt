/*
 * Wraps an ErrorEntity in a new ErrorModel, as a stateless singleton Translator.
 */
package com.epson.tmassistant.domain.usecase.translator

import com.epson.tmassistant.data.entity.ErrorEntity

object ErrorTranslator: Translator<ErrorEntity, ErrorModel> {
    override fun translate(entity: ErrorEntity): ErrorModel {
        return ErrorModel(entity)
    }
}
