/*
 * Contract for components that start up with a Context and report through an InitCallback, which
 * declares no members.
 */
package com.youzan.mobile.growinganalytics

import android.content.Context

interface Initializer {
    interface InitCallback
    fun init(context: Context, callback: InitCallback)
}
