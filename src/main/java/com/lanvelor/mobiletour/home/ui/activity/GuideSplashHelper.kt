/*
 * Shows a swipeable guide the first time each app version runs, then hands control to the caller's
 * doNext continuation. showGuideIfNeeded compares the version name stored in preferences with the
 * current one. On a mismatch it inflates a ViewStub, styles and positions the page indicator,
 * builds the fragment pages and feeds ViewPager events into the indicator. doNext runs directly
 * when the guide is skipped; otherwise it is wrapped in a closure for the second page that hides
 * the guide first.
 */
package com.lanvelor.mobiletour.home.ui.activity

import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.lanvelor.mobiletour.base.foundation.utils.comm.AppVersion
import com.lanvelor.mobiletour.base.foundation.utils.comm.DrawableUtils
import com.lanvelor.mobiletour.base.foundation.utils.comm.PreferenceStore
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil
import com.lanvelor.mobiletour.base.foundation.widget.banner.SplashIndicator
import com.lanvelor.mobiletour.home.R
import com.lanvelor.mobiletour.home.ui.adapter.SplashPagerAdapter

internal class GuideSplashHelper {

    /**
     * Preference key holding the version name for which the guide was last shown.
     */
    private val versionKey = "AppVersion"

    // 引导页开关
    private var guideEnabled = false

    /**
     * 显示引导操作界面
     *
     * @param activity 承载引导页的AppCompatActivity
     */
    fun showGuideIfNeeded(activity: AppCompatActivity,
                          rootLayout: View,
                          doNext: () -> Unit) {

        if (!guideEnabled) {
            doNext()
            return
        }
        val cacheVersion = PreferenceStore.getString(activity, versionKey)
        val appVersion = AppVersion.getVersionName(activity, false)
        // Example: stored "1.2.0" and current "1.3.0" differ, so the guide shows; a missing entry
        // is treated the same way.
        if (TextUtils.isEmpty(cacheVersion) || cacheVersion != appVersion) {
            // 显示引导页
            val stubGuideLayout = rootLayout.findViewById<ViewStub>(R.id.guide_layout)
            val guideLayout = stubGuideLayout.inflate()
            // 显示控制引导页
            val pageIndicator = guideLayout.findViewById<SplashIndicator>(R.id.guide_page_indicator)
            // 引导页控制View
            val guideViewPager = guideLayout.findViewById<ViewPager>(R.id.guide_page_vp_content)

            // The version is saved before the user pages through, so leaving this launch early
            // still skips the guide next time.
            PreferenceStore.setString(activity, versionKey, appVersion)

            pageIndicator.setUnselectedColor(DrawableUtils.getColor(activity, R.color.color_eeeef5))
            pageIndicator.setDotWidth(6F)
            pageIndicator.setGapWidth(12F)

            val splashGuideIndicatorParams = pageIndicator.layoutParams as FrameLayout.LayoutParams
            // The cast requires the indicator's parent to be a FrameLayout; the margin is 7% of
            // screen height, e.g. 2000 px gives 140.
            splashGuideIndicatorParams.bottomMargin = (SystemUtil.getActivityScreenHeight(activity) * 0.07).toInt()
            pageIndicator.requestLayout()

            // 加载view
            val mSplashPageFragmentList = createGuidePages {
                guideLayout.visibility = View.GONE
                doNext()
            }
            val mSplashPagerAdapter = SplashPagerAdapter(activity.supportFragmentManager, mSplashPageFragmentList)

            guideViewPager.adapter = (mSplashPagerAdapter)
            guideViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    pageIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }

                override fun onPageSelected(position: Int) {
                    pageIndicator.setCurrentPosition(position)
                    // The indicator is hidden on the last page: with two pages, position 0 shows
                    // it and position 1 hides it.
                    pageIndicator.visibility = if (position < mSplashPagerAdapter.count - 1) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                    pageIndicator.onPageSelected(state)
                }
            })
            guideViewPager.currentItem = 0

            // 投递一个空任务到消息队列
            guideViewPager.post(EmptyRunnable)

            // 传入指示器当前显示的item以及item的总数
            pageIndicator.setPositionAndCount(guideViewPager.currentItem, guideViewPager.adapter!!.count)
        } else {
            // 进入正常流程
            doNext()
        }
    }

    /**
     * 引导页fragment
     *
     * @return 引导页的fragment集合
     */
    private fun createGuidePages(doNext: () -> Unit): MutableList<Fragment> {
        // Only the second page receives the continuation, so it is the one that can leave the
        // guide.
        return ArrayList <Fragment>().apply {
            add(First())
            add(Second(doNext))
        }
    }

    private object EmptyRunnable : Runnable {
        override fun run() {
        }
    }
}
