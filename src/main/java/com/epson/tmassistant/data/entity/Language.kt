/*
 * Matches text against the constant names through toString, so "Japanese" resolves but "japanese"
 * returns null.
 */
package com.epson.tmassistant.data.entity

enum class Language {
    Unknown,
    Ank,
    Japanese,
    SimplifiedChinese,
    Taiwan,
    Korean;

    companion object {
        fun check(rawValue: String): Language? {
            return values().firstOrNull { aType: Language ->
                aType.toString() == rawValue
            }
        }
    }
}
