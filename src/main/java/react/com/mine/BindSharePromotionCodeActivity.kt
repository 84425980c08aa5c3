/*
 * Decides its mode once in onCreate from the share_promotion_result extra. With a bound code the
 * screen is read-only: the field shows the code and is disabled, and the bind button is hidden.
 * Otherwise the button sends the trimmed input with the session's phone. On a 200 reply the code
 * goes to the LiveDataBus channel and the screen closes; on anything else a toast appears and the
 * screen stays open for another try.
 */
package react.com.mine

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.alsaria.android.http.HttpRequestParams
import com.lanvelor.mobiletour.base.app.LvmmBaseActivity
import com.lanvelor.mobiletour.base.foundation.bean.LiveDataKeys
import com.lanvelor.mobiletour.base.foundation.network.BaseResponse
import com.lanvelor.mobiletour.base.foundation.network.GsonUtil
import com.lanvelor.mobiletour.base.foundation.network.HttpCallback
import com.lanvelor.mobiletour.base.foundation.network.HttpFacade
import com.lanvelor.mobiletour.base.foundation.network.Urls
import com.lanvelor.mobiletour.base.foundation.utils.comm.LiveDataBus
import com.lanvelor.mobiletour.base.foundation.utils.comm.UserSession
import com.lanvelor.mobiletour.base.foundation.utils.logutils.ToastUtils

/**
 * Share-promotion code: shows the bound code (extra share_promotion_result), or binds a typed one
 * through BIND_SHARE_PROMOTION and posts it on "share_promotion_code" for MineInfoActivity.
 */
class BindSharePromotionCodeActivity : LvmmBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.bind_share_promotion_layout)
        findViewById<ImageView>(R.id.back_view).setOnClickListener { finish() }
        val codeView = findViewById<EditText>(R.id.promotion_code_view)
        val boundCode = intent.getStringExtra("share_promotion_result")
        if (boundCode != null) {
            codeView.setText(boundCode)
            codeView.isEnabled = false
            findViewById<TextView>(R.id.bind_view).visibility = View.GONE
            // Returning here also skips attaching the click listener, so the hidden button has no
            // action either.
            return
        }
        findViewById<TextView>(R.id.bind_view).setOnClickListener {
            // Surrounding spaces are dropped, e.g. " AB12 " is sent as "AB12", and input made only
            // of spaces counts as empty.
            val code = codeView.text.toString().trim()
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showFailToast(this, "请输入推广码")
            } else {
                bindCode(code)
            }
        }
    }

    private fun bindCode(code: String) {
        val params = HttpRequestParams()
        params.put("spreadCode", code)
        // The phone is read from the stored session at the moment of binding.
        params.put("accepterPhone", UserSession.getUserInfo(this).loginData.phone)
        showLoading()
        HttpFacade.postData(this, Urls.UrlEnum.BIND_SHARE_PROMOTION, params, object : HttpCallback(false) {
            override fun onSuccess(response: String) {
                hideLoading()
                val reply = GsonUtil.fromJson(response, BaseResponse::class.java)
                if (reply != null && reply.code == 200) {
                    ToastUtils.showSuccessToast(this@BindSharePromotionCodeActivity, "绑定成功")
                    // The channel is set before finish(), so it already holds the new code when
                    // the previous screen comes back.
                    LiveDataBus.getChannel(LiveDataKeys.SHARE_PROMOTION_CODE).value = code
                    finish()
                } else {
                    // A null reply, or a reply without a message, falls back to the fixed text.
                    ToastUtils.showFailToast(this@BindSharePromotionCodeActivity, reply?.message ?: "绑定推广码失败")
                }
            }

            override fun onFailure(statusCode: Int, error: Throwable?) {
                hideLoading()
                ToastUtils.showFailToast(this@BindSharePromotionCodeActivity, "绑定推广码失败")
            }
        })
    }
}
