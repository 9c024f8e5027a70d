/*
 * Names the caller-source query key for each scheme; check gives null for any string other than
 * "unknown" or "source".
 */
package com.epson.tmassistant.data.entity

/**
 * 呼び出し元アプリ種別
 *
 * @property rawValue 呼び出し元アプリ種別の値
 */
enum class ReceiveSourceType (val rawValue: String) {

    Unknown("unknown"),
    Epson("source");

    companion object {
        fun check(rawValue: String): ReceiveSourceType? {
            return values().find { it.rawValue == rawValue }
        }
    }

}
