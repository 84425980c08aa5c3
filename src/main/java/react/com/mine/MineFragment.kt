/*
 * Shows the user's personal page through data binding to MinePageViewModel, with ClickHandler
 * receiving the layout's actions. A two-page ViewPager2 of order shortcuts is built in
 * onViewCreated, and scrolling it drives a PagerIndicator. Lifecycle and visibility callbacks
 * write a state code into selectedTabIndex: 0 while shown, 1 while paused or hidden, 2 once
 * destroyed. The login state flag is also refreshed on resume. Every ClickHandler action that
 * needs an account goes through runAfterLogin, which opens LoginActivity first when no session
 * exists and runs the action only if a session exists when that screen returns.
 */
package react.com.mine

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.reflect.TypeToken
import com.lanvelor.mobiletour.base.app.BaseMvvmFragment
import com.lanvelor.mobiletour.base.foundation.adapterChain.SimpleHolder
import com.lanvelor.mobiletour.base.foundation.bean.CommonModel
import com.lanvelor.mobiletour.base.foundation.bean.UserInfo
import com.lanvelor.mobiletour.base.foundation.network.GsonUtil
import com.lanvelor.mobiletour.base.foundation.network.HttpCallback
import com.lanvelor.mobiletour.base.foundation.network.HttpFacade
import com.lanvelor.mobiletour.base.foundation.network.Urls
import com.lanvelor.mobiletour.base.foundation.utils.comm.AvoidOnResult
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil
import com.lanvelor.mobiletour.base.foundation.utils.comm.UserSession
import com.lanvelor.mobiletour.base.foundation.utils.logutils.ToastUtils
import com.lanvelor.mobiletour.base.foundation.widget.ui.PagerIndicator
import com.alsaria.android.http.HttpRequestParams
import react.com.login.activity.LoginActivity
import react.com.map.utils.LocationStore
import react.com.map.utils.LocationUploader
import react.com.mine.databinding.MineLayoutBinding
import react.com.mine.databinding.MineOrderPage1Binding
import react.com.mine.databinding.MineOrderPage2Binding
import react.com.push.PushTokenHelper
import react.com.webview.hybrid.activity.WebViewActivity

class MineFragment : BaseMvvmFragment<MineLayoutBinding>() {
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Scoped to this fragment, so the main layout, both order pages and ClickHandler all read and
     * write the same instance.
     */
    private val viewModel by lazy {
        ViewModelProvider(this)[MinePageViewModel::class.java]
    }

    override fun getLayoutId(): Int = R.layout.mine_layout

    override fun initViews() {
        // Each binding gets its own ClickHandler. The handler keeps no state, so any instance
        // behaves the same.
        dataBinding.setViewModel(viewModel)
        dataBinding.setClickHandler(ClickHandler())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The bottom padding is a seventh of the screen width minus 30dp, plus 20dp. For example,
        // with a 1080px width, dpToPx(30) = 90 and dpToPx(20) = 60, this is (1080 - 90) / 7 = 141
        // in integer division, plus 60, giving 201px.
        view.setPadding(
            0, 0, 0, ((SystemUtil.getScreenWidth(hostActivity) - SystemUtil.dpToPx(30)) / 7)
                    + SystemUtil.dpToPx(20)
        )
        view.findViewById<ViewPager2>(R.id.order_pager).adapter =
            object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                // The position argument is really the view type, which equals the page index. Page
                // 0 inflates mine_order_page1, and any other value inflates mine_order_page2. The
                // second page's binding names its handler variable setListener rather than
                // setClickHandler.
                private fun createPageHolder(parent: ViewGroup, position: Int): SimpleHolder {
                    val inflater = LayoutInflater.from(this@MineFragment.context)
                    return if (position == 0) {
                        val pageDataBinding = DataBindingUtil.inflate<MineOrderPage1Binding>(
                            inflater, R.layout.mine_order_page1, parent, false
                        )
                        pageDataBinding.setViewModel(viewModel)
                        pageDataBinding.setClickHandler(ClickHandler())
                        SimpleHolder(pageDataBinding.root)
                    } else {
                        val pageDataBinding = DataBindingUtil.inflate<MineOrderPage2Binding>(
                            inflater, R.layout.mine_order_page2, parent, false
                        )
                        pageDataBinding.setViewModel(viewModel)
                        pageDataBinding.setListener(ClickHandler())
                        SimpleHolder(pageDataBinding.root)
                    }
                }

                // Left empty because both pages take their content from the view model through
                // data binding when they are created.
                private fun bindPage(holder: SimpleHolder, position: Int) {}


                override fun onCreateViewHolder(
                    parent: ViewGroup,
                    viewType: Int
                ): RecyclerView.ViewHolder {
                    return createPageHolder(parent, viewType)
                }

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    bindPage(holder as SimpleHolder, position)
                }

                override fun getItemCount(): Int = 2

                // Using the position as the view type gives each of the two pages its own layout.
                override fun getItemViewType(position: Int): Int = position
            }
        view.findViewById<ViewPager2>(R.id.order_pager).apply {
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    // The progress runs from 0 on page 0 to 0.5 on page 1. For example, halfway
                    // from page 0 to page 1 gives 0 * 0.5 + 0.5 * 0.5 = 0.25. The indicator is
                    // found again on every scroll callback.
                    view
                        .findViewById<PagerIndicator>(R.id.pi)
                        .setProgress(position * 0.5f + positionOffset * 0.5f)
                }
            })
        }
        // Set once the pager is wired up.
        viewModel.shareEnabledFlag.set(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) {
            // notifyChange makes bound views refresh even when the login state equals the previous
            // value.
            viewModel.loginStateFlag.set(UserSession.isLoggedIn(hostActivity))
            viewModel.loginStateFlag.notifyChange()
            viewModel.selectedTabIndex.set(0)
        } else {
            // Resuming while hidden inside a host keeps the paused/hidden code 1 instead of
            // marking the page shown.
            viewModel.selectedTabIndex.set(1)
        }
    }

    override fun onPause() {
        super.onPause()
        viewModel.selectedTabIndex.set(1)
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.selectedTabIndex.set(2)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            // Hiding and showing within the host move the code between 1 and 0 without a resume or
            // pause.
            viewModel.selectedTabIndex.set(1)
        } else {
            viewModel.selectedTabIndex.set(0)
        }
    }

    override fun clearViewCache() {
        viewCache?.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views are dropped once the fragment's view hierarchy is gone.
        clearViewCache()
    }


    /**
     * A single shared instance that only closes the dialog, used for the "no" button.
     */
    private object DismissDialogListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /** What mine_layout's bindings call; ClickHandler does it. */
    interface MineActions {
        fun openWebViewAfterLogin(url: String?, registryEntry: String)
        fun openWebView(url: String?)
        fun onUserInfoClick(registryEntry: String)
        fun checkLoginDialog(): Boolean
    }

    inner class ClickHandler : MineActions {
        override fun checkLoginDialog(): Boolean {
            // The one-tap login prompt appears only in a debuggable build when no one is logged
            // in. Otherwise the method does nothing.
            if (SystemUtil.isDebuggable() && !UserSession.isLoggedIn(hostActivity)) {
                AlertDialog.Builder(hostActivity)
                    .setTitle("测试包提示")
                    .setMessage("是否一键登录")
                    .setNegativeButton("否", DismissDialogListener)
                    .setPositiveButton("是") { dialog, which ->
                        val testInfoString = UserInfo.getTestInfo()
                        // Saves the test account as the session and then refreshes the push token,
                        // the location upload and the login flag, in that order, so the flag reads
                        // the newly saved session.
                        UserSession.saveLogin(
                            hostActivity,
                            GsonUtil.fromJson(
                                testInfoString,
                                UserInfo::class.java
                            ),
                            testInfoString
                        )
                        PushTokenHelper.updatePushToken(hostActivity)
                        LocationUploader.uploadLocation(hostActivity)
                        viewModel.loginStateFlag.set(UserSession.isLoggedIn(hostActivity))
                        dialog.dismiss()
                    }
                    .show()
            }
            // Always returns true, whether or not the prompt was shown or accepted.
            return true
        }

        override fun onUserInfoClick(registryEntry: String) {
            // The login state is captured before runAfterLogin. For example, if the user was
            // logged out and then logs in through LoginActivity, the action only refreshes
            // loginStateFlag and does not open MineInfoActivity; a second tap opens it.
            val isLogined = UserSession.isLoggedIn(hostActivity)
            runAfterLogin(registryEntry) {
                if (isLogined) {
                    startActivity(Intent(hostActivity, MineInfoActivity::class.java))
                } else {
                    viewModel.loginStateFlag.set(UserSession.isLoggedIn(hostActivity))
                }
            }
        }

        override fun openWebViewAfterLogin(
            url: String?,
            registryEntry: String
        ) {
            runAfterLogin(registryEntry) {
                openWebView(url)
            }
        }

        /**
         * Requests the food-order page URL for the current location and opens it in the web view.
         */
        fun openFoodOrders(registryEntry: String) {
            runAfterLogin(registryEntry) {
                val userInfo = UserSession.getUserInfo(hostActivity)
                val mapLocationInfoModel = LocationStore.loadLocation(hostActivity)
                val reqParams = HttpRequestParams()
                // The customer fields come from the stored session, and the coordinates come from
                // the last saved location, labelled as "bd09".
                reqParams.put("customerInfoId", userInfo.loginData.customerInfoId)
                reqParams.put("phone", userInfo.loginData.phone)
                reqParams.put("longitude", mapLocationInfoModel.longitude)
                reqParams.put("latitude", mapLocationInfoModel.latitude)
                reqParams.put("pagesId", "2")
                reqParams.put("coordinates", "bd09")
                HttpFacade.postData(hostActivity, Urls.UrlEnum.MINE_FOOD,
                    reqParams,
                    object : HttpCallback(false) {
                        override fun onSuccess(response: String) {
                            // The response is parsed as a CommonModel whose data is the page URL.
                            // A parse result of null or a missing data field shows the same
                            // failure toast as a network failure.
                            val commonUrlModel: CommonModel<String>? =
                                GsonUtil.fromJson(
                                    response,
                                    object : TypeToken<CommonModel<String>>() {}.type
                                )
                            if (commonUrlModel?.data != null) {
                                // Goes through the login check again, which runs at once while the
                                // session still exists.
                                openWebViewAfterLogin(
                                    commonUrlModel.data!!,
                                    registryEntry
                                )
                            } else {
                                ToastUtils.showFailToast(hostActivity, "获取美食订单失败，请重试")
                            }
                        }

                        override fun onFailure(errorNo: Int, error: Throwable?) {
                            ToastUtils.showFailToast(hostActivity, "获取美食订单失败，请重试")
                        }
                    })
            }
        }

        // A label without a page (url null) opens nothing.
        override fun openWebView(url: String?) {
            url ?: return
            val intent = Intent(hostActivity, WebViewActivity::class.java)
            // WebViewActivity reads the page address from the "url" extra.
            intent.putExtra("url", url)
            startActivity(intent)
        }

        // Runs the action at once when logged in; otherwise opens the login screen and runs it after a successful login.
        private fun runAfterLogin(
            registryEntry: String,
            runnable: () -> Unit
        ) {
            if (!UserSession.isLoggedIn(hostActivity)) {
                val intent = Intent(hostActivity, LoginActivity::class.java)
                val extra = Bundle()
                extra.putString("registryEntry", registryEntry)
                // The registryEntry is passed to LoginActivity inside a Bundle stored under the
                // "bundle" extra, and the screen is started with request code 10.
                intent.putExtra("bundle", extra)
                AvoidOnResult(hostActivity).startForResult(
                    intent,
                    10,
                    object : AvoidOnResult.ResultCallback {
                        override fun onActivityResult(
                            requestCode: Int,
                            resultCode: Int,
                            data: Intent?
                        ) {
                            // The result code is ignored. The action runs only if a session exists
                            // when LoginActivity returns, so backing out without logging in does
                            // nothing.
                            if (UserSession.isLoggedIn(hostActivity)) {
                                runnable()
                            }
                        }
                    })
            } else {
                runnable()
            }
        }
    }

}
