/*
 * HomeInfo holds the home page as an optional page setting plus an ordered list of HomeBean
 * components, and HomeInfoAdapter reads it. getDefaultInfos builds a built-in list as a fallback,
 * and each call returns a fresh one. In it a search component comes first, then an image-text
 * navigation component holding ten fixed entries.
 */
package com.lanvelor.mobiletour.base.foundation.bean

import androidx.annotation.Keep
import com.google.gson.annotations.JsonAdapter

@Keep
@JsonAdapter(HomeInfoAdapter::class)
data class HomeInfo(var pageSetting: HomeBean? = null, var components: MutableList<HomeBean>? = null) {

    companion object {

        /**
         * The list is new on every call, so callers may change it without touching later results;
         * it always holds exactly two components.
         */
        fun getDefaultInfos() : MutableList<HomeBean> {
            val infos = mutableListOf<HomeBean>()

            // Only the type name and prompt are passed by name, so every other HomeBean
            // constructor parameter keeps its default.
            infos.add(HomeBean("SearchCom", promptName = "景点/酒店/线路/关键词"))

            // A capacity of 10 matches the loop below, which adds one entry for each position from
            // 0 through 9.
            val navigations = ArrayList<HomeNavigation>(10)

            for (position in 0 until 10) {

                navigations.add(
                        when(position) {
                            0 -> HomeNavigation("热点资讯", "http://pic.cdn.example/uploads/pc/place2/jtour/2020-11-11/jtour_op_sys_1605059918355.png", defineLinkInfo = HomeLinkInfo("http://h5.portal.example/hb/info/#/index/offic?hideAppHeader=0", false))
                            // Position 1 carries a MiniProgramLinkInfo built from an id and a page
                            // path, and its defineLinkInfo keeps its default.
                            1 -> HomeNavigation("惠游湖北", "http://pic.cdn.example/uploads/pc/place2/jtour/2020-11-11/jtour_op_sys_1605059889181.png", miniProgramLinkInfo = MiniProgramLinkInfo("YOUR_MINI_PROGRAM_APP_ID", "pages/index/index"))
                            2 -> HomeNavigation("5G直播", "http://pic.cdn.example/uploads/pc/place2/jtour/2020-11-11/jtour_op_sys_1605059874539.png", defineLinkInfo = HomeLinkInfo("https://h5.portal.example/hb/cms/?templateId=vxq7Utr0TUfsGhAKNAc4&hideAppHeader=0", false))
                            // Position 3 and the final else branch (position 9) pass no link info
                            // at all.
                            3 -> HomeNavigation("精品线路", "http://pic.cdn.example/uploads/pc/place2/jtour/2020-11-11/jtour_op_sys_1605059894965.png")
                            // Only this entry passes true as the second HomeLinkInfo argument,
                            // which fills checkLogin; every other web entry passes false.
                            4 -> HomeNavigation("城市服务", "http://pic.cdn.example/uploads/pc/place2/jtour/2020-11-11/jtour_op_sys_1605059877995.png", defineLinkInfo = HomeLinkInfo("https://h5.portal.example/hb/lifepay/#/index?hideAppHeader=1", true))
                            5 -> HomeNavigation("门票", "http://pic.cdn.example/uploads/pc/place2/jtour/2020-11-11/jtour_op_sys_1605059910809.png", defineLinkInfo = HomeLinkInfo("https://h5.portal.example/hb/cms/?templateId=VkdUGHFXiSN2jO1gJHs4&hideAppHeader=0#/", false))
                            6 -> HomeNavigation("酒店", "http://pic.cdn.example/uploads/pc/place2/jtour/2020-11-11/jtour_op_sys_1605059902015.png", defineLinkInfo = HomeLinkInfo("https://h5.portal.example/hb/cms/?templateId=1Uw6xrp9eUdInZ7WyyFf&hideAppHeader=0", false))
                            7 -> HomeNavigation("美食", "http://pic.cdn.example/uploads/pc/place2/jtour/2020-11-11/jtour_op_sys_1605059906484.png", defineLinkInfo = HomeLinkInfo("https://h5.portal.example/hb/info/#/food?hideAppHeader=0", false))
                            8 -> HomeNavigation("特产", "http://pic.cdn.example/uploads/pc/place2/jtour/2020-11-11/jtour_op_sys_1605059932044.png", defineLinkInfo = HomeLinkInfo("http://h5.portal.example/shop/#/", false))
                            else ->  HomeNavigation("更多", "http://pic.cdn.example/uploads/pc/place2/jtour/2020-11-11/jtour_op_sys_1605059883682.png")
                        }
                )
            }

            // The navigation list goes into the second component by name, which keeps the search
            // component at index 0.
            infos.add(HomeBean("ImageTextNavigation", navigation = navigations))

            return infos
        }
    }
}
