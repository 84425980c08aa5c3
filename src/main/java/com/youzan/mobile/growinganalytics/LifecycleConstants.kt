/*
 * Shared top-level values: a 500 ms timeout and the "Lifecycle" tag.
 */
package com.youzan.mobile.growinganalytics

val timeoutMillis: Long = 500
val lifecycleTag = "Lifecycle"
