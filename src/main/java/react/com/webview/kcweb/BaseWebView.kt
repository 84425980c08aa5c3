/*
 * A WebView subclass that sets up its own settings, download handling and login reaction when it
 * is created, so every layout that inflates it gets the same setup. Construction runs initWebView,
 * which installs the download listener, removes three JavaScript interface names and calls
 * configWebSetting, which then subscribes to the "LoginState" bus channel. Login events from that
 * channel become page scripts and callback results through BaseInterfaceCommand.returnResult.
 * Touch handling finds the nearest ViewPager2 ancestor and switches its swiping on or off, and
 * goBack closes the hosting Activity on one page when little history remains.
 */
package react.com.webview.kcweb

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import android.webkit.DownloadListener
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.lanvelor.mobiletour.base.R
import com.lanvelor.mobiletour.base.foundation.bean.LoginCallbackBean
import com.lanvelor.mobiletour.base.foundation.network.DeviceInfo
import com.lanvelor.mobiletour.base.foundation.utils.comm.LiveDataBus
import com.lanvelor.mobiletour.base.foundation.utils.comm.StringUtils
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil
import com.lanvelor.mobiletour.base.foundation.widget.dialog.NewAlertDialog
import kotlin.math.abs

class BaseWebView : WebView {

    /**
     * Only the layout-inflation constructor exists. Its context is later cast to FragmentActivity
     * and to Activity, so it must be a FragmentActivity.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initWebView()
    }

    /**
     * 初始化WebView设置
     */
    private fun initWebView() {
        // The inner handler captures this view's context. Downloads never run inside the WebView;
        // they go through its confirm dialog.
        setDownloadListener(DownloadHandler(context))
        removeJavascriptInterface("searchBoxJavaBridge_")
        removeJavascriptInterface("accessibility")
        removeJavascriptInterface("accessibilityTraversal")
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { //可以使用google chrome 布尔分析当前页面
            WebView.setWebContentsDebuggingEnabled(SystemUtil.isDebuggable())
        }
        configWebSetting()
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun configWebSetting() {
        // The transparent colour is replaced at once by the drawable resource, so the drawable is
        // what shows behind the page.
        setBackgroundColor(Color.parseColor("#00000000"))
        setBackgroundResource(R.drawable.efeff7_bg)
        val webSettings = settings
        webSettings.apply {
            textZoom = 100
            setSupportZoom(true)
            saveFormData = false
            savePassword = false
            pluginState = WebSettings.PluginState.ON
            useWideViewPort = true
            allowFileAccess = true
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            javaScriptEnabled = true
            blockNetworkLoads = false
            loadWithOverviewMode = true
            databaseEnabled = true
            domStorageEnabled = true
            mediaPlaybackRequiresUserGesture = false
            setGeolocationEnabled(true)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Mixed content is never allowed, so an HTTPS page will not load HTTP
                // subresources.
                mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
            }

            val userAgent = DeviceInfo.buildUserAgent(context)
            // The default agent is kept and extended with the DeviceInfo string and a fixed client
            // token. When DeviceInfo returns an empty string, the agent is left unchanged.
            if(!StringUtils.isEmpty(userAgent)){
                userAgentString =  "$userAgentString ${userAgent} YunjiaofeiClient"
            }
            setRenderPriority(WebSettings.RenderPriority.HIGH)
            val dir = context.getDir("webAppCache", Context.MODE_PRIVATE)
            val cachePath = dir.path
            cacheMode=WebSettings.LOAD_DEFAULT
        }

        observeLoginState()
    }

    private fun observeLoginState() {
        val bus = LiveDataBus.getChannel("LoginState")
        // The cast throws if the view was inflated with a context that is not a FragmentActivity.
        bus.observe(context as FragmentActivity, object : Observer<Any> {
            override fun onChanged(value: Any?) {
                // A value that is not a LoginCallbackBean becomes null and is ignored entirely,
                // including by the else branch.
                val loginCallbackBean: LoginCallbackBean? = value as? LoginCallbackBean
                loginCallbackBean?.apply {
                    // Each branch compares the whole bitmask with one fixed combination rather
                    // than testing single flags. The login and cancel-login combinations differ
                    // only by bits 4 and 2. Any other bean falls to else, which signals login to
                    // the page but never answers callbackId.
                    when (bitmask) {
                        1 shl 8 or (1 shl 7) or (1 shl 6) or (1 shl 5) or (1 shl 3) or (1 shl 1) or 1 -> { // 登录
                            SystemUtil.runScript(
                                this@BaseWebView,
                                "javascript:yjySignal('login','null')"
                            )
                            // The page is signalled first, and then the pending call named by
                            // callbackId is answered using returnResult's defaults.
                            BaseInterfaceCommand.returnResult(this@BaseWebView, callbackId)
                        }
                        1 shl 8 or (1 shl 7) or (1 shl 6) or (1 shl 5) or (1 shl 4) or (1 shl 3) or (1 shl 2) or (1 shl 1) or 1 -> {//取消登录
                            // Both cancel branches answer with code -1 and no data, so the waiting
                            // page call gets a failure instead of no reply.
                            BaseInterfaceCommand.returnResult(
                                this@BaseWebView,
                                callbackId,
                                null,
                                -1,
                                "用户取消登录"
                            )
                        }
                        1 shl 7 or (1 shl 6) or (1 shl 5) or (1 shl 4) or (1 shl 3) or (1 shl 1) or 1 -> {  ///注销成功
                            WebHelper.logoutYouzan()
                            SystemUtil.runScript(
                                this@BaseWebView,
                                "javascript:yjySignal('accountDestory','null')"
                            )
                            BaseInterfaceCommand.returnResult(
                                this@BaseWebView,
                                callbackId,
                                null,
                                1,
                                "成功注销"
                            )
                        }
                        1 shl 9 or (1 shl 8) or (1 shl 7) or (1 shl 6) or (1 shl 5) or (1 shl 4) or (1 shl 3) or (1 shl 1) or 1 -> {// 取消注销
                            BaseInterfaceCommand.returnResult(
                                this@BaseWebView,
                                callbackId,
                                null,
                                -1,
                                "用户取消注销"
                            )
                        }
                        else -> SystemUtil.runScript(
                            this@BaseWebView,
                            "javascript:yjySignal('login','null')"
                        )
                    }
                }
            }
        })
    }

    /**
     * 禁止上下滑时拦截左右滑
     */
    private var touchStartX = 0f
    /**
     * The start coordinates are reset after every handled event, so each delta measures one event
     * step, not the distance from touch-down.
     */
    private var touchStartY = 0f
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartX = event.x
                touchStartY = event.y
            }
            // MOVE is handled together with UP and CANCEL, so the pager state is recomputed on
            // every move and stays as last set when the gesture ends.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_MOVE -> {
                val rootParent = getRootParent()
                if (rootParent != null) {
                    val deltaX = touchStartX - event.x
                    val deltaY = touchStartY - event.y
                    //向左右滑动，不拦截
                    when {
                        // When horizontal movement dominates, the page keeps the gesture. For
                        // example, (100,100) to (40,110) gives |deltaX| 60 > |deltaY| 10, so pager
                        // swiping is turned off.
                        abs(deltaX) > abs(deltaY) -> {
                            setPagerInterceptEnabled(false, rootParent)
                        }
                        deltaY >= 0 -> {
                            setPagerInterceptEnabled(false, rootParent)
                        }
                        else -> {
                            // For a downward drag the pager is enabled only when deltaY + scrollY
                            // < 0. At scrollY 0, a 20 px drag gives -20 and enables it; at scrollY
                            // 300 the same drag gives 280 and leaves it off.
                            setPagerInterceptEnabled(deltaY + scrollY < 0, rootParent)
                        }
                    }
                    touchStartX = event.x
                    touchStartY = event.y
                }
            }
        }
        return super.onTouchEvent(event)
    }

    //防止横滑是跟相关fragmennt模块产生滑动冲突
    private fun setPagerInterceptEnabled(enabled: Boolean, pager: ViewPager2) {
        // The pager's input flag and its first RecyclerView child's disallow-intercept request are
        // always set to opposite values.
        pager.isUserInputEnabled = enabled
        if (pager.childCount > 0 && pager.getChildAt(0) is RecyclerView) {
            (pager.getChildAt(0) as RecyclerView).requestDisallowInterceptTouchEvent(!enabled)
        }
    }

    /**
     * Walks the whole parent chain and returns the nearest ViewPager2, or null. With null,
     * onTouchEvent changes nothing.
     */
    private fun getRootParent(): ViewPager2? {
        var parent = this.parent
        while (parent != null) {
            if (parent is ViewPager2) {
                return parent
            }
            parent = parent.parent
        }
        return null
    }
    /**
     * 指定页面回退记录不超过一条时直接关闭Activity
     */
    override fun goBack() {
        // The special case applies only when the url contains one particular page path. Any other
        // url, or an empty one, goes to the normal back navigation.
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("shop.example/produce/yijian/tob002.html")) {
                val webBackForwardList = copyBackForwardList()
                // currentIndex starts at 0, so the view steps back only when two or more earlier
                // entries exist. At index 1, such as history [A, page], the Activity is finished
                // instead.
                if (webBackForwardList.currentIndex > 1) {
                    super.goBack()
                } else {
                    (context as Activity).finish()
                }
                return
            }
        }
        super.goBack()
    }
    /**
     * WebView 下载handler
     */
    inner class DownloadHandler(private val context: Context) : DownloadListener {

        override fun onDownloadStart(
            url: String,
            userAgent: String,
            contentDisposition: String,
            mimetype: String,
            contentLength: Long
        ) {
            // The message shows the localized download label and the raw url. Confirming opens the
            // url externally and then presses back on the Activity; cancelling does nothing.
            val downloadDialog = NewAlertDialog(context,
                "${context.getString(R.string.dt_download_file)}:\n$url",
                object : NewAlertDialog.ActionListener {
                    override fun onConfirm() {
                        openInBrowser(url)
                        (context as Activity).onBackPressed()
                    }

                    override fun onCancel() {}

                })
            downloadDialog.showTitle().text = "下载"
            downloadDialog.showCancelButton().text = "稍候再说"
            downloadDialog.showConfirmButton().text = "立即下载"
            downloadDialog.show()
        }

        private fun openInBrowser(url: String) {
            // ACTION_VIEW lets the system choose an app for the url. If no app can handle it, the
            // exception is caught and nothing happens.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            try {
                context.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
            }
        }
    }

    companion object
}
