/*
 * Names the error return-target query key for each scheme; check gives null for any string other
 * than "unknown" or "error".
 */
package com.epson.tmassistant.data.entity

/**
 * エラー時カスタムスキーム種別
 *
 * @property rawValue エラー時カスタムスキーム種別の値
 */
enum class ReceiveErrorType (val rawValue: String) {

    Unknown("unknown"),
    Epson("error");

    companion object {
        fun check(rawValue: String): ReceiveErrorType? {
            return values().find { it.rawValue == rawValue }
        }
    }

}
