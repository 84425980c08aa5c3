/*
 * Runs a phone-number login screen: a background video, a terms line with two clickable links, a
 * phone field and an agreement checkbox that together enable a "get code" button. Each phone edit
 * and each checkbox change updates the phoneNumber, phoneValid and protocolChecked fields and then
 * the button's alpha. A click on the button posts a verification-code request. On success the
 * screen opens VerificationCodeActivity for a result and, when a matching result comes back,
 * finishes the host activity.
 */
package react.com.login.fragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.lanvelor.mobiletour.base.app.LvmmBaseFragment
import com.lanvelor.mobiletour.base.foundation.network.HttpCallback
import com.lanvelor.mobiletour.base.foundation.network.DeviceInfo
import com.lanvelor.mobiletour.base.foundation.network.GsonUtil
import com.lanvelor.mobiletour.base.foundation.network.HttpFacade
import com.lanvelor.mobiletour.base.foundation.network.Urls
import com.lanvelor.mobiletour.base.foundation.utils.comm.PreferenceStore
import com.lanvelor.mobiletour.base.foundation.utils.comm.StringUtils
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil
import com.lanvelor.mobiletour.base.foundation.utils.logutils.AppLogger
import com.lanvelor.mobiletour.base.foundation.utils.logutils.ToastUtils
import com.lanvelor.mobiletour.base.foundation.widget.ui.ShapedTextView
import com.alsaria.android.http.HttpRequestParams

import java.io.File

import react.com.login.R
import react.com.login.activity.VerificationCodeActivity
import react.com.login.bean.VerificationCodeModel
import react.com.login.utils.PhoneNumberFormatWatcher

import tv.danmaku.ijk.media.example.widget.media.player.IjkPlayerView

class LoginFragment2: LvmmBaseFragment() {
    private var rootView: View? = null
    private val chineseMainland = true
    /**
     * Holds the entered number with spaces removed; this is the value sent to the server and
     * passed on as "phoneNumber".
     */
    private var phoneNumber = ""
    /**
     * Set only by the phone field watcher, together with protocolChecked it decides the button's
     * alpha and whether a click sends a request.
     */
    private var phoneValid = false
    private var protocolChecked = false
    /**
     * Comes from the fragment arguments, may be null, and is only forwarded to the verification
     * screen.
     */
    private var registryEntry: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The stored "uuid" preference is cleared each time the fragment is created.
        PreferenceStore.remove(hostActivity, "uuid")
        registryEntry = arguments?.getString("registryEntry")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login2, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        this.rootView = view
        view.findViewById<IjkPlayerView>(R.id.video_view).setOptions(true, true, view.findViewById(R.id.foreground_view))
        // The video file name includes the app version code, so only a file saved under the
        // current version name is found.
        val videoFile = File(hostActivity.filesDir, "login_video${SystemUtil.getVersionCode()}.mp4")
        if (videoFile.exists()){
            view.findViewById<IjkPlayerView>(R.id.video_view).initSetting("file://${videoFile.absolutePath}")
        }else{
            view.findViewById<IjkPlayerView>(R.id.video_view).rawId = R.raw.login_video
        }
        val sp = SpannableStringBuilder()
        // Builds the terms text and tracks each link's character range; for example the
        // 5-character prefix then the 6-character first title give the range 5 to 11.
        var start =0
        sp.append("阅读并同意")
        var end: Int = sp.length
        sp.append("《服务协议》")
        start=end
        end=sp.length
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the link from growing over text appended right at its
        // edges.
        sp.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent=Intent(context, Class.forName("react.com.webview.hybrid.activity.WebViewActivity"));
                intent.putExtra("url","https://portal.example/hb/me/#/agreement")
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                // Only the color is set, so the default underline from ClickableSpan is not drawn.
                ds.color = Color.parseColor("#4C75FF")
            }

        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // After this append start and end become 11 and 12, the one joining character, and the let
        // block then moves them to 12 and 18 for the second title.
        sp.append("和")
        start = end
        end = sp.length

        sp.append("《隐私协议》").let {
            start =end
            end = sp.length

        }
        sp.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                val intent=Intent(context, Class.forName("react.com.webview.hybrid.activity.WebViewActivity"));
                intent.putExtra("url","https://portal.example/hb/me/#/Privacy")
                startActivity(intent)
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.color = Color.parseColor("#4C75FF")
            }

        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // LinkMovementMethod is needed for the spans to get clicks; the transparent highlight
        // hides the tap background.
        view.findViewById<TextView>(R.id.protocal_view).highlightColor = Color.TRANSPARENT
        view.findViewById<TextView>(R.id.protocal_view).movementMethod = LinkMovementMethod.getInstance()
        view.findViewById<TextView>(R.id.protocal_view).text = sp
        view.findViewById<ImageView>(R.id.back_view).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                hostActivity.setResult(319)
                hostActivity.finish()
            }
        })
        view.findViewById<EditText>(R.id.phone_number_view).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Reads the field text directly instead of the s parameter, then trims it and removes
            // spaces before checking it.
            override fun afterTextChanged(s: Editable?) {
                val phoneNumber = requireView().findViewById<EditText>(R.id.phone_number_view).text.toString().trim()
                if(chineseMainland){
                    this@LoginFragment2.phoneNumber = phoneNumber.replace(" ", "")
                    // Valid here means exactly 11 characters once spaces are removed, so "138 0013
                    // 8000" passes the length check while a 10-digit entry does not.
                    this@LoginFragment2.phoneValid = !StringUtils.isEmpty(phoneNumber.trim()) && this@LoginFragment2.phoneNumber.length == 11
                } else {
                    this@LoginFragment2.phoneNumber = phoneNumber
                    this@LoginFragment2.phoneValid = !StringUtils.isEmpty(phoneNumber.trim())
                }
                // Both branches then also have to pass StringUtils.isPhoneNumber on the stripped
                // number.
                this@LoginFragment2.phoneValid = this@LoginFragment2.phoneValid && StringUtils.isPhoneNumber(this@LoginFragment2.phoneNumber)
                updateGetCodeButton()
            }

        })
        // Registered after the validation watcher, so on each edit that watcher runs first.
        view.findViewById<EditText>(R.id.phone_number_view).addTextChangedListener(
            PhoneNumberFormatWatcher(view.findViewById(R.id.phone_number_view)))
        view.findViewById<CheckBox>(R.id.login_protocol).setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                this@LoginFragment2.protocolChecked = isChecked
                updateGetCodeButton()
                // The length filter is applied only from this checkbox callback, not when the view
                // is created.
                applyPhoneLengthFilter()
            }
        })
        view.findViewById<ShapedTextView>(R.id.get_code_btn).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With both conditions false, only the phone message is shown, since the phone
                // check comes first.
                if(this@LoginFragment2.protocolChecked && this@LoginFragment2.phoneValid){
                    // The area code is fixed as "86" here and again in openVerificationCode.
                    requestVerificationCode("86", phoneNumber)
                }else if (!this@LoginFragment2.phoneValid){
                    ToastUtils.showSuccessToast(this@LoginFragment2.hostActivity, "请填写正确的手机号")
                }else if (!this@LoginFragment2.protocolChecked){
                    ToastUtils.showSuccessToast(this@LoginFragment2.hostActivity, "请勾选阅读并同意《服务协议》和《隐私说明》")
                }
            }
        })
    }

    /**
     * In the mainland branch the limit of 13 characters is two more than the 11 that validation
     * demands after spaces are removed; otherwise all filters are cleared.
     */
    private fun applyPhoneLengthFilter(){
        AppLogger.logDebugWithTag("isChineseMainland", "" + this.chineseMainland)
        if(this.chineseMainland){
            requireView().findViewById<EditText>(R.id.phone_number_view).filters = arrayOf(
                InputFilter.LengthFilter(13))
        } else {
            requireView().findViewById<EditText>(R.id.phone_number_view).filters = arrayOf()
        }
    }

    private fun updateGetCodeButton(){
        if(this.protocolChecked && this.phoneValid){
            requireView().findViewById<ShapedTextView>(R.id.get_code_btn).alpha = 1f
        } else{
            requireView().findViewById<ShapedTextView>(R.id.get_code_btn).alpha = 0.5f
        }
    }

    /**
     * Shows the loading state, stores the area code in preferences, then posts the device number,
     * channel id, register flag, area code and number; each callback branch dismisses the loading
     * state first.
     */
    private fun requestVerificationCode(areaCode: String, phoneNumber: String){
        showRequestLoading()
        PreferenceStore.putString(hostActivity, "phone_area_code", areaCode)
        val httpRequestParams = HttpRequestParams()
        httpRequestParams.put("deviceNum", DeviceInfo.getUuid(hostActivity))
        httpRequestParams.put("primaryChannelId", getString(com.lanvelor.mobiletour.base.R.string.primaryChannelId))
        httpRequestParams.put("isRegister", "1")
        httpRequestParams.put("nationcode", areaCode)
        httpRequestParams.put("phoneNum", phoneNumber)
        val callback= object : HttpCallback(false) {
            override fun onFailure(code: Int, error: Throwable) {
                dismissRequestLoading()
                ToastUtils.showSuccessToast(this@LoginFragment2.hostActivity, "获取短信失败")
            }

            override fun onSuccess(response: String) {
                dismissRequestLoading()
                val verificationCodeModel = GsonUtil.fromJson<VerificationCodeModel>(
                    response, VerificationCodeModel::class.java)
                // A null parse result or a code other than 200 falls through to the server
                // message, or to the fixed failure text when there is none.
                if (verificationCodeModel != null && verificationCodeModel.code == 200){
                    // Debug builds show the received code directly
                    if (!StringUtils.isEmpty(verificationCodeModel.data) && SystemUtil.isDebuggable()) {
                        ToastUtils.showSuccessToast(this@LoginFragment2.hostActivity, "验证码：" + verificationCodeModel.data)
                    }
                    openVerificationCode()
                }else if (verificationCodeModel != null && !StringUtils.isEmpty(verificationCodeModel.message)) {
                    ToastUtils.showSuccessToast(this@LoginFragment2.hostActivity, verificationCodeModel.message)
                }else{
                    ToastUtils.showSuccessToast(this@LoginFragment2.hostActivity, "获取验证码失败")
                }
            }
        }
        HttpFacade.postData(hostActivity, Urls.UrlEnum.GET_VERIFICATION_CODE, httpRequestParams, callback)
    }

    /**
     * Passes both forms of the number: showPhoneNumber is the field text as shown, and phoneNumber
     * is the stripped value; trim with it <= ' ' also removes control characters at the ends.
     */
    fun openVerificationCode() {
        val intent = Intent(hostActivity, VerificationCodeActivity::class.java)
        val bundle = Bundle()
        val number: String = requireView().findViewById<EditText>(R.id.phone_number_view).text.toString().trim { it <= ' ' }
        bundle.putString("showPhoneNumber", number)
        bundle.putString("phoneNumber", phoneNumber)
        bundle.putString("areaNumber", "86")
        bundle.putString("registryEntry",registryEntry)
        // The values travel as a nested Bundle under the "bundle" extra rather than as separate
        // extras.
        intent.putExtra("bundle", bundle)
        startActivityForResult(intent,0x1f7)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only this request code together with this result code makes the host finish; any other
        // result leaves the screen open.
        if(requestCode ==0x1f7 && resultCode == 0x3af){
            hostActivity.setResult(395)
            hostActivity.finish()
        }
    }

    /**
     * Adds nothing to the base class behavior.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
