/*
 * Holds a code and message, logging both whenever an instance is constructed.
 */
package com.epson.tmassistant.data.entity

import com.epson.tmassistant.utility.Log

data class SendQueryEntity(val code: String, val message: String) {
    init {
        Log.info("code: $code")
        Log.info("message: $message")
    }
}
