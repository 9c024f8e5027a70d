/*
 * Maps hyphenated cut-option strings such as "no-feed-full-cut" onto enum values.
 */
package com.epson.tmassistant.data.entity

enum class CutType(val rawValue: String) {
    Unknown("unknown"),
    No("no"),
    Feed("feed"),
    NoFeed("no-feed"),
    FeedFullCut("feed-full-cut"),
    NoFeedFullCut("no-feed-full-cut");

    companion object {
        /**
         * Exact, case-sensitive match over all six entries, so "feed_full_cut" matches nothing and
         * yields null.
         */
        fun check(rawValue: String): CutType? {
            for (type in values()) {
                if (type.rawValue == rawValue) {
                    return type
                }
            }
            return null
        }
    }
}
