/*
 * Builds a ShareData from the given title, text, links, image and mini-program fields and passes
 * it to WXAction. The target depends on isWeixin: true picks ShareWhich.ShareWeixin and false
 * picks ShareWhich.ShareWeixinTimeLine.
 */
package com.lanvelor.mobiletour

import android.content.Context
import com.welrilor.yhb.wxapi.WXAction
import com.lanvelor.mobiletour.base.foundation.bean.ShareData
import com.lanvelor.mobiletour.share.ShareWhich

object WeixinShareHelper {
    fun shareWeixin(
        context: Context, isWeixin: Boolean, title: String?, content: String?, productUrl: String?,
        imageUrl: String?, miniProjectName: String?, miniProjectPath: String?
    ) {
        // Each argument is passed on as given, nulls included, and the WX share flag is set for
        // both targets.
        val shareData = ShareData.ShareDataBuilder()
            .setTitle(title)
            .setContent(content)
            .setProductUrl(productUrl)
            .setImageUrl(imageUrl)
            .setMiniProjectName(miniProjectName)
            .setMiniProjectPath(miniProjectPath)
            .setIsWXShare(true)
            .build()
        // 微信分享
        WXAction(context).share(
                if (isWeixin) ShareWhich.ShareWeixin else ShareWhich.ShareWeixinTimeLine, shareData, null
        )
    }
}
