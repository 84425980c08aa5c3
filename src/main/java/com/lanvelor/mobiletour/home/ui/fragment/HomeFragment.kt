/*
 * Builds a vertical two-page ViewPager2 as this fragment's view, with the home page first and a
 * web page second, and copies two raw videos into the app's files directory. Bus channels steer
 * the pager: on_home_page refreshes the status bar and to_page1 sends it back to page 0. The page
 * callback also refreshes the status bar, re-enables swiping on page 0 and counts stops on page 1.
 * Visible time is measured from resumeTime and added in seconds to the home statistics on pause or
 * hide.
 */
package com.lanvelor.mobiletour.home.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.lanvelor.mobiletour.base.app.LvmmBaseFragment
import com.lanvelor.mobiletour.base.foundation.utils.comm.ActivityUtils
import com.lanvelor.mobiletour.base.foundation.utils.comm.FileCopier
import com.lanvelor.mobiletour.base.foundation.utils.comm.LiveDataBus
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil
import com.lanvelor.mobiletour.base.foundation.utils.logutils.AppLogger
import com.lanvelor.mobiletour.base.umeng.StatisticsReporter
import com.lanvelor.mobiletour.home.R
import react.com.webview.hybrid.utils.NativeWebCache
import react.com.webview.kcweb.KcWebFragment
import java.io.File

class HomeFragment : LvmmBaseFragment() {

    private lateinit var cache: HashMap<Any, Any>
    /**
     * Millis when the fragment was last resumed or shown again; onPause and onHiddenChanged(true)
     * measure from this point.
     */
    private var resumeTime: Long = 0

    /**
     * Lazy so both pages are built once and shared by the adapter and the hidden-state forwarding
     * below; index 0 is the home page, index 1 the web page. After a restore these are the pages
     * that the pager had added (tags f0 and f1), which the pager, by its id, takes back as well.
     */
    private val fragments: Array<Fragment> by lazy {
        arrayOf(HomePage1Fragment(), KcWebFragment().apply { arguments = buildUrlBundle() })
            .mapIndexed { i, page -> requireActivity().supportFragmentManager.findFragmentByTag("f$i") ?: page }.toTypedArray()
    }

    //参数初始化
    private fun buildUrlBundle(): Bundle {
        val bundle = Bundle()
        if (TextUtils.isEmpty("https://cms.example/hb/cms/?templateId=hlASN7M68RcBcIsjnWJZ&hideAppHeader=1")) {
            bundle.putString(
                "url", NativeWebCache.getUrl(
                    R.string.cms_name
                )
            )
        } else {
            bundle.putString("url", "https://cms.example/hb/cms/?templateId=hlASN7M68RcBcIsjnWJZ&hideAppHeader=1")
            bundle.putInt("from_home", R.string.cms_name)
            bundle.putBoolean("fromHomePage2", true)  //首页增加标识
        }
        return bundle
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = inflater.context
        val pager = ViewPager2(context).apply {
            id = R.id.home_pager
            // Keeps one page on either side built, so the web page is created while the home page
            // is showing.
            offscreenPageLimit =  1 // 启用预加载
            orientation = RecyclerView.VERTICAL // 设置垂直滑动
        }
        // The version code goes into each target name, so each app version gets its own file
        // names, e.g. mine12.mp4 for version 12.
        val versionCode = SystemUtil.getVersionCode()

        setupPager(pager)
        LiveDataBus.getChannel("homeLoadFinished").value = true
        // Runs each time the view is built; each call gets the raw stream, the versioned target
        // file and a .tmp file whose name has no version in it.
        FileCopier.copyStream(
            resources.openRawResource(R.raw.mine),
            File(requireActivity().filesDir, "mine" + versionCode + ".mp4"),
            File(requireActivity().filesDir, "mine" + ".tmp")
        )
        //拷贝登录视频
        FileCopier.copyStream(
            resources.openRawResource(R.raw.login_video),
            File(requireActivity().filesDir, "login_video" + versionCode + ".mp4"),
            File(requireActivity().filesDir, "login_video" + ".tmp")
        )

        return pager
    }

    private fun setupPager(pager: ViewPager2) {
        // The adapter is given the activity, which matches the activity fragment manager that the
        // fragments lookup searches for f0 and f1.
        pager.adapter = HomePageAdapter(requireActivity(), fragments)

        // Only a Boolean true refreshes the status bar; false and any other value are ignored.
        LiveDataBus.getChannel("on_home_page").observe(
            this,
            Observer { any ->
                if (any is Boolean && any) {
                    updateStatusBar(pager)
                }
            }
        )

        // A true on this channel scrolls the pager back to the home page.
        LiveDataBus.getChannel("to_page1").observe(
            this, PageResetObserver(pager)
        )

        // 注册页面切换监听器
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                // Acts only once a scroll has come to rest, not on every drag or settling step.
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    updateStatusBar(pager)
                    // Swiping is turned back on each time the pager rests on the home page;
                    // resting on any other page adds one to secondHomeTimes, even after a drag
                    // that springs back to page 1.
                    if (pager.currentItem == 0) {
                        pager.isUserInputEnabled = true
                        //允许内部 RecyclerView 重新拦截触摸事件
                        if (pager.childCount > 0 && pager.getChildAt(0) is RecyclerView) {
                            val view = pager.getChildAt(0)
                            (view as RecyclerView).requestDisallowInterceptTouchEvent(false)
                        }
                    } else {
                        //埋点数据
                        StatisticsReporter.getHomeStatistics().secondHomeTimes++
                    }
                }
            }
        })
    }

    /**
     * The status bar is dark on every page but the first: currentItem 1 turns dark mode on and 0
     * turns it off.
     */
    private fun updateStatusBar(pager: ViewPager2) {
        //设置状态栏深色模式
        ActivityUtils.setStatusBarDarkMode(activity, pager.currentItem != 0)
    }

    override fun onResume() {
        super.onResume()
        AppLogger.logInfo("Fragment1 onResume")
        resumeTime = System.currentTimeMillis()

    }

    override fun onPause() {
        super.onPause()
        AppLogger.logInfo("Fragment1 onPause")
        val statisticsBean = StatisticsReporter.getHomeStatistics()
        // Adds whole seconds, because the division is on longs: 2,500 ms of viewing adds 2, and
        // the remaining 500 ms is dropped.
        statisticsBean.viewTime = statisticsBean.viewTime + (System.currentTimeMillis() - resumeTime) / 1000
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        AppLogger.logInfo("Fragment1 onHiddenChanged hidden = $hidden")
        if (hidden) {
            val statisticsBean = StatisticsReporter.getHomeStatistics()
            // Hiding adds the time since resumeTime, the same way onPause does.
            statisticsBean.viewTime = statisticsBean.viewTime + (System.currentTimeMillis() - resumeTime) / 1000
        } else {
            // Showing the fragment again restarts the measurement.
            resumeTime = System.currentTimeMillis()
        }
        // Child pages are told of the change as well, because a hidden parent gives them no
        // callback of their own; a page that the pager has not shown yet has no view to change.
        fragments.forEach { if (it.view != null) it.onHiddenChanged(hidden) }
    }

    fun clearCache() {
        // The check is needed because reading a lateinit property before it is assigned throws.
        if (::cache.isInitialized) {
            cache.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cache is emptied each time the view is torn down.
        clearCache()
    }
}
