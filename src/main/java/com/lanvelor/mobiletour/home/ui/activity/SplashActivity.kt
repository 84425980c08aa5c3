/*
 * Gates the launch on a consent flag kept in preferences under AGREE_KEY. Once the user has
 * agreed, start chains the startup checks, the guide and the splash ad through callbacks, and each
 * step runs the next one when it completes. The last step opens HomeActivity and finishes this
 * screen.
 */
package com.lanvelor.mobiletour.home.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.lanvelor.mobiletour.base.foundation.utils.comm.PreferenceStore
import com.lanvelor.mobiletour.base.foundation.widget.dialog.NewAlertDialog
import com.lanvelor.mobiletour.home.R
import com.lanvelor.mobiletour.home.ui.firstinstall.FirstInstallDialog

/**
 * Launcher: consent on first install, then permissions, the guide, the splash ad, and the home.
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        // Defaults to false, so a fresh install always shows the consent dialog first.
        if (PreferenceStore.getBooleanWithDefault(this, AGREE_KEY, false)) {
            start()
        } else {
            FirstInstallDialog(this, object : NewAlertDialog.ActionListener {
                override fun onConfirm() {
                    // Saved before start, so a later launch skips the dialog even if this one is
                    // interrupted.
                    PreferenceStore.putBoolean(this@SplashActivity, AGREE_KEY, true)
                    start()
                }

                override fun onCancel() {
                    // Declining closes the screen without saving anything, so the dialog shows
                    // again on the next launch.
                    finish()
                }
            }).show()
        }
    }

    private fun start() {
        StartupController().checkAndStart(this) {
            GuideSplashHelper().showGuideIfNeeded(this, findViewById(R.id.splash_root)) {
                SplashAdController().showSplashAd(this, findViewById(R.id.splash_ad_image), findViewById(R.id.splash_skip_timer)) {
                    startActivity(Intent(this, HomeActivity::class.java))
                    // Finishing the splash means back on the home screen does not come back here.
                    finish()
                }
            }
        }
    }

    private companion object {
        const val AGREE_KEY = "is_agree_install_app_protocol"
    }
}
