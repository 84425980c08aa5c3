/*
 * Checks the permission first, then launches a picker through AvoidOnResult and routes its result
 * either to a page's callbacks or to the bus. setCallbacks must run before the picker opens for
 * the result to reach a page. deliver answers and then drops both callbacks, so each set is
 * answered once. getPathFromUri turns a returned Uri back into a file path, including the
 * FileProvider Uris made for photos here.
 */
package react.com.webview.hybrid.plugin

import android.Manifest
import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.webkit.ValueCallback
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.lanvelor.mobiletour.base.foundation.AppHolder
import com.lanvelor.mobiletour.base.foundation.utils.comm.AvoidOnResult
import com.lanvelor.mobiletour.base.foundation.utils.comm.LiveDataBus
import pub.devrel.easypermissions.EasyPermissions
import java.io.File

/**
 * Takes a photo or picks one from the gallery. With web callbacks set (a page's file chooser) the
 * chosen Uri goes to the page; otherwise the result Intent is posted on LiveDataBus
 * "MineInfoActivity" (a gallery pick carries the Uri in data, a photo carries it in extra "path").
 */
class ImagePickerHelper @JvmOverloads constructor(private val activity: Activity, private val fragment: Fragment? = null) {

    private var uploadMsg: ValueCallback<Uri>? = null
    private var uploadMsgs: ValueCallback<Array<Uri>>? = null

    fun setCallbacks(uploadMsg: ValueCallback<Uri>?, uploadMsgs: ValueCallback<Array<Uri>>?) {
        this.uploadMsg = uploadMsg
        this.uploadMsgs = uploadMsgs
    }

    /** Camera: asks for the permission (request 1315), then lets the user take a photo or pick one. */
    fun checkCameraPermission() {
        if (EasyPermissions.hasPermissions(activity, Manifest.permission.CAMERA)) {
            // Named IMG_<milliseconds>.jpg in the public Pictures folder; queryDataPath later
            // rebuilds this path from the Uri's last segment.
            val photo = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "IMG_" + System.currentTimeMillis() + ".jpg")
            photo.parentFile?.mkdirs()
            // The authority must match a FileProvider registered as <package>.fileProvider whose
            // paths include this folder, or getUriForFile throws.
            val photoUri = FileProvider.getUriForFile(activity, activity.packageName + ".fileProvider", photo)
            // The write grant lets the camera app store the photo at photoUri.
            val camera = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            // The capture intent joins the gallery apps as an extra choice, so one request code
            // covers both; start() tells them apart by whether data carries a Uri.
            val chooser = Intent.createChooser(createPickIntent(), "选择图片")
                .putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(camera))
            start(chooser, 1315, photoUri)
        } else {
            request("需要相机权限才能拍照", 1315, Manifest.permission.CAMERA)
        }
    }

    /** Gallery: asks for the permission (request 1318), then opens the picker. */
    fun checkStoragePermission() {
        if (EasyPermissions.hasPermissions(activity, STORAGE)) {
            start(createPickIntent(), 1318, null)
        } else {
            request("需要存储权限才能选择图片", 1318, STORAGE)
        }
    }

    /** The page's chooser must always be answered, with null when nothing was chosen. */
    fun cancelCallbacks() {
        deliver(null)
    }

    private fun request(rationale: String, requestCode: Int, permission: String) {
        if (fragment != null) {
            EasyPermissions.requestPermissions(fragment, rationale, requestCode, permission)
        } else {
            EasyPermissions.requestPermissions(activity, rationale, requestCode, permission)
        }
    }

    private fun start(intent: Intent, requestCode: Int, photoUri: Uri?) {
        // activity must be a FragmentActivity, or this cast throws ClassCastException before
        // anything starts.
        AvoidOnResult(activity as FragmentActivity).startForResult(intent, requestCode, object : AvoidOnResult.ResultCallback {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                // Any result but RESULT_OK, a back press included, answers the page with null; in
                // bus mode nothing is posted.
                if (resultCode != Activity.RESULT_OK) {
                    cancelCallbacks()
                    return
                }
                // A photo comes back with no data (the camera wrote it to photoUri).
                val picked = data?.data
                if (uploadMsgs != null || uploadMsg != null) {
                    // For a gallery request photoUri is null, so a result without a data Uri sends
                    // null to the page.
                    deliver(picked ?: photoUri)
                } else {
                    // When data carries no Uri, photoUri goes under "path" instead; it is null for
                    // a gallery request.
                    val result = data ?: Intent()
                    if (picked == null) {
                        result.putExtra("path", photoUri)
                    }
                    LiveDataBus.getChannel("MineInfoActivity").value = result
                }
            }
        })
    }

    private fun deliver(uri: Uri?) {
        // An empty pick reaches the multi-file callback as null, not as an empty array.
        uploadMsgs?.onReceiveValue(if (uri == null) null else arrayOf(uri))
        uploadMsg?.onReceiveValue(uri)
        // Once both are cleared, later calls to deliver or cancelCallbacks do nothing until
        // setCallbacks runs again.
        uploadMsgs = null
        uploadMsg = null
    }

    companion object {
        /**
         * From TIRAMISU on, reading images needs its own permission; older systems use
         * READ_EXTERNAL_STORAGE.
         */
        private val STORAGE = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE

        @JvmStatic
        fun createPickIntent(): Intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")

        /** A content or document Uri as a file path; this app's own FileProvider Uris map to Pictures. */
        @JvmStatic
        fun getPathFromUri(uri: Uri): String? {
            val context = AppHolder.getInstance().context
            if ("file".equals(uri.scheme, ignoreCase = true)) {
                return uri.path
            }
            if (DocumentsContract.isDocumentUri(context, uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                if ("com.android.providers.media.documents" == uri.authority) {
                    val selection = MediaStore.Images.Media._ID + "=?"
                    // A media document id has the form type:id, e.g. image:42, and the part after
                    // the colon is matched against the row's _ID.
                    return queryDataPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection, arrayOf(docId.split(":")[1]))
                } else if ("com.android.providers.downloads.documents" == uri.authority) {
                    // A downloads id that starts with raw: holds the path after those 4
                    // characters. Otherwise it must parse as a number, and anything else gives
                    // null.
                    if (docId.startsWith("raw:")) {
                        return docId.substring(4)
                    }
                    val id = docId.toLongOrNull() ?: return null
                    return queryDataPath(ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), id), null)
                }
                return null
            }
            return queryDataPath(uri, null)
        }

        private fun queryDataPath(uri: Uri, selection: String?, selectionArgs: Array<String>? = null): String? {
            val context = AppHolder.getInstance().context
            if (uri.toString().contains(context.packageName + ".fileProvider")) {
                // Only the last segment of the Uri is used, as the file name under public
                // Pictures, which matches how checkCameraPermission created the photo.
                return File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), uri.lastPathSegment!!).absolutePath
            }
            var path: String? = null
            // Takes the DATA column of the first row; a null cursor, a missing column or no rows
            // leave the result null.
            context.contentResolver.query(uri, null, selection, selectionArgs, null)?.use { cursor ->
                val dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                if (dataIndex >= 0 && cursor.moveToFirst()) {
                    path = cursor.getString(dataIndex)
                }
            }
            return path
        }
    }
}
