/*
 * Shows and edits the signed-in user's nickname, avatar and share code, working on one UserSession
 * user object. A nickname change goes through ChangeNameActivity and is reread from UserSession on
 * success. An avatar image arrives as an Intent on the "MineInfoActivity" LiveDataBus channel, is
 * turned into a file path and shown in the avatar_layout overlay, then uploaded after saving. The
 * share code comes from a BINDING_SHARE_PROMOTION request during onCreate and can later be
 * replaced by a String posted on "share_promotion_code". The avatar_layout overlay is shared
 * state: cancel, save and the back key hide it, and a resolved image path shows it.
 */
package react.com.mine

import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer

import com.lanvelor.mobiletour.base.app.LvmmBaseActivity
import com.lanvelor.mobiletour.base.foundation.bean.CommonModel
import com.lanvelor.mobiletour.base.foundation.network.GsonUtil
import com.lanvelor.mobiletour.base.foundation.network.HttpCallback
import com.lanvelor.mobiletour.base.foundation.network.HttpFacade
import com.lanvelor.mobiletour.base.foundation.network.Urls
import com.lanvelor.mobiletour.base.foundation.utils.comm.ActivityUtils
import com.lanvelor.mobiletour.base.foundation.utils.comm.AvoidOnResult
import com.lanvelor.mobiletour.base.foundation.utils.comm.LiveDataBus
import com.lanvelor.mobiletour.base.foundation.utils.comm.PreferenceStore
import com.lanvelor.mobiletour.base.foundation.utils.comm.UserSession
import com.lanvelor.mobiletour.base.foundation.utils.logutils.ToastUtils
import com.lanvelor.mobiletour.base.foundation.widget.ui.ShapedTextView
import com.alsaria.android.http.HttpRequestParams
import com.alsaria.android.imageloader.ImageLoader

import java.io.File

import react.com.mine.sharePromotion.BindCodeBean
import react.com.mine.widget.ChooseAvatarView2
import react.com.mine.widget.CircleImageView
import react.com.webview.hybrid.plugin.ImagePickerHelper

class MineInfoActivity : LvmmBaseActivity() {

    /**
     * Read once. The nickname callback and the avatar upload both change this same object, and the
     * upload saves it as JSON, so it must hold the current nickname.
     */
    private val userInfo by lazy { UserSession.getUserInfo(this) }

    private val imageChoosePlugin: ImagePickerHelper by lazy {
        ImagePickerHelper(this)
    }


    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mine_info_layout)

        ActivityUtils.setTranslucentStatus(this, true)
        ActivityUtils.setStatusBarDarkText(this, true)

        // Android 6.0 以下显示顶部占位视图
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            val topView: ShapedTextView = findViewById(R.id.top_view)
            topView.visibility = View.VISIBLE
        }

        findViewById<ImageView>(R.id.back_view).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.touxiang_view).setOnClickListener {
            imageChoosePlugin.checkStoragePermission()
        }

        val nick: TextView = findViewById(R.id.nick_name_view)
        // Filled from the cached user; it changes only through the ChangeNameActivity result
        // below.
        nick.text = userInfo.loginData.nickName

        findViewById<TextView>(R.id.nick_view).setOnClickListener {
            val intent = Intent(this@MineInfoActivity, ChangeNameActivity::class.java)
            val nickNameView: TextView = findViewById(R.id.nick_name_view)
            intent.putExtra("MINE_NAME", nickNameView.text.toString())
            // The result comes back through this callback object under request code 1, not through
            // an onActivityResult override in this Activity.
            AvoidOnResult(this)
                    .startForResult(intent, 1, object : AvoidOnResult.ResultCallback {
                        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                            if (resultCode == Activity.RESULT_OK) {
                                // The new name is read again from UserSession, not from the result
                                // Intent, and copied into the cached user. Any result other than
                                // RESULT_OK leaves the shown name as it is.
                                val userInfo = UserSession.getUserInfo(this@MineInfoActivity)
                                this@MineInfoActivity.userInfo.loginData.nickName = userInfo.loginData.nickName
                                val nick: TextView = findViewById(R.id.nick_name_view)
                                nick.text = userInfo.loginData.nickName
                            }
                        }
                    })
        }

        // Cancel only hides the overlay, so nothing is saved or uploaded.
        findViewById<TextView>(R.id.cancel_view).setOnClickListener {
            val avatarView: LinearLayout = findViewById(R.id.avatar_layout)
            avatarView.visibility = View.GONE
        }
        findViewById<ShapedTextView>(R.id.save_avatar_view).setOnClickListener {
            val chooseView: ChooseAvatarView2 = findViewById(R.id.avatar_view)
            // saveAvatar runs before uploadAvatar, which reads avatar_result.png from filesDir.
            // Swapping the two would change what gets uploaded.
            chooseView.saveAvatar()
            val avatarLayout: LinearLayout = findViewById(R.id.avatar_layout)
            avatarLayout.visibility = View.GONE

            // 头像截图完成后上传到服务器
            uploadAvatar()
        }

        // Only String values are handled, and other types are ignored. Each posted code replaces
        // the shown text and rebinds the click, so whichever runs last wins: this observer or the
        // request callback below.
        val fix: LiveDataBus.MutableLiveDataFix<Any> = LiveDataBus.getChannel("share_promotion_code")
        fix.observe(this, Observer { value ->
            if (value is String) {
                val spreadValueView: TextView = findViewById(R.id.share_promotion_value_view)
                spreadValueView.text = value
                findViewById<TextView>(R.id.share_promotion_value_view).setTextColor(ContextCompat.getColor(this@MineInfoActivity, R.color.color_999999))
                findViewById<TextView>(R.id.share_promotion_view).setOnClickListener {
                    openBindSharePromotion(value)
                }
            }
        })
        // 加载分享码（新用户流程）
        requestSharePromotionCode(this) { result ->
            if (!TextUtils.isEmpty(result.data?.spreadCode)) {
                val spreadValueView: TextView = findViewById(R.id.share_promotion_value_view)
                spreadValueView.text = result.data?.spreadCode
                findViewById<TextView>(R.id.share_promotion_value_view).setTextColor(ContextCompat.getColor(this@MineInfoActivity, R.color.color_999999))
                findViewById<TextView>(R.id.share_promotion_view).setOnClickListener {
                    openBindSharePromotion(result.data?.spreadCode)
                }
            } else if (result.data?.entrySwitch == false) {
                findViewById<TextView>(R.id.share_promotion_view).setOnClickListener {
                    ToastUtils.showToast(this@MineInfoActivity, "此功能仅限本次活动的新用户参加")
                }
            } else {
                findViewById<TextView>(R.id.share_promotion_view).setOnClickListener {
                    openBindSharePromotion(null)
                }
            }
        }

        // Values that are not an Intent are ignored. The image Uri is taken from the Intent's
        // data, or from the "path" extra when there is no data. If the path is empty or no such
        // file exists, the overlay stays hidden without a message.
        LiveDataBus.getChannel("MineInfoActivity").observe(this, Observer {
            if (it is Intent) {
                val uri = it.data
                if (uri != null) {
                    val path = getPathFromUri(uri)
                    if (!TextUtils.isEmpty(path) && File(path).exists()) {
                        val chooseView: ChooseAvatarView2 = findViewById(R.id.avatar_view)
                        // The isEmpty check above means path is not null here.
                        chooseView.setAvatarPath(path!!)

                        val avatarView: LinearLayout = findViewById(R.id.avatar_layout)
                        avatarView.visibility = View.VISIBLE
                    }
                } else {
                    val pathUri: Uri = it.getParcelableExtra("path")
                    val path = getPathFromUri(pathUri)
                    if (!TextUtils.isEmpty(path) && File(path).exists()) {
                        val chooseView: ChooseAvatarView2 = findViewById(R.id.avatar_view)
                        chooseView.setAvatarPath(path!!)

                        val avatarView: LinearLayout = findViewById(R.id.avatar_layout)
                        avatarView.visibility = View.VISIBLE
                    }
                }
            }
        })


        // headUrl may be updated later by a successful upload, which reloads the same view.
        val avatarUrl = userInfo.loginData.headUrl
        ImageLoader.load(avatarUrl, findViewById<CircleImageView>(R.id.tx_view), R.drawable.mine_info_default_touxiang)
    }

    /**
     * With a null code no extra is added, so the bind screen sees no "share_promotion_result" at
     * all.
     */
    private fun openBindSharePromotion(spreadCode: String?) {
        val intent = Intent(this@MineInfoActivity, BindSharePromotionCodeActivity::class.java)
        if (spreadCode != null) {
            intent.putExtra("share_promotion_result", spreadCode)
        }
        startActivity(intent)
    }

    /**
     * Chooses how to resolve the Uri by API level and Uri kind. Below KitKat every Uri is queried
     * directly. On KitKat and later, document Uris from authorities other than the media and
     * downloads providers return null, and so do non-document Uris whose scheme is not "content",
     * such as file Uris.
     */
    private fun getPathFromUri(uri: Uri): String? {
        var path: String? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (DocumentsContract.isDocumentUri(this, uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                if ("com.android.providers.media.documents" == uri.authority) {
                    // Needs a colon in the document id. For example, "image:42" gives the id "42"
                    // and the selection "_id=42" against external images.
                    val id = docId.split(":").toTypedArray()[1]
                    val selection = MediaStore.Images.Media._ID + "=" + id
                    path = queryDataPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection)
                } else if ("com.android.providers.downloads.documents" == uri.authority) {
                    val item = "content://downloads/public_downloads"
                    val contentUri = Uri.parse(item)
                    // Numeric download document ids are appended to the public downloads Uri;
                    // "raw:/path" ids carry the path, other ids ("msf:12") are queried as they are.
                    val rowId = docId.toLongOrNull()
                    path = if (docId.startsWith("raw:")) docId.substring(4) else if (rowId == null) queryDataPath(uri, null) else queryDataPath(ContentUris.withAppendedId(contentUri, rowId), null)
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
     * A Uri containing packageName + ".fileProvider" is not queried. Its last path segment is
     * joined to the public Pictures directory, so ".../cam.jpg" becomes "<Pictures>/cam.jpg". Any
     * other Uri is queried with the given selection.
     */
    private fun queryDataPath(uri: Uri, selection: String?): String? {
        var path: String? = null
        if (uri.toString().contains(packageName + ".fileProvider")) {
            path = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), uri.lastPathSegment).absolutePath
        } else {
            val cursor = contentResolver.query(uri, null, selection, null, null)
            // A null cursor leaves the result null.
            if (cursor != null) {
                val dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                if (dataIndex >= 0 && cursor.moveToFirst()) {
                    // Only the first row is read. With no rows or no data column the result stays null.
                    path = cursor.getString(dataIndex)
                }
                cursor.close()
            }
        }
        return path
    }

    /**
     * 上传头像
     */
    private fun uploadAvatar() {
        // Sends a multipart request: the "file" field is filesDir/avatar_result.png, plus the
        // user's customerId.
        val params = HttpRequestParams()
        val localAvatarFile = File(filesDir, "avatar_result.png")
        params.putFile("file", localAvatarFile)
        params.put("customerId", userInfo.loginData.customerId)
        // Each callback calls hideLoading, so the indicator is cleared whether the request
        // succeeds or fails.
        showLoading()
        HttpFacade.postData(this@MineInfoActivity, Urls.UrlEnum.UPLOAD_AVATAR, params, object : HttpCallback(false) {
            override fun onSuccess(jsonResponse: String) {
                hideLoading()
                // The response data is taken as the new avatar URL. It is loaded into the header
                // image, stored in headUrl, and the whole user object is written to the user-info
                // preference key. If the response cannot be parsed, the user only gets a toast and
                // the old avatar stays.
                val avatarUpload = GsonUtil.fromJson<CommonModel<String>>(jsonResponse, StringModelTypeToken().type)
                if (avatarUpload != null) {
                    ImageLoader.load(avatarUpload.data, findViewById<CircleImageView>(R.id.tx_view), R.drawable.mine_info_default_touxiang)
                    userInfo.loginData.headUrl = avatarUpload.data
                    PreferenceStore.putString(this@MineInfoActivity, "用户信息数据", GsonUtil.toJson(userInfo))
                } else {
                    ToastUtils.showToast(this@MineInfoActivity, "头像上传失败，请重试")
                }
            }

            override fun onFailure(httpCode: Int, error: Throwable?) {
                hideLoading()
                ToastUtils.showToast(this@MineInfoActivity, "头像上传失败，请重试")
            }
        })
    }

    /**
     * 加载分享码（新用户）
     */
    private fun requestSharePromotionCode(context: Context, callback: (CommonModel<BindCodeBean>) -> Unit) {
        // The phone is read fresh from UserSession and sent as accepterPhone.
        val userPhone = UserSession.getUserInfo(context).loginData.phone
        val params = HttpRequestParams("accepterPhone", userPhone)

        showLoading()

        HttpFacade.getData(context, Urls.UrlEnum.BINDING_SHARE_PROMOTION, params, object : HttpCallback(false) {
            override fun onSuccess(jsonResponse: String) {
                hideLoading()

                // The callback runs only for a parsed, non-null model. A null parse or a network
                // failure ends in a toast only.
                val bindInfo: CommonModel<BindCodeBean>? = GsonUtil.fromJson(jsonResponse, BindCodeTypeToken().type)
                if (bindInfo != null) {
                    callback.invoke(bindInfo)
                } else {
                    ToastUtils.showToast(this@MineInfoActivity, "请求分享推广码失败")
                }
            }

            override fun onFailure(httpCode: Int, error: Throwable?) {
                hideLoading()

                ToastUtils.showToast(this@MineInfoActivity, "请求分享推广码失败")
            }
        })
    }

    /**
     * While the avatar overlay is visible, back closes it and consumes the key instead of leaving
     * the screen. Otherwise the default handling runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val chooseLayout: LinearLayout = findViewById(R.id.avatar_layout)
            if (chooseLayout.visibility == View.VISIBLE) {
                chooseLayout.visibility = View.GONE
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
