package react.com.know_flowers

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.lanvelor.mobiletour.base.foundation.utils.comm.AvoidOnResult
import pub.devrel.easypermissions.EasyPermissions
import react.com.webview.hybrid.plugin.ImagePickerHelper
import java.io.File

/**
 * Flower identification entry: take a photo or pick one, then ChooseFlowerActivity shows it and
 * sends it to the identifier.
 */
class KnowFlowersActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The bar installs itself in the action bar, so no reference to it is kept.
        FlowerBarView(this, "拍照识花", false)
        setContentView(R.layout.activity_know_flowers)

        findViewById<android.view.View>(R.id.camera_view).setOnClickListener { takePhoto() }
        findViewById<android.view.View>(R.id.album_view).setOnClickListener {
            AvoidOnResult(this).startForResult(ImagePickerHelper.createPickIntent(), 11, object : AvoidOnResult.ResultCallback {
                override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                    val uri = data?.data
                    if (resultCode == Activity.RESULT_OK && uri != null) {
                        val path = ImagePickerHelper.getPathFromUri(uri)
                        // A gallery URI that getPathFromUri cannot turn into a path is dropped
                        // without any message.
                        if (path != null) openPhoto(path, false)
                    }
                }
            })
        }
    }

    private fun takePhoto() {
        if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            EasyPermissions.requestPermissions(this, "拍照识花需要使用相机权限", 12, Manifest.permission.CAMERA)
            return
        }
        val photo = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "flower_" + System.currentTimeMillis() + ".jpg")
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "$packageName.fileProvider", photo))
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        AvoidOnResult(this).startForResult(intent, 12, object : AvoidOnResult.ResultCallback {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                // The photo is judged by the file on disk, not by data, so an OK result that wrote
                // nothing opens nothing.
                if (resultCode == Activity.RESULT_OK && photo.exists()) {
                    openPhoto(photo.absolutePath, true)
                }
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A denial leaves the screen as it is.
        if (requestCode == 12 && EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            takePhoto()
        }
    }

    private fun openPhoto(path: String, fromCamera: Boolean) {
        val intent = Intent(this, ChooseFlowerActivity::class.java)
        intent.putExtra("imagePath", "file://$path")
        intent.putExtra("fromCamera", fromCamera)
        startActivity(intent)
    }
}
