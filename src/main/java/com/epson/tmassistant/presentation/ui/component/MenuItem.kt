/*
 * A serializable menu row: icon resource and visibility, text or text resource id, and an action
 * id, all defaulting from Constants.
 */
package com.epson.tmassistant.presentation.ui.component

import android.view.View

import java.io.Serializable

class MenuItem : Serializable {
    var iconId = Constants().menuImageNotDefined
    var iconVisibility = View.VISIBLE
        private set
    var text = Constants().nullString
    var textId = Constants().menuIdNotDefined
    var actionId = Constants().menuIdNotDefined
}
