/*
 * Declares splitting an incoming Uri into named parts and opening a URL.
 */
package com.epson.tmassistant.data.datastore.urlschemedata

import android.net.Uri

interface URLSchemeDataStore {
    fun splitURL(url: Uri): Map<String, String>
    fun open(urlString: String)
}
