/*
 * Maps a printer Language to the area code string the command engine expects. Ank and Unknown
 * share "WW", and the exhaustive when forces a branch for any new Language value.
 */
package com.epson.tmassistant.data.datastore.analyzerdata.translator

import com.epson.tmassistant.data.entity.Language

class AnalyzerDataTranslator {
    companion object {
        fun toArea(language: Language): String {
            return when (language) {
                Language.Japanese -> "JP"
                Language.Taiwan -> "TC"
                Language.SimplifiedChinese -> "SC"
                Language.Korean -> "KO"
                Language.Ank, Language.Unknown -> "WW"
            }
        }
    }
}
