/*
 * Pulls two server replies into HomeViewModel, whose observers draw the home page. The template
 * reply is nested: data.templateText is itself a JSON string, which is parsed a second time into
 * HomeInfo. A null at any level, or a network failure, falls back to HomeInfo.getDefaultInfos().
 * bindActivity leaves the flag false whenever no customer is logged in or the reply does not
 * clearly say true.
 */
package com.lanvelor.mobiletour.home.ui.homeFirstPage

import android.app.Activity
import android.content.Context
import com.alsaria.android.http.HttpRequestParams
import com.lanvelor.mobiletour.base.foundation.bean.HomeBean
import com.lanvelor.mobiletour.base.foundation.bean.HomeInfo
import com.lanvelor.mobiletour.base.foundation.bean.HomeJsonData
import com.lanvelor.mobiletour.base.foundation.bean.searchLinkInfo
import com.lanvelor.mobiletour.base.foundation.bean.CommonModel
import com.lanvelor.mobiletour.base.foundation.network.GsonUtil
import com.lanvelor.mobiletour.base.foundation.network.HttpCallback
import com.lanvelor.mobiletour.base.foundation.network.HttpFacade
import com.lanvelor.mobiletour.base.foundation.network.Urls
import com.lanvelor.mobiletour.base.foundation.utils.comm.UserSession

/**
 * Fills the home view model from the server: the page template (HOME_INFO) once per context, the
 * unread-letters flag (HOME_RED_DOT) each time the page is shown.
 */
class HomeHelper(private val homeViewModel: HomeViewModel) {

    fun bindContext(context: Context) {
        HttpFacade.getData(context, Urls.UrlEnum.HOME_INFO, HttpRequestParams(), object : HttpCallback() {
            override fun onSuccess(responseStr: String?) {
                val text = GsonUtil.fromJson(responseStr, HomeJsonData::class.java)?.data?.templateText
                // Only null falls back to the defaults, so a template whose components list is
                // present but empty shows no components at all.
                showComponents(text?.let { GsonUtil.fromJson(it, HomeInfo::class.java) }?.components ?: HomeInfo.getDefaultInfos())
            }

            override fun onFailure(statusCode: Int, error: Throwable?) {
                showComponents(HomeInfo.getDefaultInfos())
            }
        })
    }

    fun bindActivity(activity: Activity) {
        val customerId = UserSession.getLoginResultData(activity)?.customerId
        if (customerId == null) {
            homeViewModel.loadingLiveData.value = false
            return
        }
        val params = HttpRequestParams()
        params.put("customerId", customerId)
        HttpFacade.getData(activity, Urls.UrlEnum.HOME_RED_DOT, params, object : HttpCallback() {
            override fun onSuccess(responseStr: String?) {
                // Only a data of exactly true sets the flag; a null reply, null data or any other
                // value gives false.
                homeViewModel.loadingLiveData.value = GsonUtil.fromJson(responseStr, CommonModel::class.java)?.data == true
            }

            override fun onFailure(statusCode: Int, error: Throwable?) {
                homeViewModel.loadingLiveData.value = false
            }
        })
    }

    private fun showComponents(components: List<HomeBean>) {
        for (bean in components) {
            // The first matching branch wins, so each bean feeds at most one field. When several
            // beans match the same branch, the last one's values remain. A SearchCom without
            // promptName falls through to the image and title checks.
            when {
                bean.name == "SearchCom" && bean.promptName != null -> {
                    homeViewModel.searchBean.set(bean)
                    // searchLinkInfo is a top-level value shared outside this class. It is
                    // overwritten even with null, which drops a link left by an earlier template.
                    searchLinkInfo = bean.jumpLink?.defineLinkInfo
                }
                bean.name == "ImageTextNavigation" -> homeViewModel.navigationLiveData.value = bean.navigation
                bean.imgList.isNotEmpty() -> homeViewModel.imagesLiveData.value = bean.imgList
                bean.mainTitle != null -> {
                    homeViewModel.welcomeText.set(bean.mainTitle)
                    homeViewModel.slogan.set(bean.subTitle)
                }
            }
        }
    }
}
