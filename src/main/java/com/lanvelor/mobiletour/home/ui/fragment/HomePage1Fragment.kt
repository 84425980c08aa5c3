/*
 * Builds the first home tab: a slide player, category entries, a paged ad banner and scan and
 * message buttons, all bound to a HomeViewModel created in initViews. The ViewModel's LiveData
 * drives the views: the loading flag swaps the float icon, navigation data fills the ViewModel's
 * navigationItems, and image data rebuilds the banner adapter. visibleLiveData links lifecycle
 * callbacks to the banner, since each write reruns scheduleAutoScroll, which starts or stops a
 * 5-second page chain on a main-thread handler. Lifecycle callbacks also write selectedIndex: 0
 * when shown, 1 when paused or hidden, and 2 on destroy.
 */
package com.lanvelor.mobiletour.home.ui.fragment

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.lanvelor.mobiletour.base.app.BaseMvvmFragment
import com.lanvelor.mobiletour.base.aqr.AQRCaptureActivity
import com.lanvelor.mobiletour.base.foundation.adapterChain.SimpleHolder
import com.lanvelor.mobiletour.base.foundation.bean.HomeImage
import com.lanvelor.mobiletour.base.foundation.bean.HomeLinkInfo
import com.lanvelor.mobiletour.base.foundation.utils.app.EasyPermissionHelper
import com.lanvelor.mobiletour.base.foundation.utils.comm.AvoidOnResult
import com.lanvelor.mobiletour.base.foundation.utils.comm.LiveDataBus
import com.lanvelor.mobiletour.base.foundation.utils.comm.UserSession
import com.lanvelor.mobiletour.base.foundation.utils.logutils.AppLogger
import com.lanvelor.mobiletour.base.umeng.StatisticsReporter
import com.lanvelor.mobiletour.home.R
import com.lanvelor.mobiletour.home.databinding.HomePage1Binding
import com.lanvelor.mobiletour.home.ui.homeFirstPage.HomeViewModel
import com.alsaria.android.imageloader.ImageLoader
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import react.com.login.activity.LoginActivity
import react.com.webview.hybrid.activity.WebViewActivity
import tv.danmaku.ijk.media.example.widget.media.player.BasePlayerView

class HomePage1Fragment : BaseMvvmFragment<com.lanvelor.mobiletour.home.databinding.HomePage1Binding>() {
    /**
     * Main-looper handler that carries the auto-scroll ticks; scheduleAutoScroll clears it with
     * null, which drops every message posted to it, not only the ticks.
     */
    private val mainHandle by lazy { Handler(Looper.getMainLooper()) }
    /**
     * True while the fragment is resumed and not hidden; its observer reacts to every write,
     * including a repeated true.
     */
    private val visibleLiveData = MutableLiveData<Boolean>()

    override fun getLayoutId() = R.layout.home_page1

    override fun initViews() {
        dataBinding.viewModel =
            HomeViewModel(

            )
        dataBinding.foregroundView.visibility = View.GONE
        // autoRegisterLifecycle = false hands resuming to this fragment; the post below calls
        // onResume once, after the view is attached and queued work has run.
        dataBinding.videoPlayer.initSetting(
            intArrayOf(
                R.drawable.home1,
                R.drawable.home2,
                R.drawable.home3,
                R.drawable.home4,
                R.drawable.home5
            ), autoRegisterLifecycle = false
        )
        dataBinding.videoPlayer.post {
            dataBinding.videoPlayer.onResume()
        }
        dataBinding.viewModel!!.loadingLiveData.observe(viewLifecycleOwner) {
            dataBinding.floatImage.setImageResource(if (it) R.drawable.home_msg_ic else R.drawable.mine_msg_ic)
        }
        dataBinding.viewModel!!.navigationLiveData.observe(viewLifecycleOwner) {
            // Every entry view is hidden first; the observed list is then copied into
            // navigationItems slot by slot, so with 3 items slots 0 to 2 get items and every later
            // slot gets null.
            arrayOf(
                dataBinding.categoryEntry1,
                dataBinding.categoryEntry3,
                dataBinding.categoryEntry4,
                dataBinding.categoryEntry5,
                dataBinding.categoryEntry6,
                dataBinding.categoryEntry7,
                dataBinding.categoryEntry8,
                dataBinding.categoryEntry9,
                dataBinding.categoryEntry10,
                dataBinding.categoryEntry2
            ).forEach { entry ->
                entry.visibility = View.GONE
            }
            val navFlowFragments = dataBinding.viewModel!!.navigationItems
            for (i in navFlowFragments.indices) {
                navFlowFragments[i].set(if (it.size > i) it[i] else null)
            }
        }
        dataBinding.viewModel!!.imagesLiveData.observe(viewLifecycleOwner) {
            setupAdPager(it)
        }
        // Both true and false reach scheduleAutoScroll, which reads the current value to decide
        // whether to start or stop.
        visibleLiveData.observe(viewLifecycleOwner) {
            scheduleAutoScroll()
        }
        // The scanner launch, which increments the scan click count first, is handed to
        // EasyPermissionHelper as its listener together with the CAMERA permission check.
        dataBinding.topImage.setOnClickListener {
            val permissionClickLoginListener =
                View.OnClickListener {
                    val statisticsBean = StatisticsReporter.getScanStatistics()
                    statisticsBean.clickTimes++
                    val intent = Intent(getActivity(), AQRCaptureActivity::class.java)
                    startActivity(intent)
                }
            EasyPermissionHelper(requireActivity(), "", permissionClickLoginListener, null)
                .checkPermissions(Manifest.permission.CAMERA)
        }
        // Opens a fixed message page in WebViewActivity through the url extra.
        dataBinding.floatImage.setOnClickListener {
            val intent = Intent(
                activity, WebViewActivity::class.java
            )
            intent.putExtra(
                "url",
                "https://app.example/hb/messageCenter/#/home"
            )
            startActivity(intent)
        }
        // Binds the activity as context once here; bindActivity is called again on each visible
        // resume.
        attachContext()

        // Only a Boolean true sets expanded, and only when it is not already set; any other value
        // is only logged.
        LiveDataBus.instance.getChannel("on_load_home").observe(this, Observer{
            AppLogger.logInfo("start show spring curtain animation $it")
            if(it is Boolean && it) {
                dataBinding.viewModel?.expanded?.let {
                    if(!it.get()) {
                        it.set(true)
                    }
                }
            }
        })
    }

    /**
     * A resume while hidden leaves the banner timer alone and marks index 1; only a visible resume
     * restarts scrolling, rebinds the activity and sets 0.
     */
    override fun onResume() {
        super.onResume()
        if (!isHidden) {
            visibleLiveData.value = true
            attachActivity()
            dataBinding.viewModel?.selectedIndex?.set(0)
        } else {
            dataBinding.viewModel?.selectedIndex?.set(1)
        }
    }

    override fun onPause() {
        super.onPause()
        // The false write makes the observer clear the handler, so the banner stops while paused.
        visibleLiveData.value = false
        dataBinding.viewModel?.selectedIndex?.set(1)
    }

    override fun onDestroy() {
        super.onDestroy()
        dataBinding.viewModel?.selectedIndex?.set(2)
    }

    /**
     * Hiding or showing a fragment does not call onPause or onResume, so this does the same work:
     * index 0 and a restarted scroll when shown, index 1 and a stopped scroll when hidden.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            dataBinding.viewModel?.selectedIndex?.set(1)
        } else {
            dataBinding.viewModel?.selectedIndex?.set(0)
        }
        visibleLiveData.value = !hidden
    }

    private fun attachActivity() {
        dataBinding.viewModel?.bindActivity(requireActivity())
    }

    private fun attachContext() {
        dataBinding.viewModel?.bindContext(requireActivity())
    }

    /**
     * An empty list hides the pager and drops its adapter, so scheduleAutoScroll returns early;
     * otherwise a new adapter is built over this list and the true write restarts the scroll
     * chain.
     */
    private fun setupAdPager(images: List<HomeImage>) {
        if (images.isEmpty()) {
            dataBinding.homeAdPager.visibility = View.GONE
            dataBinding.homeAdPager.adapter = null
            return
        }

        dataBinding.homeAdPager.visibility = View.VISIBLE
        dataBinding.homeAdPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        dataBinding.homeAdPager.adapter = object : RecyclerView.Adapter<SimpleHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SimpleHolder {
                val imageView = ImageView(parent.context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    // FIT_XY stretches each image to fill the whole page, ignoring its aspect
                    // ratio.
                    scaleType = ImageView.ScaleType.FIT_XY
                }
                return SimpleHolder(imageView)
            }

            override fun onBindViewHolder(holder: SimpleHolder, position: Int) {
                val imageView = holder.itemView as ImageView
                // With itemCount equal to images.size, the modulo leaves position unchanged; it
                // only keeps the index in range.
                val info = images[position % images.size]
                ImageLoader.load(info.url, imageView, R.drawable.home_default_ad)
                imageView.setOnClickListener { view ->
                    val typeStatisticsKey = "广告${position}"
                    var statisticsBean =
                        StatisticsReporter.getBannerStatistics().typeStatisticsBeans[typeStatisticsKey]
                    if (statisticsBean == null) {
                        statisticsBean = StatisticsReporter.createBannerStatistics()
                        StatisticsReporter.getBannerStatistics().typeStatisticsBeans.put(
                            typeStatisticsKey,
                            statisticsBean
                        )
                    }
                    statisticsBean.clickTimes++
                    statisticsBean.number = position % images.size
                    // Each click overwrites the date with today's date in yyyy-MM-dd form.
                    statisticsBean.date = SimpleDateFormat(
                        "yyyy-MM-dd",
                        Locale.getDefault()
                    ).format(Date())
                    // Clicks are counted even when the image has no link; only linked images go on
                    // to handleAdClick.
                    val linkInfo = info.defineLinkInfo ?: return@setOnClickListener
                    handleAdClick(linkInfo, view)
                }
            }

            override fun getItemCount(): Int = images.size
        }
        visibleLiveData.value = true
    }

    /**
     * When a link needs login and the user is logged out, LoginActivity starts with request code
     * 10. On return, the same view is clicked again only if the user is now logged in, which
     * counts a second click and then opens the link. Otherwise defineUrl opens in WebViewActivity.
     */
    private fun handleAdClick(linkInfo: HomeLinkInfo, view: View) {
        if (linkInfo.checkLogin && !UserSession.isLoggedIn(activity)) {
            val intent = Intent(activity, LoginActivity::class.java)
            val bundle = Bundle()
            bundle.putString("registryEntry", "游湖北")
            intent.putExtra("bundle", bundle)
            AvoidOnResult(activity).startForResult(intent, 10,
                object : AvoidOnResult.ResultCallback {
                    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
                        // Repeat the click once the user has logged in
                        if (UserSession.isLoggedIn(activity)) {
                            view.callOnClick()
                        }
                    }
                })
        } else {
            val intent = Intent(activity, WebViewActivity::class.java)
            intent.putExtra("url", linkInfo.defineUrl)
            startActivity(intent)
        }
    }

    private fun scheduleAutoScroll() {
        // Returns with no adapter. One page, or a visibility value that is not true, clears the
        // handler and ends the chain.
        val adapter = dataBinding.homeAdPager.adapter ?: return
        val size = adapter.itemCount
        if (size > 1 && visibleLiveData.value == true) {
            // A pending tick is dropped first, so one chain runs however often this is called;
            // the else branch clears every pending callback on this handler. With size 3 the
            // index cycles 0, 1, 2, 0 every 5000 ms.
            mainHandle.removeCallbacksAndMessages(null)
            mainHandle.postDelayed({
                // Size is read once per call, and each tick rereads itemCount when it reschedules,
                // so a rebuilt adapter changes the cycle length.
                dataBinding.homeAdPager.currentItem =
                    (dataBinding.homeAdPager.currentItem + 1) % size
                scheduleAutoScroll()
            }, 5000)
        } else {
            mainHandle.removeCallbacksAndMessages(null)
        }
    }
}
