package com.epson.tmassistant.data.entity

import com.epson.tmassistant.utility.Log

// Defaults record the location of the code that created the error.
data class ErrorEntity(
        val appError: AppError,
        val queryName: String,
        private val file: String = Thread.currentThread().stackTrace[3].fileName,
        private val methodName:String = Thread.currentThread().stackTrace[3].methodName,
        private val line: Int = Thread.currentThread().stackTrace[3].lineNumber
) : Throwable() {

    /**
     * Uses an empty queryName. Index 3 assumes a fixed call depth, so an extra wrapper shifts the
     * recorded location.
     */
    constructor(
            appError: AppError,
            file: String = Thread.currentThread().stackTrace[3].fileName,
            methodName: String = Thread.currentThread().stackTrace[3].methodName,
            line: Int = Thread.currentThread().stackTrace[3].lineNumber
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
