/*
 * Hosts a web page inside a fragment: onCreate fills pageParams from the fragment arguments and
 * the host intent, and onCreateView builds the action bar, the WebView with its clients and JS
 * bridge, and an optional home-page top bar. The WebView clients report back through the
 * WebChromeCallback, WebH5ActionListener and WebH5Listener overrides, which drive the loading
 * overlay, progress bar, error layout, title and share button. Those callbacks all reach views
 * through rootView, so they depend on onCreateView having finished. Lifecycle overrides pause and
 * resume WebView timers, signal the page through yjySignal, and finally tear the WebView down,
 * after a delay when zoom is enabled.
 */
package react.com.webview.kcweb

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewStub
import android.webkit.GeolocationPermissions
import android.webkit.ValueCallback
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.lanvelor.mobiletour.base.aqr.AQRCaptureActivity
import com.lanvelor.mobiletour.base.foundation.BuildConstant
import com.lanvelor.mobiletour.base.foundation.bean.HomeLinkInfo
import com.lanvelor.mobiletour.base.foundation.bean.WebH5JsModel
import com.lanvelor.mobiletour.base.foundation.bean.searchLinkInfo
import com.lanvelor.mobiletour.base.foundation.utils.app.EasyPermissionHelper
import com.lanvelor.mobiletour.base.foundation.utils.comm.ActivityUtils
import com.lanvelor.mobiletour.base.foundation.utils.comm.AvoidOnResult
import com.lanvelor.mobiletour.base.foundation.utils.comm.LiveDataBus
import com.lanvelor.mobiletour.base.foundation.utils.comm.NetworkUtil
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil
import com.lanvelor.mobiletour.base.foundation.utils.comm.UserSession
import com.lanvelor.mobiletour.base.foundation.widget.toolbar.KcActionbar
import com.lanvelor.mobiletour.base.umeng.StatisticsReporter
import com.lanvelor.mobiletour.share.ShareDialog
import kotlinx.android.synthetic.main.web_layout.view.*
import pub.devrel.easypermissions.EasyPermissions
import react.com.webview.R
import react.com.webview.hybrid.activity.WebViewActivity

class KcWebFragment : Fragment(), WebChromeCallback, WebH5ActionListener, WebH5Listener {
    
    /**
     * Set in onAttach by casting the host activity, so a host that is not an AppCompatActivity
     * fails there with a ClassCastException.
     */
    internal lateinit var hostActivity: AppCompatActivity
    /**
     * Set by onShare and read once, then cleared, by onBackPressed to decide whether the error
     * layout stays visible.
     */
    private var errorVisible = false
    private lateinit var rootView: View
    private lateinit var actionbar: KcActionbar
    /**
     * Assigned in onCreateView; onBackKey reads its hasError flag and treats null as no error.
     */
    private var webClient: CustomWebViewClient? = null
    /**
     * Filled by WebHelper.parseInfo in onCreate; url can later be replaced by observeRunningEnv in
     * debuggable builds.
     */
    private val pageParams = WebTransferInfo()
    
    override fun onAttach(context: Context) {
        super.onAttach(context)
        hostActivity = activity as AppCompatActivity
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        
        val args = arguments
        val intent = hostActivity.intent
        WebHelper.parseInfo(pageParams, args, intent)
        
        // A page that requires a URL closes its host when none was supplied; without checkUrl an
        // empty URL instead shows the error layout in onCreateView.
        if (pageParams.checkUrl && TextUtils.isEmpty(pageParams.url)) {
            hostActivity.finish()
            return
        }
    }
    
    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Built before inflation because setupTopBar and the later listeners use actionbar.
        actionbar = KcActionbar(
            hostActivity, pageParams.title,
            autoHide = WebHelper.shouldHideHeader(pageParams)
        )
        
        val inflatedView = inflater.inflate(R.layout.web_layout, container, false)
        setupTopBar(inflatedView)
        
        webClient = CustomWebViewClient(hostActivity, pageParams.url.orEmpty(), this)
        
        inflatedView.webView.webViewClient = webClient
        // Geolocation prompts from the page are answered only after the coarse and fine location
        // permissions are checked; the callback and origin are handed to GeolocationGrantListener.
        inflatedView.webView.webChromeClient = object : WebChromeHandler(this) {
            override fun onGeolocationPermissionsShowPrompt(
                origin: String?,
                callback: GeolocationPermissions.Callback?
            ) {
                EasyPermissionHelper(
                    hostActivity, "请允许获取定位权限",
                    GeolocationGrantListener(callback, origin), null
                ).checkPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
            }
        }
        
        // KitKat and later render the WebView with a hardware layer; older versions fall back to a
        // software layer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            inflatedView.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        } else {
            inflatedView.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        }
        
        inflatedView.refresh_layout.setOnRefreshListener(RefreshListener(inflatedView))
        WebHelper.applyZoomSettings(inflatedView.webView, pageParams)
        
        // Retry does nothing while offline; otherwise it reloads and shows the loading overlay
        // again until progress reaches 80.
        inflatedView.error_layout.retry.setOnClickListener {
            if (NetworkUtil.isNetworkConnected(activity)) {
                inflatedView.webView.reload()
                inflatedView.loading_layout.showLoading()
            }
        }
        
        if (TextUtils.isEmpty(pageParams.url)) {
            inflatedView.error_layout.setVisibility(View.VISIBLE)
        } else {
            // The bridge is exposed to page scripts as "yjy" only when there is a URL; its lambda
            // reads pageParams.url on each call, so it sees a URL swapped in later by
            // observeRunningEnv.
            inflatedView.webView.addJavascriptInterface(
                KcJsCallback(hostActivity, inflatedView.webView, this) { pageParams.url },
                "yjy"
            )
            inflatedView.webView.loadUrl(pageParams.url)
            observeRunningEnv(inflatedView.webView)
            inflatedView.loading_layout.showLoading()
        }
        
        // The action bar back button walks WebView history first and closes the host only when
        // there is none.
        actionbar.setBackListener(View.OnClickListener {
            if (inflatedView.webView.canGoBack()) {
                inflatedView.webView.goBack()
            } else {
                hostActivity.finish()
            }
        })
        
        // rootView is lateinit, so it must be assigned here before any callback that touches it
        // runs.
        rootView = inflatedView
        initPageParams()
        return rootView
    }
    
    /**
     * Runs only for pages opened with fromHomePage2; the bar's top padding is the status bar
     * height plus 6dp so its buttons sit below the status bar.
     */
    private fun setupTopBar(inflatedView: View) {
        if (!pageParams.fromHomePage2) {
            return
        }
        
        val stub = inflatedView.findViewById<ViewStub>(R.id.page2_bar_viewstub)
        val ownBar = stub.inflate()
        
        ownBar.setPadding(
            ownBar.paddingLeft,
            ActivityUtils.getStatusBarHeight(hostActivity) + SystemUtil.dpToPx(6),
            ownBar.paddingRight,
            ownBar.paddingBottom
        )
        
        ownBar.findViewById<View>(R.id.to_search).setOnClickListener {
            // The click counter is bumped before navigation, so a click that is replayed after
            // login counts twice.
            val statistics = StatisticsReporter.getSearchStatistics()
            statistics.clickTimes++
            
            val linkInfo = searchLinkInfo
            openLink(it, linkInfo)
        }
        
        ownBar.findViewById<View>(R.id.to_code).setOnClickListener {
            val scanStatistics = StatisticsReporter.getScanStatistics()
            scanStatistics.clickTimes++
            
            if (EasyPermissions.hasPermissions(hostActivity, Manifest.permission.CAMERA)) {
                val intent = Intent(hostActivity, AQRCaptureActivity::class.java)
                startActivity(intent)
            } else {
                EasyPermissions.requestPermissions(
                    this,
                    requireContext().applicationContext.resources.getString(R.string.rationale_camera),
                    1,
                    Manifest.permission.CAMERA
                )
            }
        }
        
        ownBar.findViewById<View>(R.id.to_msg).setOnClickListener {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("url", "https://messages.example/hb/messageCenter/#/home")
            startActivity(intent)
        }
        
        ownBar.findViewById<View>(R.id.to_page1).setOnClickListener(ScrollToTopListener(inflatedView))
    }
    
    /**
     * A null info does nothing. When login is required and the user is not logged in, the login
     * screen is started with request code 10; afterwards, if the user is now logged in, the
     * original view is clicked again, so its listener runs once more and, being logged in, takes
     * the else branch.
     */
    private fun openLink(view: View, info: HomeLinkInfo?) {
        if (info != null) {
            if (info.checkLogin && !UserSession.isLoggedIn(activity)) {
                val intent = Intent(
                    activity,
                    Class.forName("react.com.login.activity.LoginActivity")
                )
                val bundle = Bundle()
                bundle.putString("registryEntry", "游湖北")
                intent.putExtra("bundle", bundle)
                
                AvoidOnResult(activity)
                    .startForResult(intent, 10, object : AvoidOnResult.ResultCallback {
                        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                            // retry the click once the user has logged in
                            if (UserSession.isLoggedIn(activity)) {
                                view.callOnClick()
                            }
                        }
                    })
            } else {
                val intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("url", info.defineUrl)
                startActivity(intent)
            }
        }
    }
    
    /**
     * Only debuggable builds whose arguments carry a RUNNING_ENV value other than -1 listen for
     * environment switches. Each Int posted on that channel maps to an environment URL, with
     * unknown values falling back to DEFAULT_ENV_URL, and non-Int values are ignored; the observer
     * is bound to this fragment's lifecycle.
     */
    private fun observeRunningEnv(webView: WebView) {
        if (arguments == null) {
            return
        }
        
        if (SystemUtil.isDebuggable()) {
            val env = requireArguments().getInt(BuildConstant.RUNNING_ENV, -1)
            if (env != -1) {
                LiveDataBus.getChannel(BuildConstant.RUNNING_ENV)
                    .observe(this, Observer { o ->
                        if (o is Int) {
                            val devUrl = when (o) {
                                BuildConstant.FIRST_ENV -> BuildConstant.FIRST_ENV_URL
                                BuildConstant.SECOND_ENV -> BuildConstant.SECOND_ENV_URL
                                else -> BuildConstant.DEFAULT_ENV_URL
                            }
                            
                            // Updated before loading so the JS bridge and later reads of
                            // pageParams.url agree with the page actually shown.
                            pageParams.url = devUrl
                            webView.loadUrl(devUrl)
                        }
                    })
            }
        }
    }
    
    private fun initPageParams() {
    }
    
    override fun onInit() {
        actionbar.hideActionBar()
    }
    
    override fun onDestroy2() {
        actionbar.showActionBar()
    }
    
    /**
     * The loading overlay goes at 80 while the thin top bar keeps tracking progress; for example
     * at 85 the overlay is hidden and the bar shows 85, and at 100 the bar is hidden.
     */
    override fun onProgressChanged(progress: Int) {
        if (progress >= 80) {
            rootView!!.loading_layout.hideLoading()
        }
        
        if (progress == 100) {
            rootView!!.topLoadingProcess.visibility = View.GONE
        } else {
            if (rootView!!.topLoadingProcess.visibility == View.GONE) {
                rootView!!.topLoadingProcess.visibility = View.VISIBLE
            }
            rootView!!.topLoadingProcess.progress = progress
        }
    }
    
    override fun onUrlChanged(newUrl: String?) {
    }
    
    override fun onRefresh() {
    }
    
    /**
     * Each message replaces the share button's listener, so a click always shares the parameters
     * of the latest message; the dialog is built only when clicked.
     */
    override fun onJsMessage(h5JsModel: WebH5JsModel) {
        actionbar.getRightView().setImageResource(R.drawable.share_black_ic)
        actionbar.getRightView().setOnClickListener {
            ShareDialog(
                hostActivity,
                h5JsModel.parameter.title,
                h5JsModel.parameter.content,
                h5JsModel.parameter.url,
                h5JsModel.parameter.imageUrl,
                h5JsModel.parameter.wxMiniUserName,
                h5JsModel.parameter.wxMiniPath,
                h5JsModel.parameter.posterImgUrl,
                h5JsModel.parameter.posterTitle,
                h5JsModel.parameter.posterSubTitle,
                h5JsModel.parameter.posterMiniCodeData
            ).show()
        }
    }
    
    /**
     * Stops any running pull-to-refresh, restores the refresh setting from pageParams, and keeps
     * the error layout only if onShare set errorVisible since the last call.
     */
    override fun onBackPressed() {
        if (rootView!!.refresh_layout.isRefreshing) {
            rootView!!.refresh_layout.finishRefresh()
        }
        
        rootView!!.refresh_layout.setEnableRefresh(pageParams.canRefresh)
        rootView!!.error_layout.setVisibility(if (errorVisible) View.VISIBLE else View.GONE)
        errorVisible = false
    }
    
    /**
     * Marks the error as visible so the next onBackPressed keeps showing the error layout.
     */
    override fun onShare() {
        errorVisible = true
        
        if (rootView!!.refresh_layout.isRefreshing) {
            rootView!!.refresh_layout.finishRefresh()
        }
        rootView!!.error_layout.setVisibility(View.VISIBLE)
    }
    
    override fun onTitleReceived(title: String?) {
        // A null title keeps whatever the action bar already shows.
        if (title != null) {
            actionbar.getTitleView().text = title
        }
    }
    
    /**
     * Created lazily on first use, by which point onAttach has set hostActivity.
     */
    private val permissionLazy: KcWebPermission by lazy {
        KcWebPermission(hostActivity, this)
    }
    
    private val permissionHelper: KcWebPermission
        get() = permissionLazy
    
    override fun onFileChooser(filePathCallback: ValueCallback<Array<Uri>>?) {
        permissionHelper.openFileChooser(filePathCallback)
    }
    
    /**
     * Every result, including the camera request with code 1, is passed on to the permission
     * helper after the default handling.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionHelper.onRequestPermissionsResult(
            requestCode,
            permissions,
            grantResults
        )
    }
    
    override fun onHiddenChanged(hidden: Boolean) {
        // When the fragment becomes visible again, the page is told through yjySignal, the same
        // signal sent from onResume.
        if (!hidden) {
            SystemUtil.runScript(rootView.webView, "javascript:yjySignal('pageWillShow','null')")
        }
    }
    
    /**
     * Returns true when the key was consumed: first by going back in WebView history, then by
     * closing the host when the web client reported an error. Other keys, or a back press with no
     * history and no error, return false so the caller handles them.
     */
    fun onBackKey(keyCode: Int): Boolean {
        
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (rootView!!.webView.canGoBack()) {
                rootView!!.webView.goBack()
                return true
            } else if (webClient != null && webClient!!.hasError) {
                hostActivity.finish()
                return true
            }
        }
        return false
    }
    
    override fun onResume() {
        super.onResume()
        
        // WebView timers are paused and resumed process-wide, which affects every WebView, not
        // only this one.
        rootView!!.webView.resumeTimers()
        
        SystemUtil.runScript(rootView!!.webView, "javascript:yjySignal('pageWillShow','null')")
    }
    
    override fun onPause() {
        super.onPause()
        
        rootView!!.webView.pauseTimers()
    }
    
    override fun onDestroy() {
        super.onDestroy()
        
        val web = rootView!!.webView
        if (web != null) {
            // With zoom enabled, the WebView and this fragment are handed to
            // DeferredWebViewRelease after the zoom controls timeout instead of releasing at once.
            if (pageParams.isZoom) {
                // release only after the zoom controls have timed out
                val duration = ViewConfiguration.getZoomControlsTimeout().toLong()
                
                web!!.postDelayed(DeferredWebViewRelease(web, this), duration)
            } else {
                this.releaseWebView(web)
            }
        }
    }
    
    /**
     * The WebView is detached from its parent before being torn down; the cast requires a parent,
     * so a WebView with none throws here. destroy comes last because the WebView must not be used
     * after it.
     */
    internal fun releaseWebView(web: WebView) {
        (web.getParent() as ViewGroup).removeView(web)
        
        web.stopLoading()
        
        val settings = web.getSettings()
        settings.setJavaScriptEnabled(false)
        
        web.clearHistory()
        web.clearView()
        web.removeAllViews()
        
        web.destroy()
    }
    
}
