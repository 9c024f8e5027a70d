/*
 * Declares the startup step and the URL-saving step for the application layer.
 */
package com.epson.tmassistant.domain.usecase

import android.net.Uri

interface ApplicationUseCase {

    fun startupProcess()
    fun saveURL(receiveURL: Uri)
}
