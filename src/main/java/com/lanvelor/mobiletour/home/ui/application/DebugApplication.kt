/*
 * Application subclass that runs AppInitializer's full startup in onCreate.
 */
package com.lanvelor.mobiletour.home.ui.application

import android.app.Application

class DebugApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        AppInitializer.initialize(this)
    }
}
