/*
 * Holds the home screen's state as LiveData and data-binding observables, which the binding
 * adapters read: titles, a default search box, a fixed list of ten navigation entries, and fields
 * for the curtain animation and the selection. It is a plain class, not an androidx ViewModel. The
 * activity or context reaches it through bindActivity or bindContext, which forward to a lazily
 * created HomeHelper that receives this instance.
 */
package com.lanvelor.mobiletour.home.ui.homeFirstPage

import android.app.Activity
import android.content.Context
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableFloat
import androidx.databinding.ObservableInt
import androidx.lifecycle.MutableLiveData
import com.lanvelor.mobiletour.base.foundation.bean.HomeBean
import com.lanvelor.mobiletour.base.foundation.bean.HomeImage
import com.lanvelor.mobiletour.base.foundation.bean.HomeLinkInfo
import com.lanvelor.mobiletour.base.foundation.bean.HomeNavigation
import com.lanvelor.mobiletour.base.foundation.bean.HomeSearchLink
import com.lanvelor.mobiletour.base.foundation.bean.MiniProgramLinkInfo
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil

class HomeViewModel {


    /**
     * Built once on first use from the app version code; e.g. version code 12 gives "home12.mp4".
     */
    private val videoName by lazy {
        "home${SystemUtil.getVersionCode()}.mp4"
    }

    val titleLiveData = MutableLiveData<String>()
    val loadingLiveData = MutableLiveData<Boolean>()
    val headerTitle = ObservableField<String>()
    val welcomeText = ObservableField<String>("这里是湖北")
    val slogan = ObservableField<String>("灵秀湖北 楚楚动人")

    /**
     * 搜索框
     */
    val searchBean = ObservableField<HomeBean>(
        HomeBean(
            promptName = "景点/酒店/线路/关键词",
            jumpLink = HomeSearchLink(
                HomeLinkInfo(
                    defineUrl = "https://m.tour-portal.example/hb/search/main/"
                )
            )
        )
    )

    val navigationLiveData: MutableLiveData<List<HomeNavigation>> = MutableLiveData()

    /**
     * 首页导航入口
     */
    val navigationItems = listOf(
        ObservableField<HomeNavigation>(
            HomeNavigation(
                title = "热点资讯",
                defineLinkInfo = HomeLinkInfo(defineUrl = "http://m.tour-portal.example/hb/info/#/index/offic?hideAppHeader=0", checkLogin = false)
            )
        ),
        ObservableField(
            HomeNavigation(
                title = "惠游湖北",
                miniProgramLinkInfo = MiniProgramLinkInfo(
                    "YOUR_MINI_PROGRAM_APP_ID",
                    "pages/index/index"
                )
            )
        ),
        ObservableField(
            HomeNavigation(
                title = "5G直播",
                defineLinkInfo = HomeLinkInfo(defineUrl = "https://m.tour-portal.example/hb/cms/?templateId=vxq7Utr0TUfsGhAKNAc4&hideAppHeader=0", checkLogin = false),
            )
        ),
        ObservableField(
            HomeNavigation(
                title = "精品线路",
                defineLinkInfo = HomeLinkInfo(defineUrl = "https://m.tour-portal.example/hb/cms/?templateId=MHyOAVae67Vlv4Tl6waO&hideAppHeader=0"),
            )
        ),
        ObservableField(
            HomeNavigation(
                title = "城市服务",
                defineLinkInfo = HomeLinkInfo(
                    defineUrl = "https://m.tour-portal.example/hb/lifepay/#/index?hideAppHeader=1",
                    checkLogin = true,
                ),
            )
        ),
        ObservableField(
            HomeNavigation(
                title = "门票",
                defineLinkInfo = HomeLinkInfo(defineUrl = "https://m.tour-portal.example/hb/cms/?templateId=VkdUGHFXiSN2jO1gJHs4&hideAppHeader=0#/", checkLogin = false),
            )
        ),

        ObservableField(
            HomeNavigation(
                title = "酒店",
                defineLinkInfo = HomeLinkInfo(defineUrl = "https://m.tour-portal.example/hb/cms/?templateId=1Uw6xrp9eUdInZ7WyyFf&hideAppHeader=0", checkLogin = false),
            )
        ),

        ObservableField(
            HomeNavigation(
                title = "美食",
                defineLinkInfo = HomeLinkInfo(defineUrl = "https://m.tour-portal.example/hb/info/#/food?hideAppHeader=0", checkLogin = false),
            )
        ),
        ObservableField(
            HomeNavigation(
                title = "特产",
                defineLinkInfo = HomeLinkInfo(defineUrl = "http://m.tour-portal.example/shop/#/", checkLogin = false),
            )
        ),
        ObservableField(
            HomeNavigation(
                title = "更多",
                defineLinkInfo = HomeLinkInfo(
                    defineUrl = "https://m.tour-portal.example/hb/cms/?templateId=4ndeqNK7aoAofDzsrrNI&hideAppHeader=0"
                )
            )
        ),
    )

    val imagesLiveData = MutableLiveData<List<HomeImage>>()

    /**
     * Lazy, so HomeHelper is created on the first bindActivity or bindContext call, after this
     * object has finished constructing.
     */
    private val helper by lazy { HomeHelper(homeViewModel = this@HomeViewModel) }

    fun bindActivity(activity: Activity) {
        helper.bindActivity(activity)
    }

    fun bindContext(context: Context) {
        helper.bindContext(context)
    }

    /**
     * Starts at -1. The private setter stops outside code from replacing the ObservableInt, but
     * its value can still change through set.
     */
    var selectedIndex = ObservableInt(-1)
        private set
    /**
     * expanded starts false; curtainProgress starts at 0 and is written by bindCurtainAnimation as
     * the animation runs.
     */
    val expanded = ObservableBoolean()
    val curtainProgress = ObservableFloat()
}
