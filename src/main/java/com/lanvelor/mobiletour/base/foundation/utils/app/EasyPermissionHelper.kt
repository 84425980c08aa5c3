/*
 * Asks an activity for runtime permissions and runs the listener, with a null view, once they are
 * all held. When any are missing, a headless EasyPermissionFragment is attached on first use and
 * sends the request. Once every requested permission is granted, that fragment calls
 * checkPermissions again, which then reaches the listener.
 */
package com.lanvelor.mobiletour.base.foundation.utils.app

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import java.io.Serializable
import pub.devrel.easypermissions.EasyPermissions

class EasyPermissionHelper(
    private val act: FragmentActivity,
    private val rationale: String,
    private val listener: View.OnClickListener?,
    private val callbackTag: String? = null)
    : Serializable {

    private val TAG = EasyPermissionHelper::class.java.simpleName

    private val requestCode = 1

    private val permissionFragment : EasyPermissionFragment by lazy {
        EasyPermissionFragment().apply {
            val bundle = Bundle()
            bundle.putString("callbackTag", callbackTag)
            helper = this@EasyPermissionHelper
            arguments = bundle

            val fm = act.supportFragmentManager
            fm.beginTransaction().add(this, TAG).commitAllowingStateLoss()
            // Running the pending transaction right away attaches the fragment before
            // requestPermissions is called on it.
            fm.executePendingTransactions()
        }
    }

    fun checkPermissions(vararg perms: String) {
        if (EasyPermissions.hasPermissions(act, *perms)) {
            listener?.onClick(null)
        } else {
            permissionFragment.requestPermissions(perms, requestCode)
        }
    }

}
