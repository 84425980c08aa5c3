package com.lanvelor.mobiletour.base.foundation.utils.app

import androidx.fragment.app.Fragment
import com.lanvelor.mobiletour.base.foundation.utils.comm.LiveDataBus
import java.util.HashMap
import pub.devrel.easypermissions.EasyPermissions

/**
 * Headless fragment that receives permission results for a helper (EasyPermissionHelper or
 * EasyPermissionHelperFromFragment, set by the helper; it is not kept in the saved state). The
 * callback tag comes from the "callbackTag" argument.
 */
class EasyPermissionFragment : Fragment(),
    EasyPermissions.PermissionCallbacks {

    private val callbackTag: String? get() = arguments?.getString("callbackTag")
    var helper: Any? = null
    private var requested: Array<out String> = emptyArray()

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        if (perms.size == requested.size) {
            // Re-run the check so the helper can invoke its listener once everything is granted
            when (val h = helper) {
                is EasyPermissionHelper -> h.checkPermissions(*requested)
                is EasyPermissionHelperFromFragment -> h.checkPermissions(*requested)
            }
        }
    }

    /**
     * Denial is signalled only by posting true on the callbackTag channel; with a null tag nothing
     * is reported.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if (null !== callbackTag) {
            LiveDataBus.getChannel(callbackTag!!).value = true
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        requested = permissions
        // Forwards results to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    private var cache: HashMap<Any, Any>? = null

    /**
     * 清理缓存
     */
    fun clearCache() {
        cache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

}
