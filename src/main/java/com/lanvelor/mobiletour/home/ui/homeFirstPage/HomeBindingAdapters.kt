/*
 * Data-binding adapters for the home page. They run a curtain animation into the view model, set a
 * view's alpha, drive a video player from an integer state, and wire the search box and navigation
 * entries to web pages, a login flow or a mini program. Both link adapters clear the old click
 * listener and then attach one that goes through openLink. openLink either opens the web page or
 * starts login, and LoginResultCallback replays the click once the user is logged in. A click that
 * opens the page directly bumps a counter in StatisticsReporter; a click sent to login is not
 * counted, but the replayed click is.
 */
package com.lanvelor.mobiletour.home.ui.homeFirstPage

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.databinding.BindingAdapter
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.welrilor.yhb.wxapi.WXAction
import com.lanvelor.mobiletour.base.foundation.bean.HomeBean
import com.lanvelor.mobiletour.base.foundation.bean.HomeLinkInfo
import com.lanvelor.mobiletour.base.foundation.bean.HomeNavigation
import com.lanvelor.mobiletour.base.foundation.bean.ShareData
import com.lanvelor.mobiletour.base.foundation.utils.comm.AvoidOnResult
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil
import com.lanvelor.mobiletour.base.foundation.utils.comm.UserSession
import com.lanvelor.mobiletour.base.foundation.utils.logutils.AppLogger
import com.lanvelor.mobiletour.base.foundation.widget.ui.CenterWithDrawableTopTextView
import com.lanvelor.mobiletour.base.umeng.StatisticsReporter
import com.lanvelor.mobiletour.home.R
import com.lanvelor.mobiletour.home.ui.widget.SpringCurtainView
import com.lanvelor.mobiletour.share.ShareWhich
import react.com.login.activity.LoginActivity
import react.com.webview.hybrid.activity.WebViewActivity
import tv.danmaku.ijk.media.example.widget.media.player.AnimatorPlayerView

object HomeBindingAdapters {

    @JvmStatic
    @BindingAdapter("startCurtainAnimation", "homeViewModel")
    fun bindCurtainAnimation(
        springCurtainView: SpringCurtainView,
        startCurtainAnimation: Boolean,
        homeViewModel: HomeViewModel
    ) {
        // When the flag is false nothing happens; otherwise every progress value the animation
        // reports is stored in curtainProgress.
        if (startCurtainAnimation) {
            springCurtainView.startAnimation {
                homeViewModel.curtainProgress.set(it)
            }
        }

    }

    @JvmStatic
    @BindingAdapter("onCurtainChanged")
    fun bindCurtainAlpha(view: View, alpha: Float) {
        view.alpha = alpha
    }

    @JvmStatic
    @BindingAdapter("setVideoState")
    fun bindVideoState(playerView: AnimatorPlayerView, state: Int) {
        // 0 resumes, 1 pauses and 2 destroys the player; any other value is ignored.
        state.apply {
            when (this) {
                /**
                 * 开始播放
                 */
                0 -> {
                    playerView.onResume()
                }

                /**
                 * 暂停播放
                 */
                1 -> {
                    playerView.onPause()
                }

                /**
                 * 销毁播放器
                 */
                2 -> {
                    playerView.onDestroy()
                }
            }
        }
    }

    /**
     * Ignores the result code and data, and only checks whether the user is now logged in.
     * callOnClick runs the same click listener again; openLink then sees a logged-in user, opens
     * the page, and the click is counted.
     */
    private class LoginResultCallback(private val view: View) : AvoidOnResult.ResultCallback {
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            if (UserSession.isLoggedIn(view.context)) {
                view.callOnClick()
            }
        }
    }

    @JvmStatic
    @BindingAdapter("handleSearchLinkInfo")
    fun bindSearchLink(v: TextView, bean: HomeBean?) {
        bean?.apply {
            v.text = promptName
        }
        // Cleared first so that a view rebound to a bean without defineUrl keeps no click action
        // from an earlier bean; a null bean leaves the text unchanged.
        v.setOnClickListener(null)
        bean
            ?.jumpLink
            ?.defineLinkInfo
            ?.takeIf {
                it.defineUrl != null
            }
            ?.let { li ->
                v.setOnClickListener {
                    openLink(li, v)
                    // Counts only clicks that open the page directly: checkLogin false, or
                    // checkLogin true with a logged-in user.
                    if (li.checkLogin.not() || li.checkLogin && UserSession.isLoggedIn(v.context)) {
                        StatisticsReporter.getSearchStatistics().apply {
                            clickTimes++
                        }
                    }
                }
            }
    }

    @JvmStatic
    @BindingAdapter("handleNavLinkInfo")
    fun bindNavLink(v: CenterWithDrawableTopTextView, navigation: HomeNavigation?) {
        // Cleared for the same reason as in bindSearchLink: an entry without a usable link must
        // not keep an earlier entry's action.
        v.setOnClickListener(null)
        navigation?.defineLinkInfo
            ?.takeIf {
                it.defineUrl != null

            }
            ?.let { li ->
                loadNavIcon(v, navigation)
                v.setOnClickListener {
                    openLink(li, v)
                    if (li.checkLogin.not() ||
                        li.checkLogin && UserSession.isLoggedIn(v.context)
                    ) {
                        (StatisticsReporter.getSecondPageStatistics().typeStatisticsBeans[navigation.title]
                            ?: StatisticsReporter.createSecondPageStatistics().apply {
                                StatisticsReporter
                                    .getSecondPageStatistics()
                                    .typeStatisticsBeans[navigation.title] = this

                            }).apply {
                            transitionTimes++
                            type = navigation.title
                        }
                    }
                }
            }

        // Checked after defineLinkInfo, so for an entry with both link types this listener is set
        // last and replaces the web-link one.
        navigation?.miniProgramLinkInfo
            ?.let { mpl ->
                loadNavIcon(v, navigation)
                v.setOnClickListener {
                    AppLogger.logInfo("intent to mini program")
                    // Opens the mini program named mpl.name at path mpl.url through a share call
                    // with type 0 and isWXShare false, with no result callback.
                    WXAction(v.context).share(
                        ShareWhich.ShareLink,
                        ShareData.ShareDataBuilder()
                            .setMiniProjectName(mpl.name)
                            .setMiniProjectPath(mpl.url)
                            .setMiniprogramType(0)
                            .setIsWXShare(false).build(),
                        null
                    )
                }
            }
    }

    /**
     * After styling, the icon is chosen by looking up the title in titleIcMap, falling back to
     * home_default_ic. With an empty url that resource is shown directly; otherwise Glide loads
     * the bitmap, shows the resource as a placeholder and home_default_ic on error.
     */
    private fun loadNavIcon(v: CenterWithDrawableTopTextView, navigation: HomeNavigation) {
        v.visibility = View.VISIBLE
        v.text = navigation.title
        v.iconWidthPercent = 0.64f
        v.textSizePercent = 0.16f
        v.compoundDrawablePadding = SystemUtil.dpToPx(5)
        val local = HomeNavigation.titleIcMap()[navigation.title]
        val realLocal = local ?: R.drawable.home_default_ic
        if (TextUtils.isEmpty(navigation.url)) {
            v.setCompoundDrawablesWithIntrinsicBounds(0, realLocal, 0, 0)
        } else {
            Glide.with(v.context)
                .asBitmap()
                .load(navigation.url)
                .apply(
                    RequestOptions()
                        .placeholder(realLocal)
                        .dontAnimate()
                        .error(R.drawable.home_default_ic)
                )
                .into(
                    object : CustomTarget<Bitmap>() {
                        // Leaves the current drawable in place when Glide clears the request.
                        override fun onLoadCleared(resource: Drawable?) {

                        }

                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            // Puts the loaded bitmap on top and clears the left, right and bottom
                            // drawables.
                            v.setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                v.context.resources.let {
                                    BitmapDrawable(it, resource)
                                },
                                null,
                                null
                            )
                        }
                    }
                )
        }


    }

    private fun openLink(info: HomeLinkInfo, view: View) {
        // The login branch needs view.context to be a FragmentActivity, or the cast below throws;
        // LoginActivity is started with request code 10 and the extras bundle stored under
        // "bundle".
        if (info.checkLogin && UserSession.isLoggedIn(view.context).not()) {
            val bundle = Bundle().apply {
                putString("registryEntry", "游湖北")
            }
            val intent: Intent = Intent(view.context, LoginActivity::class.java)
                .apply {
                    putExtra("bundle", bundle)
                }
            AvoidOnResult(view.context as FragmentActivity)
                .startForResult(
                    intent,
                    10,
                    LoginResultCallback(view)
                )
        } else {
            // The page URL travels as the "url" extra; a null defineUrl is passed through as it
            // is.
            val intent: Intent = Intent(view.context, WebViewActivity::class.java)
                .apply {
                    putExtra("url", info.defineUrl)
                }
            view
                .context
                .startActivity(intent)
        }
    }

}
