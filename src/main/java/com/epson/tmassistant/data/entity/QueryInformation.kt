/*
 * Holds the initial and latest query version strings, which are both "1" here.
 */
package com.epson.tmassistant.data.entity

/**
 * 問い合わせ情報
 */
class QueryInformation {
    companion object {
        const val initialVersion = "1"  // 初期のバージョン値
        const val lastVersion = "1"     // 最新のバージョン値
    }
}
