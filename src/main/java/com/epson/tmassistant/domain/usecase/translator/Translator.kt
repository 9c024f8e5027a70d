/*
 * A generic one-way conversion from an input type to an output type.
 */
package com.epson.tmassistant.domain.usecase.translator

interface Translator<IN, OUT> {
    fun translate(entity: IN): OUT
}
