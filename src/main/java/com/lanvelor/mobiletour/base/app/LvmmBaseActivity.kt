/*
 * Gives every activity one lazily made loading dialog. showLoading shows it as cancelable,
 * showLoadingDialog lets the caller choose, and hideLoading, dismissLoading and onDestroy all
 * close it.
 */
package com.lanvelor.mobiletour.base.app

import androidx.appcompat.app.AppCompatActivity
import com.lanvelor.mobiletour.base.foundation.widget.dialog.CommLoadingDialog

/**
 * Base of the app's activities: an AppCompatActivity with a loading spinner (CommLoadingDialog).
 */
open class LvmmBaseActivity : AppCompatActivity() {
    private var loadingDialog: CommLoadingDialog? = null

    open fun showLoading() {
        showLoadingDialog(true)
    }

    open fun hideLoading() {
        dismissLoadingDialog()
    }

    open fun dismissLoading() {
        dismissLoadingDialog()
    }

    open fun showLoadingDialog(cancelable: Boolean) {
        // A dialog shown while the activity finishes would leak its window, so the call returns
        // first.
        if (isFinishing) {
            return
        }
        // The dialog is made on first use and reused afterwards; one that is already showing is
        // left as it is.
        val dialog = loadingDialog ?: CommLoadingDialog(this).also { loadingDialog = it }
        dialog.setCancelable(cancelable)
        if (!dialog.isShowing) {
            dialog.show()
            dialog.startAnimation()
        }
    }

    open fun dismissLoadingDialog() {
        loadingDialog?.let {
            if (it.isShowing) {
                it.stopAnimation()
                it.dismiss()
            }
        }
    }

    override fun onDestroy() {
        // The dialog is closed before the activity's window goes, so it is not left attached to
        // it.
        dismissLoadingDialog()
        super.onDestroy()
    }
}
