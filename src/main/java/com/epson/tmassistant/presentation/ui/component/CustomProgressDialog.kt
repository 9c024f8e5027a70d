/*
 * A dialog built with the CustomProgressDialog theme whose content is the custom_progress_dialog
 * layout, set once when it is constructed.
 */
package com.epson.tmassistant.presentation.ui.component

import android.app.Dialog
import android.content.Context

import com.epson.tmassistant.presentation.R

class CustomProgressDialog(context: Context) : Dialog(context, R.style.CustomProgressDialog) {
    init{
        setContentView(R.layout.custom_progress_dialog)
    }
}
