/*
 * Edits the user's nickname: the screen opens with the current name passed in the "MINE_NAME"
 * extra, limits what can be typed, and posts the name to the UPLOAD_NAME endpoint when the finish
 * view is tapped. findCachedView is the only way the views are reached, and it looks each one up
 * once. A successful upload writes the new name into the stored user info, returns RESULT_OK and
 * closes the screen. A failed upload keeps the screen open with a toast so the user can try again.
 */
package react.com.mine

import android.app.Activity
import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.lanvelor.mobiletour.base.app.LvmmBaseActivity
import com.lanvelor.mobiletour.base.foundation.network.HttpCallback
import com.lanvelor.mobiletour.base.foundation.network.GsonUtil
import com.lanvelor.mobiletour.base.foundation.network.HttpFacade
import com.lanvelor.mobiletour.base.foundation.network.Urls
import com.lanvelor.mobiletour.base.foundation.utils.comm.PreferenceStore
import com.lanvelor.mobiletour.base.foundation.utils.comm.StringUtils
import com.lanvelor.mobiletour.base.foundation.utils.comm.UserSession
import com.lanvelor.mobiletour.base.foundation.utils.logutils.AppLogger
import com.lanvelor.mobiletour.base.foundation.utils.logutils.ToastUtils
import com.alsaria.android.http.HttpRequestParams

class ChangeNameActivity : LvmmBaseActivity() {
    /**
     * Created on the first findCachedView call and keyed by view id.
     */
    private var viewCache: HashMap<Int, View?>? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.change_name_layout)
        val extras = intent?.extras
        // The name is filled in before applyNameFilter runs, so the starting text is not stripped
        // or cut to 10 characters. The cursor is put after its last character.
        extras?.getCharSequence("MINE_NAME", "")?.let {
            (findCachedView(R.id.name_view) as EditText).setText(it)
            (findCachedView(R.id.name_view) as EditText).setSelection(it.length)
        }
        this.applyNameFilter()
        (findCachedView(R.id.back_view) as ImageView).setOnClickListener({
            this.finish()
        })
        (findCachedView(R.id.clear_view) as ImageView).setOnClickListener({
            (findCachedView(R.id.name_view) as EditText).setText("")
        })
        (findCachedView(R.id.fin_view) as TextView).setOnClickListener({
            // An empty name sends nothing and gives no message.
            if (!TextUtils.isEmpty((findCachedView(R.id.name_view) as EditText).text)) {
                this.uploadName()
            }
        })
    }

    private fun applyNameFilter() {
        val nameView = findCachedView(R.id.name_view) as EditText
        // Filters run in order, so NameFilter drops characters first and the 10-character limit
        // then counts only the characters that are left.
        nameView.filters = arrayOf<InputFilter>(
            NameFilter,
            InputFilter.LengthFilter(10)
        )
    }

    /**
     * The customer id comes from the saved session. The nickname is read from the field at the
     * moment of sending.
     */
    private fun uploadName() {
        val userInfo = UserSession.getUserInfo(this)
        val hashMap = HttpRequestParams()
        hashMap.put("customerId", userInfo.loginData.customerId)
        hashMap.put("nickName", (findCachedView(R.id.name_view) as EditText).text.toString())
        this.showLoading()
        HttpFacade.postData(this, Urls.UrlEnum.UPLOAD_NAME, hashMap, object : HttpCallback(false) {
            override fun onSuccess(response: String) {
                AppLogger.logInfo(response)
                this@ChangeNameActivity.dismissLoading()
                // The session object fetched before the request is updated, saved back to
                // preferences as JSON and reported to the caller as RESULT_OK.
                userInfo.loginData.nickName = (findCachedView(R.id.name_view) as EditText).text.toString()
                PreferenceStore.putString(this@ChangeNameActivity, "用户信息数据", GsonUtil.toJson(userInfo))
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onFailure(errorNo: Int, error: Throwable?) {
                // The loading indicator is hidden on both outcomes. Here the screen stays open
                // with the typed name still in place.
                this@ChangeNameActivity.dismissLoading()
                ToastUtils.showFailToast(this@ChangeNameActivity, "修改昵称失败，请重试")
            }
        })
    }

    // Keeps only characters accepted by StringUtils, ASCII digits, ASCII letters and '*'.
    private object NameFilter : InputFilter {
        override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence {
            val sb = StringBuilder()
            // Builds a new string of only the accepted characters, so any rejected character in a
            // paste is dropped and the rest are kept.
            for (i in source.indices) {
                val char = source[i]
                // Each range test subtracts the range's first code and looks up the offset in a
                // list built from 0 up to the range size. For example, '7' gives 7, which is in
                // the 0..9 list. A character before '0' gives a negative offset, which never
                // matches.
                if (StringUtils.isAllowedChar(char) ||
                    ArrayList<Int>(10).also { list ->
                        repeat(10) { list.add(it) }
                    }.contains(char.code - '0'.code) ||
                    ArrayList<Int>(26).also { list ->
                        repeat(26) { list.add(it) }
                    }.contains(char.code - 'a'.code) ||
                    ArrayList<Int>(26).also { list ->
                        repeat(26) { list.add(it) }
                    }.contains(char.code - 'A'.code) ||
                    char == '*'
                ) {
                    sb.append(char)
                }
            }
            // The filtered text is always returned, even when nothing was removed, so the edit is
            // replaced by the filtered copy.
            return sb
        }
    }

    fun findCachedView(i: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        // A found view is cached, so later calls skip findViewById. A null result is stored too,
        // but it reads back as null, so that id is looked up again on the next call.
        var view: View? = viewCache!!.get(i)
        if (view == null) {
            view = findViewById(i)
            viewCache!!.put(i, view)
        }
        return view
    }
}
