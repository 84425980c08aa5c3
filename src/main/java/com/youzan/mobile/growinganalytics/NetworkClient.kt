/*
 * Abstraction for uploads: canSend decides whether an UploadItem may be sent, and post sends a
 * JSON body to a URL with the given SSL socket factory.
 */
package com.youzan.mobile.growinganalytics

import android.content.Context
import okhttp3.ab
import org.json.JSONObject
import javax.net.ssl.SSLSocketFactory

interface NetworkClient {
    fun canSend(context: Context, item: UploadItem): Boolean
    fun post(url: String, body: JSONObject, socketFactory: SSLSocketFactory): ab
}
