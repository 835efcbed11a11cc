/*
 * Sends WebView redirects that leave the base origin to an external viewer and closes the
 * activity.
 */
package com.cymetor.cymetor.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri

fun Activity.handleWebViewRedirect(baseUrl: String, redirectUrl: String?): Boolean =
    redirectUrl?.let {
        val uri = Uri.parse(redirectUrl)
        // Keeps only scheme and host, so the path and port are dropped before comparing.
        val host = uri.scheme + "://" + uri.host
        if (host == baseUrl) return false

        startActivity(Intent(Intent.ACTION_VIEW, uri))
        finish()
        true
    } ?: false
