package com.epson.tmassistant.data.entity

import com.epson.tmassistant.utility.Log

// Defaults record the location of the code that created the error.
data class ErrorEntity(
        val appError: AppError,
        val queryName: String = "",
        private val file: String = Thread.currentThread().stackTrace[3].fileName,
        private val methodName:String = Thread.currentThread().stackTrace[3].methodName,
        private val line: Int = Thread.currentThread().stackTrace[3].lineNumber
) : Throwable() {

    /**
     * Uses an empty queryName with the location the caller gives. Without defaults here, a call
     * with a query name resolves to the primary constructor.
     */
    constructor(
            appError: AppError,
            file: String,
            methodName: String,
            line: Int
    ) : this(
            appError,
            "",
            file,
            methodName,
            line)

    /**
     * Logs on construction, so an instance is logged even if it is never thrown.
     */
    init {
        if (appError == AppError.Success) {
            Log.info(appError, file, methodName, line)
        } else {
            Log.error(appError, file, methodName, line)
        }
    }
}
