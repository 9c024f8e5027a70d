/*
 * Shared defaults for menu rows: text-source flags, an empty string, an undefined menu id and a
 * transparent image.
 */
package com.epson.tmassistant.presentation.ui.component

class Constants {
    val menuTextSourceIsResourceId = 1
    val menuTextSourceIsString = 2
    val nullString = ""

    var menuIdNotDefined = 0
        private set
    val menuImageNotDefined = android.R.color.transparent
}
