/*
 * Turns an incoming Uri into a flat string map, and launches a view intent for outgoing URLs.
 */
package com.epson.tmassistant.data.datastore.urlschemedata

import android.content.Intent
import android.net.Uri

import androidx.core.content.ContextCompat

import com.epson.tmassistant.data.entity.AppError
import com.epson.tmassistant.data.entity.ErrorEntity
import com.epson.tmassistant.utility.AppContext

import java.util.Locale

class URLSchemeDataStoreImpl : URLSchemeDataStore {

    override fun splitURL(url: Uri): Map<String, String> {
        // The map starts with scheme, host and the last path segment under "action". Query keys
        // are then added in lowercase, and one that lowercases to one of these three names
        // replaces it.
        var result = mapOf(
            "scheme" to url.scheme,
            "host" to url.host,
            "action" to url.lastPathSegment
        )
        val keySet = url.queryParameterNames

        // A URL without any query parameters is rejected with UrlInvalidParameter.
        if (keySet.isEmpty()) {
            throw ErrorEntity(AppError.UrlInvalidParameter, "scheme")
        }

        for (key in keySet) {
            val values = url.getQueryParameters(key)
            // Repeated keys keep only their last value, so "?id=1&id=2" yields "2".
            val value = values.last()

            result = result + Pair(key.lowercase(Locale.getDefault()), value)
        }

        return result
    }

    override fun open(urlString: String) {
        val uri = Uri.parse(urlString)
        val intent = Intent(Intent.ACTION_VIEW, uri).apply {
            // NEW_TASK lets the activity start from a context that is not an Activity.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }

        // With no app context, the call does nothing.
        val context = AppContext.context ?: return
        ContextCompat.startActivity(context, intent, null)
    }

}
