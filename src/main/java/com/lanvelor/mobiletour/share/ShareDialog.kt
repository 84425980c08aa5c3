/*
 * Bottom-anchored share dialog whose createView wires up four entries: two WeChat shares, a poster
 * and a link copy. Each click dismisses this dialog first and then hands the constructor values
 * onward: to WeixinShareHelper, to a new PosterShareDialog, or to the clipboard. Which entries
 * show depends on the content: a non-empty miniTitle hides one WeChat entry, and the poster entry
 * needs a posterImage plus external storage.
 */
package com.lanvelor.mobiletour.share

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.lanvelor.mobiletour.WeixinShareHelper
import com.lanvelor.mobiletour.base.R
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil
import com.lanvelor.mobiletour.base.foundation.utils.logutils.ToastUtils
import com.lanvelor.mobiletour.base.foundation.widget.dialog.BaseDialog
import com.lanvelor.mobiletour.base.foundation.widget.dialog.CommLoadingDialog

/**
 * 分享弹窗
 */
class ShareDialog(context: Context,
                  private val title: String?,
                  private val desc: String?,
                  private val link: String?,
                  private val imageUrl: String?,
                  private val miniTitle: String?,
                  private val miniImage: String?,
                  private val qrCode:String?,
                  private val pagePath:String?,
                  private val posterTitle:String?,
                  private val posterImage:String?) : BaseDialog(context) {


    private val loadingDialog by lazy {
        CommLoadingDialog(context)
    }

    /**
     * The window sits 10 dp above the bottom edge and is 30 dp narrower than the screen; at
     * density 3 on a 1080 px screen that is y = 30 and width 1080 − 90 = 990.
     */
    init {
        initWindow()
        val dialogWindow = getWindow()
        if (dialogWindow != null) {
            val lp =dialogWindow.attributes
            lp.gravity = Gravity.BOTTOM
            lp.y = SystemUtil.dpToPx(10)
            lp.width = SystemUtil.getScreenWidth(context) - SystemUtil.dpToPx(30)
            dialogWindow.attributes = lp
        }
    }

    override fun createView(): View {
        val view = View.inflate(context, R.layout.share_pop_layout, null)

        // The only difference between the two WeChat handlers is the boolean passed to
        // shareWeixin: true here, false below.
        view.findViewById<TextView>(R.id.wx_tv).setOnClickListener {
            dismiss()
            WeixinShareHelper.shareWeixin(context, true, title, desc, link, imageUrl,miniTitle,miniImage)
        }

        // 有小程序信息时隐藏朋友圈分享
        if(!TextUtils.isEmpty(miniTitle)){
            // TextUtils.isEmpty treats null and "" alike, so only a real mini-program title hides
            // this entry.
            view.findViewById<TextView>(R.id.wx_py_tv).visibility=View.GONE
        }


        view.findViewById<TextView>(R.id.wx_py_tv).setOnClickListener {
            dismiss()
            WeixinShareHelper.shareWeixin(context, false, title, desc, link, imageUrl,miniTitle,miniImage)
        }

        // This only ever turns the poster entry on; when either check fails, the entry keeps
        // whatever visibility the layout gives it.
        if(!TextUtils.isEmpty(posterImage) && SystemUtil.isExternalStorageAvailable()) {
            view.findViewById<TextView>(R.id.poster_tv).visibility=View.VISIBLE
        }

        view.findViewById<TextView>(R.id.poster_tv).setOnClickListener {
            dismiss()
            // The poster dialog gets its own subset of fields (qrCode, pagePath, posterTitle,
            // posterImage), not the WeChat link or image.
            PosterShareDialog(context, title, desc, qrCode, pagePath,posterTitle,posterImage).show()
        }

        view.findViewById<TextView>(R.id.copy_tv).setOnClickListener {
            dismiss()
            val cm = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cm.setPrimaryClip(ClipData.newPlainText("Label", link))
            ToastUtils.showSuccessToast(context, "已复制链接")
        }
        return view
    }
}
