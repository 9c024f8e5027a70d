/*
 * Names the cancel return-target query key for each scheme; check gives null for any string other
 * than "unknown" or "cancel".
 */
package com.epson.tmassistant.data.entity

/**
 * キャンセル時カスタムスキーム種別
 *
 * @property rawValue キャンセル時カスタムスキーム種別の値
 */
enum class ReceiveCancelType(val rawValue: String) {

    Unknown("unknown"),
    Epson("cancel");

    companion object {
        fun check(rawValue: String): ReceiveCancelType? {
            return values().find { it.rawValue == rawValue }
        }
    }

}
