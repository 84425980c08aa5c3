/*
 * Shows and edits the user's profile: the nickname changes through ChangeNameActivity, and the
 * avatar changes through an image chooser, a preview panel and an upload. A picked image reaches
 * this screen as an Intent on the LiveDataBus channel "MineInfoActivity", is resolved to a file
 * path by getPathFromUri and queryDataPath, and is shown in avatar_layout. Saving then uploads
 * avatar_result.png from filesDir. The lazily loaded userInfo is the shared in-memory profile: the
 * nickname result and the avatar upload both update it, and the upload writes all of it back under
 * C_USER_CONFIG_DATA.
 */
package com.lanvelor.mobiletour.home.ui.activity

import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.google.gson.reflect.TypeToken
import com.lanvelor.mobiletour.base.app.LvmmBaseActivity
import com.lanvelor.mobiletour.base.foundation.bean.CommonModel
import com.lanvelor.mobiletour.base.foundation.bean.UserInfo
import com.lanvelor.mobiletour.base.foundation.network.HttpCallback
import com.lanvelor.mobiletour.base.foundation.network.HttpClient
import com.lanvelor.mobiletour.base.foundation.network.JsonUtils
import com.lanvelor.mobiletour.base.foundation.network.Urls
import com.lanvelor.mobiletour.base.foundation.utils.comm.AvoidOnResult
import com.lanvelor.mobiletour.base.foundation.utils.comm.LiveDataBus
import com.lanvelor.mobiletour.base.foundation.utils.comm.SharedPrefsUtils
import com.lanvelor.mobiletour.base.foundation.utils.comm.StatusBarUtils
import com.lanvelor.mobiletour.base.foundation.utils.comm.UserUtils
import com.lanvelor.mobiletour.base.foundation.utils.logutils.ToastUtils
import com.lanvelor.mobiletour.base.foundation.widget.ui.ShapedTextView
import com.lanvelor.mobiletour.home.R
import com.lanvelor.mobiletour.home.ui.widget.ChooseAvatarView2
import com.lanvelor.mobiletour.home.ui.widget.CircleImageView
import com.alsaria.android.http.HttpRequestParams
import com.alsaria.android.imageloader.ImageLoader
import react.com.webview.hybrid.plugin.ImageChoosePlugin
import java.io.File

/**
 * Preferences key under which both this screen and ChangeNameActivity save the whole user info as
 * JSON.
 */
const val C_USER_CONFIG_DATA = "用户信息数据"

/**
 * 个人信息页面
 *
 */
class MineInfoActivity : LvmmBaseActivity() {
    /**
     * Loaded once on first use and then changed in place. Saving serializes this whole object, so
     * every field it holds must be kept current.
     */
    private val userInfo: UserInfo by lazy {
        UserUtils.getUserInfo(this) }
    private val imageChoosePlugin: ImageChoosePlugin by lazy { ImageChoosePlugin(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mine_info_layout)
        StatusBarUtils.setTranslucent(this@MineInfoActivity, true)
        StatusBarUtils.setDarkMode(this@MineInfoActivity, true)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // android M以下版本显示
            findViewById<ShapedTextView>(R.id.top_view).visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.back_view).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.touxiang_view).setOnClickListener {
            imageChoosePlugin.showChooser()
        }
         findViewById<TextView>(R.id.nick_name_view).run {
             text = userInfo.loginData.nickName
         }
        findViewById<TextView>(R.id.nick_view).setOnClickListener {
            val mineName = findViewById<TextView>(R.id.nick_name_view).text.toString()
            val intent = Intent(this@MineInfoActivity, ChangeNameActivity::class.java)
            intent.putExtra("MINE_NAME", mineName)
            // Uses request code 1. On RESULT_OK the nickname is re-read through UserUtils and
            // copied into userInfo, because a later avatar upload saves the whole cached object
            // and would otherwise write the old nickname back.
            AvoidOnResult(this).startForResult(intent, 1, AvoidOnResult.ActivityResultCallback { _, resultCode, _ ->
                if (resultCode == Activity.RESULT_OK) {
                    // 修改昵称
                    val info: UserInfo = UserUtils.getUserInfo(this@MineInfoActivity)
                    userInfo.loginData.nickName = info.loginData.nickName
                    findViewById<TextView>(R.id.nick_name_view).run {
                        text = info.loginData.nickName
                    }
                }
            })
        }
        findViewById<TextView>(R.id.cancel_view).setOnClickListener { findViewById<LinearLayout>(R.id.avatar_layout).visibility = View.GONE }
        // Order matters: saveAvatar runs before uploadAvatar, which sends whatever file is at
        // filesDir/avatar_result.png.
        findViewById<ShapedTextView>(R.id.save_avatar_view).setOnClickListener { // 保存并上传头像
            findViewById<ChooseAvatarView2>(R.id.avatar_view).saveAvatar()
            findViewById<LinearLayout>(R.id.avatar_layout).visibility = View.GONE
            uploadAvatar()
        }
        // 添加观察者，监听选择头像图片的返回数据
        LiveDataBus.instance.with("MineInfoActivity").observe(this, object : Observer<Any?> {
            override fun onChanged(data: Any?) {
                if (data is Intent) {
                    val intent1 = data as Intent?
                    val uri = intent1!!.data
                    if (uri == null) {
                        val path = getPathFromUri(intent1.getParcelableExtra<Parcelable>("path") as Uri)
                        if (path != null && !TextUtils.isEmpty(path)) {
                            val file = File(path)
                            if (file.exists()) {
                                findViewById<ChooseAvatarView2>(R.id.avatar_view).setAvatarPath(path)
                                findViewById<LinearLayout>(R.id.avatar_layout).visibility = View.VISIBLE
                            }
                        }
                    } else {
                        // A null path returns from onChanged and leaves the panel hidden.
                        val path = getPathFromUri(uri) ?: return
                        if (!TextUtils.isEmpty(path)) {
                            val file = File(path)
                            if (file.exists()) {
                                findViewById<ChooseAvatarView2>(R.id.avatar_view).setAvatarPath(path)
                                findViewById<LinearLayout>(R.id.avatar_layout).visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
        })
        // Loads the initial head image from the cached headUrl, passing the default drawable
        // resource.
        ImageLoader.display(userInfo.loginData.headUrl, findViewById<CircleImageView>(R.id.tx_view), R.drawable.mine_info_default_touxiang)
    }

    /**
     * 获取图片的本地路径
     * @param uri uri
     * @return 地址
     */
    private fun getPathFromUri(uri: Uri): String? {
        var path: String? = null
        // Resolves a Uri to a filesystem path. For a media document the id after the colon selects
        // the row, so docId "image:42" gives selection "_id=42" on external images. A downloads
        // document's id is parsed as a number and appended to the public downloads Uri, and any
        // other content Uri is queried as it is. On KitKat and above, a Uri that is neither a
        // document nor of content scheme yields null; below KitKat every Uri is queried.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            if (DocumentsContract.isDocumentUri(this, uri)) { // DocumentProvider
                val docId: String = DocumentsContract.getDocumentId(uri)
                if ("com.android.providers.media.documents" == uri.authority) {
                    val id = docId.split(":").toTypedArray()[1] // 解析出数字格式的Id
                    val selection: String = MediaStore.Images.Media._ID.toString() + "=" + id
                    path = queryDataPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection)
                } else if ("com.android.providers.downloads.documents" == uri.authority) {
                    val contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(docId))
                    path = queryDataPath(contentUri, null)
                }
            } else if ("content".equals(uri.scheme, ignoreCase = true)) {
                path = queryDataPath(uri, null)
            }
        } else {
            path = queryDataPath(uri, null)
        }
        return path
    }

    /**
     * 通过MediaContentProvider查询图片数据
     * @param uri uri
     * @param selection selection
     * @return 返回数据
     */
    private fun queryDataPath(uri: Uri, selection: String?): String? {
        var path: String? = null
        val uriStr: String = uri.toString()
        // A Uri from this app's own fileProvider is mapped, without a query, to a file with the
        // same last segment in the public Pictures directory. Any other Uri is queried for the
        // DATA column of the first row. The result is null if the query returns no cursor, the
        // column is absent or there are no rows, and in the last two cases the cursor is still
        // closed.
        if (uriStr.contains("$packageName.fileProvider")) {
            path = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                uri.lastPathSegment).absolutePath
        } else {
            val cursor: Cursor = (contentResolver.query(uri, null, selection, null, null)) ?: return null
            val dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
            if (dataIndex >= 0 && cursor.moveToFirst()) {
                path = cursor.getString(dataIndex)
            }
            cursor.close()
        }
        return path
    }

    /**
     * Shows the loading dialog, which both callbacks dismiss, then posts the file together with
     * customerId.
     */
    private fun uploadAvatar() {
        val avatarFile = File(filesDir, "avatar_result.png")
        val params = HttpRequestParams().apply {
            putFile("file", avatarFile)
            put("customerId", userInfo.loginData.customerId)
        }
        showLoadingDialog(false)
        HttpClient.post(this, Urls.UrlEnum.UPLOAD_AVATAR, params, object : HttpCallback(false) {
            override fun onSuccess(data: String?) {
                dismissLoadingDialog()
                // Any non-null parsed model counts as success: its data is shown as the new head
                // image, stored in userInfo.headUrl, and the whole userInfo is saved. A null model
                // falls through to the failure toast.
                val model = JsonUtils.fromJson<CommonModel<String>?>(data, object : TypeToken<CommonModel<String?>?>() {}.type)
                var flag = false
                if (model != null) {
                    flag = true
                    ImageLoader.display(model.data, findViewById<CircleImageView>(R.id.tx_view), R.drawable.mine_info_default_touxiang)
                    userInfo.loginData.headUrl = model.data
                    SharedPrefsUtils.save(this@MineInfoActivity, C_USER_CONFIG_DATA, JsonUtils.toJson(userInfo))
                }
                if (!flag) {
                    ToastUtils.show(this@MineInfoActivity, "头像上传失败，请重试")
                }
            }

            override fun onFailure(i: Int, throwable: Throwable?) {
                dismissLoadingDialog()
                ToastUtils.show(this@MineInfoActivity, "头像上传失败，请重试")
            }
        })
    }

    /**
     * While the avatar panel is visible, Back only hides it and consumes the key. Otherwise
     * default handling closes the screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (findViewById<LinearLayout>(R.id.avatar_layout).visibility == View.VISIBLE) {
                findViewById<LinearLayout>(R.id.avatar_layout).visibility = View.GONE
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
