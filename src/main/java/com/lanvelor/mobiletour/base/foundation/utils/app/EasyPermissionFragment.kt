package com.lanvelor.mobiletour.base.foundation.utils.app

import androidx.fragment.app.Fragment
import com.lanvelor.mobiletour.base.foundation.utils.comm.LiveDataBus
import java.util.HashMap
import pub.devrel.easypermissions.EasyPermissions

/**
 * Headless fragment that receives permission results for a helper; the helper is read back from
 * the "helper" argument, so arguments must be set before use.
 */
class EasyPermissionFragment(private val callbackTag: String?) : Fragment(),
    EasyPermissions.PermissionCallbacks {

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>?) {
        if (perms != null) {
            // Re-run the check so the helper can invoke its listener once everything is granted
            (arguments?.getSerializable("helper") as? EasyPermissionHelper)?.checkPermissions(
                *perms.toTypedArray())
        }
    }

    /**
     * Denial is signalled only by posting true on the callbackTag channel; with a null tag nothing
     * is reported.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        if (null !== callbackTag) {
            LiveDataBus.getChannel(callbackTag).value = true
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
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
