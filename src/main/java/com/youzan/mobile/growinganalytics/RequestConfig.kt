/*
 * Supplies the target URL and the HTTP headers for outgoing requests.
 */
package com.youzan.mobile.growinganalytics

interface RequestConfig {
    fun getHeaders(): Map<String, String>
    fun getUrl(): String
}
