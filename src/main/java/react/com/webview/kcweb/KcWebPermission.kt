/*
 * Connects the WebView's file chooser to ImagePickerHelper and routes permission results through
 * EasyPermissions. openFileChooser must run first, because the permission callbacks act only on a
 * fileChooser that already exists. The fragment's request-result callback should forward into
 * onRequestPermissionsResult so that onPermissionsGranted and onPermissionsDenied are reached.
 */
package react.com.webview.kcweb

import android.app.Activity
import android.net.Uri
import android.webkit.ValueCallback
import androidx.fragment.app.Fragment
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import react.com.webview.hybrid.plugin.ImagePickerHelper

/**
 * 处理WebView权限
 */
internal class KcWebPermission(private val activity: Activity, private val fragment: Fragment) :
    EasyPermissions.PermissionCallbacks {

    /**
     * Created lazily on the first openFileChooser and reused afterwards; it stays null until then.
     */
    private var fileChooser: ImagePickerHelper? = null

    /**
     * For request codes 1315 and 1318, a denial cancels the picker's pending callbacks. Any
     * permanently denied permission also opens the app-settings dialog, whatever the code.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        if (requestCode == 1315) {
            retryPermission()
        } else if (requestCode == 1318) {
            retryPermission()
        }
        if (EasyPermissions.somePermissionPermanentlyDenied(fragment, perms)) {
            AppSettingsDialog.Builder(fragment) //跳转到应用设置界面
                .build()
                .show()
        }
    }

    /**
     * Grant on 1315 re-runs the camera permission check, while grant on 1318 goes on to the
     * storage check; other codes are ignored.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        if (requestCode == 1315) {
            onPermissionAllowed()
        } else if (requestCode == 1318) {
            onPermissionRefused()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        EasyPermissions.onRequestPermissionsResult(
            requestCode, permissions, grantResults,
            this
        )// 把结果交到EasyPermissions处理
    }

    /**
     * 打开文件选择器
     */
    fun openFileChooser(uri: ValueCallback<Array<Uri>>?) {
        if (null == fileChooser) {
            fileChooser = ImagePickerHelper(activity, fragment)
        }
        // Each call replaces the picker's callbacks with the new ValueCallback before the camera
        // permission check begins.
        fileChooser!!.setCallbacks(null, uri)
        fileChooser!!.checkCameraPermission()//调用系统相机
    }

    private fun onPermissionAllowed() {
        fileChooser?.checkCameraPermission()//调用系统相机
    }


    private fun onPermissionRefused() {
        fileChooser?.checkStoragePermission()//调用系统相册
    }

    private fun retryPermission() {
        fileChooser?.cancelCallbacks()
    }
}
