/*
 * Drives the "mine" screen: it wires click listeners on the header, the menu views and a two-page
 * order pager, and shows either the logged-in user's name and avatar or a login prompt. Every
 * click goes through routeClick. A null or empty label passes at once, and any label passes when a
 * user is logged in; otherwise LoginActivity opens and the click is re-dispatched once login
 * succeeds. dispatchClick hands the view to each handler, and a handler acts only on its own view,
 * mostly by opening a pageUrls address in WebViewActivity. updateUserInfo runs on every resume and
 * after login, so the header follows the stored login state.
 */
package com.lanvelor.mobiletour.home.ui.fragment

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.google.gson.reflect.TypeToken
import com.welrilor.yhb.R as React_R
import com.lanvelor.mobiletour.base.app.LvmmBaseFragment
import com.lanvelor.mobiletour.base.foundation.adapterChain.SimpleHolder
import com.lanvelor.mobiletour.base.foundation.bean.CommonModel
import com.lanvelor.mobiletour.base.foundation.bean.UserInfo
import com.lanvelor.mobiletour.base.foundation.network.HttpCallback
import com.lanvelor.mobiletour.base.foundation.network.HttpClient
import com.lanvelor.mobiletour.base.foundation.network.JsonUtils
import com.lanvelor.mobiletour.base.foundation.network.Urls
import com.lanvelor.mobiletour.base.foundation.utils.comm.AvoidOnResult
import com.lanvelor.mobiletour.base.foundation.utils.comm.TestBuildUtils
import com.lanvelor.mobiletour.base.foundation.utils.comm.UserUtils
import com.lanvelor.mobiletour.base.foundation.utils.logutils.LogUtils
import com.lanvelor.mobiletour.base.foundation.widget.banner.SplashMediaView
import com.lanvelor.mobiletour.base.foundation.widget.ui.PagerIndicator
import com.lanvelor.mobiletour.home.R
import com.lanvelor.mobiletour.home.ui.activity.MineInfoActivity
import com.lanvelor.mobiletour.home.ui.widget.CircleImageView
import com.alsaria.android.http.HttpRequestParams
import com.alsaria.android.imageloader.ImageLoader

import react.com.login.activity.LoginActivity
import react.com.map.utils.MapUtils
import react.com.map.utils.LocationUtils
import react.com.push.PushUtils
import react.com.webview.hybrid.activity.WebViewActivity

/**
 * 我的
 */
class MineFragment : LvmmBaseFragment(R.layout.mine_layout) {

    /**
     * Shared prefix for most entries in pageUrls; the two shop entries use full addresses instead.
     */
    private val baseUrl = "https://app.tour.example/hb"

    /**
     * Maps the label passed to routeClick to the page it opens. Labels used in routeClick calls
     * but absent here, such as "个人中心", "美食订单" and "游湖北", give null. The settings and all-orders
     * handlers look up fixed keys rather than the passed label.
     */
    private val pageUrls = mapOf(
        "设置" to "$baseUrl/me/#/",
        "消息中心" to "$baseUrl/messageCenter/#/home",
        "优惠券" to "$baseUrl/me/#/coupon",
        "常用旅客" to "$baseUrl/me/#/player",
        "全部订单" to "$baseUrl/mine/orderlist/#/",
        "门票订单" to "$baseUrl/mine/ticketOrders/#/",
        "酒店订单" to "$baseUrl/hotel/#/orderList",
        "线路订单" to "$baseUrl/line/#/orderList/",
        "特产订单" to "https://app.tour.example/hb-shop/?hideAppHeader=1#/pages/order/order-list?value=",
        "意见反馈" to "$baseUrl/customerService/feedback/feedbackList/",
        "我的行程" to "$baseUrl/smartLine/#/mySmartLine",
        "收货地址" to "https://app.tour.example/hb-shop/?hideAppHeader=1#/mine-module/address?from=checkout"
    )

    /**
     * Each listener only passes its view and a label to routeClick, so the login check and the
     * routing are decided later, not at binding time.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The settings icon passes null, so routeClick skips the login check and settings opens
        // even when logged out.
        requireView().findViewById<ImageView>(R.id.set_view).setOnClickListener { v ->
            routeClick(v, null)
        }

        requireView().findViewById<ImageView>(R.id.msg_view).setOnClickListener { v ->
            routeClick(v, "消息中心")
        }

        // The avatar, phone/name line and greeting all carry "个人中心". Among these three views, only
        // the avatar is matched by a handler in dispatchClick.
        requireView().findViewById<CircleImageView>(R.id.touxiang_view).setOnClickListener { v ->
            routeClick(v, "个人中心")
        }

        requireView().findViewById<TextView>(R.id.tel_view).setOnClickListener { v ->
            routeClick(v, "个人中心")
        }

        requireView().findViewById<TextView>(R.id.hello_view).setOnClickListener { v ->
            routeClick(v, "个人中心")
        }

        requireView().findViewById<TextView>(R.id.traver_view).setOnClickListener { v ->
            routeClick(v, "常用旅客")
        }

        requireView().findViewById<TextView>(R.id.quan_view).setOnClickListener { v ->
            routeClick(v, "优惠券")
        }

        requireView().findViewById<TextView>(R.id.feed_view).setOnClickListener { v ->
            routeClick(v, "意见反馈")
        }

        requireView().findViewById<TextView>(R.id.xingcheng_view).setOnClickListener { v ->
            routeClick(v, "我的行程")
        }

        requireView().findViewById<TextView>(R.id.address_view).setOnClickListener { v ->
            routeClick(v, "收货地址")
        }

        // Two fixed pages of order shortcuts; the pager's scroll position drives the
        // PagerIndicator.
        requireView().findViewById<ViewPager2>(R.id.order_pager).apply {
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                // Returning the position as the view type gives each page its own layout: type 0
                // inflates the first order page, and any other type inflates the second.
                override fun getItemViewType(position: Int): Int = position

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                    return if (viewType == 0) {
                        val page1 = LayoutInflater.from(requireContext())
                            .inflate(R.layout.mine_order_page1, parent, false)

                        // "游湖北" has no pageUrls entry; handleAllOrderClick ignores the label and
                        // opens the "全部订单" address. Because the label is non-empty, logged-out
                        // users must log in first.
                        page1.findViewById<TextView>(R.id.all_order_view).setOnClickListener { v ->
                            routeClick(v, "游湖北")
                        }
                        page1.findViewById<TextView>(R.id.ticket_order_view).setOnClickListener { v ->
                            routeClick(v, "门票订单")
                        }
                        page1.findViewById<TextView>(R.id.hotel_order_view).setOnClickListener { v ->
                            routeClick(v, "酒店订单")
                        }
                        page1.findViewById<TextView>(R.id.route_order_view).setOnClickListener { v ->
                            routeClick(v, "线路订单")
                        }
                        page1.findViewById<TextView>(R.id.techan_order_view).setOnClickListener { v ->
                            routeClick(v, "特产订单")
                        }
                        // Listeners are attached when the holder is created, which is why
                        // onBindViewHolder has nothing to do.
                        SimpleHolder(page1)
                    } else {
                        val page2 = LayoutInflater.from(requireContext())
                            .inflate(R.layout.mine_order_page2, parent, false)

                        // The food order has no fixed address; handleFoodOrderClick asks the
                        // server for one.
                        page2.findViewById<TextView>(R.id.food_order_view).setOnClickListener { v ->
                            routeClick(v, "美食订单")
                        }
                        SimpleHolder(page2)
                    }
                }

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    // Do nothing
                }

                // Must stay in step with the two branches of onCreateViewHolder.
                override fun getItemCount(): Int = 2
            }

            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // Progress is position × 0.5 plus half the offset. It runs from 0 on the first
                // page to 0.5 on the second; halfway through the swipe (position 0, offset 0.5) it
                // is 0.25.
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    requireView().findViewById<PagerIndicator>(R.id.pi)
                        .setProgress(position * .5f + .5f * positionOffset)
                }
            })
        }

        // The video source is an android.resource URI built from the app's own package name;
        // foreground_view is handed to the video view along with it.
        requireView().findViewById<SplashMediaView>(R.id.mine_video_view).setupVideo(
            "android.resource://${view.context.packageName}/2131689477",
            true,
            view.findViewById(R.id.foreground_view)
        )

        // Adds a test-build login shortcut after the normal listeners are in place.
        setupTestLogin()
    }

    /**
     * On test builds, a long-press on the avatar while logged out offers a one-tap login using
     * UserInfo.getTestInfo(). Other builds get no long-press listener.
     */
    private fun setupTestLogin() {
        if (TestBuildUtils.isTestBuild()) {
            requireView().findViewById<CircleImageView>(R.id.touxiang_view).setOnLongClickListener {
                // Logged-in users get no dialog, but the long-press is still consumed.
                if (!UserUtils.isLogin(hostActivity)) {
                    AlertDialog.Builder(hostActivity).apply {
                        setTitle("测试包提示")
                        setMessage("是否一键登录")
                        setNegativeButton("否", NegativeClickListener)
                        setPositiveButton("是") { di, _ ->
                            val testInfo = UserInfo.getTestInfo()
                            // The same JSON string is parsed into a UserInfo and also passed raw
                            // to saveUserInfo.
                            val userInfo = JsonUtils.fromJson(testInfo, UserInfo::class.java)
                            UserUtils.saveUserInfo(hostActivity, userInfo, testInfo)
                            // Push alias binding and map cache clearing run after the user is
                            // saved, and then updateUserInfo redraws the header from the new login
                            // state.
                            PushUtils.bindAlias(hostActivity)
                            MapUtils.clearCache(hostActivity)
                            //刷新界面
                            updateUserInfo()
                            di.dismiss()
                        }
                    }.show()
                }
                // Returning true marks the long-press as handled in both branches, so no click
                // follows it.
                true
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on every resume keeps the header current after returning from LoginActivity,
        // MineInfoActivity or a web page.
        updateUserInfo()
    }

    /**
     * Gate for every click. For example, set_view arrives with null and is dispatched at once. A
     * tap on traver_view while logged out starts LoginActivity with "常用旅客" under "registryEntry"
     * inside the "bundle" extra. The traveler page opens only if the user is logged in when the
     * result returns.
     */
    private fun routeClick(view: View, s: String?) {
        if (TextUtils.isEmpty(s) || UserUtils.isLogin(hostActivity)) {
            dispatchClick(view, s)
            return
        }
        val intent = Intent(hostActivity, LoginActivity::class.java).apply {
            putExtra(
                "bundle", Bundle().apply {
                    putString("registryEntry", s)
                }
            )
        }
        // Request code 10. The callback ignores resultCode and data and checks the stored login
        // state instead, so a cancelled login opens nothing.
        AvoidOnResult(hostActivity).startForResult(intent, 10, object : AvoidOnResult.ActivityResultCallback {
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                if (UserUtils.isLogin(hostActivity)) {
                    // For "个人中心", a successful login only refreshes the header; it does not open
                    // the profile screen.
                    if ("个人中心" == s) {
                        updateUserInfo()
                    } else {
                        dispatchClick(view, s)
                    }
                }
            }
        })
    }

    /**
     * The lint suppression covers the literal strings and the concatenated phone text set on
     * TextViews here.
     */
    @SuppressLint("SetTextI18n")
    private fun updateUserInfo() {
        // Both branches set the same views, so no styling lingers from the other state. Logged in
        // shows a 14dp plain greeting over an 18dp bold name; logged out reverses the sizes and
        // weights and shows a login prompt.
        if (UserUtils.isLogin(hostActivity)) {
            requireView().findViewById<CircleImageView>(R.id.touxiang_view)
                .setHandleBitmap(true)

            val loginModel = UserUtils.getUserInfo(hostActivity)

            requireView().findViewById<TextView>(R.id.hello_view).text =
                "您好！"

            // With no nickname, a phone longer than 7 chars is masked by keeping the first 3 and
            // everything from index 7. For example, "13812345678" becomes "138****5678". A phone
            // of 7 chars or fewer is shown as is.
            if (TextUtils.isEmpty(loginModel.loginData.nickName)) {
                val phone = loginModel.loginData.phone
                if (phone.length > 7) {
                    requireView().findViewById<TextView>(R.id.tel_view).text =
                        phone.substring(0, 3) + "****" + phone.substring(7)
                } else {
                    requireView().findViewById<TextView>(R.id.tel_view).text = phone
                }
            } else {
                requireView().findViewById<TextView>(R.id.tel_view).text =
                    loginModel.loginData.nickName
            }

            requireView().findViewById<TextView>(R.id.hello_view).paint.setFakeBoldText(false)
            requireView().findViewById<TextView>(R.id.tel_view).paint.setFakeBoldText(true)

            requireView().findViewById<TextView>(R.id.hello_view).setTextSize(
                TypedValue.COMPLEX_UNIT_DIP, 14f
            )

            requireView().findViewById<TextView>(R.id.tel_view).setTextSize(
                TypedValue.COMPLEX_UNIT_DIP, 18f
            )

            // Loads the stored avatar address, with mine_default_avatar as the fallback drawable.
            ImageLoader.load(
                loginModel.loginData.headUrl,
                requireView().findViewById(R.id.touxiang_view),
                R.drawable.mine_default_avatar
            )
        } else {
            requireView().findViewById<CircleImageView>(R.id.touxiang_view)
                .setHandleBitmap(false)

            requireView().findViewById<TextView>(R.id.hello_view).text = "登录/注册"
            requireView().findViewById<TextView>(R.id.tel_view).text = "更多精彩内容！"

            requireView().findViewById<TextView>(R.id.hello_view).paint.setFakeBoldText(true)

            requireView().findViewById<TextView>(R.id.tel_view).paint.setFakeBoldText(false)

            requireView().findViewById<TextView>(R.id.hello_view).setTextSize(
                TypedValue.COMPLEX_UNIT_DIP, 18f
            )

            requireView().findViewById<TextView>(R.id.tel_view).setTextSize(
                TypedValue.COMPLEX_UNIT_DIP, 14f
            )

            // Decodes the default avatar straight from resources, replacing any image loaded while
            // logged in.
            requireView().findViewById<CircleImageView>(R.id.touxiang_view)
                .setImageBitmap(
                    BitmapFactory.decodeResource(
                        resources,
                        R.drawable.mine_default_avatar
                    )
                )
        }
    }

    /**
     * Passes the view to every handler in turn, and each returns at once unless the view is its
     * own.
     */
    private fun dispatchClick(view: View, cur: String?) {
        handleSettingsClick(view, cur)
        handleMessageClick(view, cur)
        handleAvatarClick(view, cur)
        handleAllOrderClick(view, cur)
        handleTicketOrderClick(view, cur)
        handleHotelOrderClick(view, cur)
        handleRouteOrderClick(view, cur)
        handleTechanOrderClick(view, cur)
        handleFoodOrderClick(view, cur)
        handleTravelerClick(view, cur)
        handleCouponClick(view, cur)
        handleFeedbackClick(view, cur)
        handleItineraryClick(view, cur)
        handleAddressClick(view, cur)
    }

    private fun handleSettingsClick(view: View, cur: String?) {
        // Matches by identity against the view found from the fragment's root. Without a fragment
        // view, the lookup gives null and the check returns.
        if (view != this.view?.findViewById<ImageView>(R.id.set_view)) return
        val url = pageUrls["设置"]
        openWebPage(url)
    }

    private fun handleMessageClick(view: View, cur: String?) {
        if (view != this.view?.findViewById<ImageView>(R.id.msg_view)) return
        // cur is the label from routeClick, here "消息中心".
        val url = pageUrls[cur]
        openWebPage(url)
    }

    private fun handleAvatarClick(view: View, cur: String?) {
        if (view != this.view?.findViewById<CircleImageView>(R.id.touxiang_view)) return
        // Reloads the avatar with a different fallback drawable, then opens MineInfoActivity.
        ImageLoader.load(
            UserUtils.getUserInfo(hostActivity).loginData.headUrl,
            requireView().findViewById(R.id.touxiang_view),
            R.drawable.mine_info_default_touxiang
        )
        startActivity(Intent(hostActivity, MineInfoActivity::class.java))
    }

    private fun handleAllOrderClick(view: View, cur: String?) {
        // The order-page handlers compare the clicked view's id with ids from React_R instead of
        // comparing view objects.
        if (React_R.id.all_order_view != view.id) return
        // Uses the fixed key, not cur.
        val url = pageUrls["全部订单"]
        openWebPage(url)
    }

    private fun handleTicketOrderClick(view: View, cur: String?) {
        if (React_R.id.ticket_order_view != view.id) return
        val url = pageUrls[cur]
        openWebPage(url)
    }

    private fun handleHotelOrderClick(view: View, cur: String?) {
        if (React_R.id.hotel_order_view != view.id) return
        val url = pageUrls[cur]
        openWebPage(url)
    }

    private fun handleRouteOrderClick(view: View, cur: String?) {
        if (React_R.id.route_order_view != view.id) return
        val url = pageUrls[cur]
        openWebPage(url)
    }

    private fun handleTechanOrderClick(view: View, cur: String?) {
        if (React_R.id.techan_order_view != view.id) return
        val url = pageUrls[cur]
        openWebPage(url)
    }

    private fun handleFoodOrderClick(view: View, cur: String?) {
        if (React_R.id.food_order_view != view.id) return

        // Reads the stored user and current location. It sends customer id, phone, longitude and
        // latitude, with the coordinates tagged "bd09".
        val loginModel = UserUtils.getUserInfo(hostActivity)
        val locationInfo =
            LocationUtils.getLocation(hostActivity)
        val params = HttpRequestParams()
        params.put("customerInfoId", loginModel.loginData.customerInfoId)
        params.put("phone", loginModel.loginData.phone)
        params.put("longitude", locationInfo.longitude)
        params.put("latitude", locationInfo.latitude)
        params.put("pagesId", "2")
        params.put("coordinates", "bd09")

        HttpClient.request(
            hostActivity,
            Urls.UrlEnum.MINE_FOOD,
            params, object : HttpCallback(false) {
                override fun onSuccess(json: String) {
                    // Parses the response as CommonModel<String>. If parsing gives null or data is
                    // null, the same toast as onFailure is shown; otherwise data is opened as the
                    // page address.
                    JsonUtils.fromJson<CommonModel<String>>(
                        json,
                        object : TypeToken<CommonModel<String>>() {}.type
                    )?.data?.let {
                        openWebPage(it)
                    } ?: LogUtils.toast(hostActivity, "获取美食订单失败，请重试")
                }

                override fun onFailure(errorNo: Int, strMsg: Throwable?) {
                    LogUtils.toast(hostActivity, "获取美食订单失败，请重试")
                }

            })
    }

    /**
     * This and the next four handlers share one pattern: match the view by identity, then open
     * pageUrls[cur], where cur is the label given in onViewCreated.
     */
    private fun handleTravelerClick(view: View, cur: String?) {
        if (view != this.view?.findViewById<TextView>(R.id.traver_view)) return
        val url = pageUrls[cur]
        openWebPage(url)
    }

    private fun handleCouponClick(view: View, cur: String?) {
        if (view != this.view?.findViewById<TextView>(R.id.quan_view)) return
        val url = pageUrls[cur]
        openWebPage(url)
    }

    private fun handleFeedbackClick(view: View, cur: String?) {
        if (view != this.view?.findViewById<TextView>(R.id.feed_view)) return
        val url = pageUrls[cur]
        openWebPage(url)
    }

    private fun handleItineraryClick(view: View, cur: String?) {
        if (view != this.view?.findViewById<TextView>(R.id.xingcheng_view)) return
        val url = pageUrls[cur]
        openWebPage(url)
    }

    private fun handleAddressClick(view: View, cur: String?) {
        // "收货地址" maps to a full shop address rather than one under baseUrl.
        if (view != this.view?.findViewById<TextView>(R.id.address_view)) return
        val url = pageUrls[cur]
        openWebPage(url)
    }

    /**
     * A null url, such as one from a missing pageUrls key, is dropped without feedback; otherwise
     * the address goes to WebViewActivity under the "url" extra.
     */
    private fun openWebPage(url: String?) {
        url?.let {
            Intent(requireActivity(), WebViewActivity::class.java).apply {
                putExtra("url", it)
                startActivity(this)
            }
        }
    }

    /**
     * Only delegates to the base class.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A single stateless instance serves as the test dialog's "否" handler and only closes the
     * dialog.
     */
    private object NegativeClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }
}
