/*
 * Lets the user edit a nickname prefilled from the MINE_NAME extra, limited by AlphaNumFilter and
 * a 10-character cap, and submits it from the keyboard's done action. On a successful post it
 * writes the new name into the stored user info under C_USER_CONFIG_DATA, returns RESULT_OK and
 * closes. MineInfoActivity reacts to that result by reloading the name.
 */
package com.lanvelor.mobiletour.home.ui.activity

import android.app.Activity
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import com.lanvelor.mobiletour.base.app.LvmmBaseActivity
import com.lanvelor.mobiletour.base.foundation.bean.UserInfo
import com.lanvelor.mobiletour.base.foundation.network.HttpCallback
import com.lanvelor.mobiletour.base.foundation.network.HttpClient
import com.lanvelor.mobiletour.base.foundation.network.JsonUtils
import com.lanvelor.mobiletour.base.foundation.network.Urls
import com.lanvelor.mobiletour.base.foundation.utils.comm.SharedPrefsUtils
import com.lanvelor.mobiletour.base.foundation.utils.comm.UserUtils
import com.lanvelor.mobiletour.base.foundation.utils.logutils.LogUtils
import com.lanvelor.mobiletour.base.foundation.utils.logutils.ToastUtils
import com.lanvelor.mobiletour.home.R
import com.alsaria.android.http.HttpRequestParams

/**
 * 修改昵称页面
 *
 */
class ChangeNameActivity : LvmmBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.change_name_layout)
        // Filters are installed before the prefilled name is set, so setText passes that name
        // through them too and it is cut to allowed characters and at most 10 of them.
        setupNameFilters()
        findViewById<ImageView>(R.id.back_view).setOnClickListener {
            finish()
        }
        findViewById<ImageView>(R.id.clear_view).setOnClickListener {
            findViewById<EditText>(R.id.name_view).setText("")
        }
        val name = intent?.extras?.getCharSequence("MINE_NAME", "")
        if (name != null) {
            findViewById<EditText>(R.id.name_view).run {
                setText(name)
                // Puts the cursor after the text as it stands after filtering.
                setSelection(text.length)
            }
        }
        // Returning true consumes the done action even when the field is empty, in which case
        // nothing is sent. Other actions return false and fall through to default handling.
        findViewById<EditText>(R.id.name_view).setOnEditorActionListener { v, actionId, event ->
            if ((actionId and EditorInfo.IME_ACTION_DONE) == EditorInfo.IME_ACTION_DONE
                && (event == null || event.action in arrayOf(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))) {
                if (!TextUtils.isEmpty(findViewById<EditText>(R.id.name_view).text)) {
                    submit()
                }
                true
            } else {
                false
            }
        }
    }

    // 不能输入特殊字符
    private fun setupNameFilters() {
        findViewById<EditText>(R.id.name_view).run {
            filters = arrayOf(AlphaNumFilter, InputFilter.LengthFilter(10))
        }
    }

    /**
     * Sends customerId from the stored user info and the field's current text. On success the
     * field text is copied into userInfo, serialized to JSON and saved under C_USER_CONFIG_DATA
     * before RESULT_OK is set. On failure a toast shows and the page stays open so the user can
     * try again.
     */
    private fun submit() {
        val userInfo: UserInfo = UserUtils.getUserInfo(this)
        val params = HttpRequestParams().apply {
            put("customerId", userInfo.loginData.customerId)
            put("nickName", findViewById<EditText>(R.id.name_view).text.toString())
        }
        HttpClient.post(this, Urls.UrlEnum.UPLOAD_NAME, params, object : HttpCallback(false) {
            override fun onSuccess(data: String?) {
                LogUtils.log(data)
                userInfo.loginData.nickName = findViewById<EditText>(R.id.name_view).text.toString()
                SharedPrefsUtils.save(this@ChangeNameActivity, C_USER_CONFIG_DATA, JsonUtils.toJson(userInfo))
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onFailure(statusCode: Int, throwable: Throwable?) {
                ToastUtils.show(this@ChangeNameActivity, "修改昵称失败，请重试")
            }
        })
    }
}
