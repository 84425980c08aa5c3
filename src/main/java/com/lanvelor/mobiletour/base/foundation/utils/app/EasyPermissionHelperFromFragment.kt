/*
 * Works like EasyPermissionHelper, but attaches its headless fragment to the child fragment
 * manager of the given fragment. Permissions are still checked against the activity, and the
 * request goes through EasyPermissions with the rationale. When a permission is denied, the
 * fragment sets true on the LiveDataBus channel named by callbackTag, if one was given.
 */
package com.lanvelor.mobiletour.base.foundation.utils.app

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import java.io.Serializable
import pub.devrel.easypermissions.EasyPermissions

/**
 * @desc 必须传递Activity
 */

class EasyPermissionHelperFromFragment(
    private val act: Activity,
    private val fragment: Fragment,
    private val rationale: String,
    private val listener: View.OnClickListener?,
    private val callbackTag: String? = null)
    : Serializable {

    /**
     * The tag uses EasyPermissionHelper's class name, so fragments added by either helper share
     * one tag.
     */
    private val TAG = EasyPermissionHelper::class.java.simpleName

    private val requestCode = 1

    private val permissionFragment : EasyPermissionFragment by lazy {
        EasyPermissionFragment().apply {
            val bundle = Bundle()
            bundle.putString("callbackTag", callbackTag)
            helper = this@EasyPermissionHelperFromFragment
            arguments = bundle

            val fm = fragment.childFragmentManager
            fm.beginTransaction().add(this, TAG).commitAllowingStateLoss()
            fm.executePendingTransactions()
        }
    }

    fun checkPermissions(vararg perms: String) {
        if (EasyPermissions.hasPermissions(act, *perms)) {
            listener?.onClick(null)
        } else {
            // EasyPermissions receives the rationale together with the request.
            EasyPermissions.requestPermissions(permissionFragment, rationale, requestCode, *perms)
        }
    }

}
