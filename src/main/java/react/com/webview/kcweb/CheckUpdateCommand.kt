/*
 * Answers the page's update-check call by posting the app version, tenant id and a build value to
 * the version-check endpoint. It then reports an updateState back through returnResult. The page's
 * parameter.update flag decides the extra work: when it is 1, the command shows a toast or stores
 * the response and starts the APPVersionDownLoad check. Otherwise it only reports. Every path ends
 * in returnAppVersion.
 */
package react.com.webview.kcweb

import android.content.Context
import android.util.ArrayMap
import android.webkit.WebView
import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity
import com.lanvelor.mobiletour.base.foundation.bean.AppVersionModel
import com.lanvelor.mobiletour.base.foundation.bean.CLIENT_OFFLINE_CACHE_KEY
import com.lanvelor.mobiletour.base.foundation.bean.WebH5JsModel
import com.lanvelor.mobiletour.base.foundation.network.GsonUtil
import com.lanvelor.mobiletour.base.foundation.network.HttpCallback
import com.lanvelor.mobiletour.base.foundation.network.HttpFacade
import com.lanvelor.mobiletour.base.foundation.network.Urls
import com.lanvelor.mobiletour.base.foundation.utils.app.APPVersionDownLoad
import com.lanvelor.mobiletour.base.foundation.utils.comm.AppVersion
import com.lanvelor.mobiletour.base.foundation.utils.comm.PreferenceStore
import com.lanvelor.mobiletour.base.foundation.utils.logutils.ToastUtils
import com.alsaria.android.http.HttpRequestParams
import react.com.webview.R

/**
 * 版本更新
 */
@Keep
class CheckUpdateCommand : BaseInterfaceCommand() {
    override fun execute(
        h5JsModel: WebH5JsModel,
        activity: FragmentActivity,
        webView: WebView,
        webTitleCallback: WebH5Listener
    ) {
        val requestParams = HttpRequestParams().apply {
            put("appType", "Android")
            put("appVersion", AppVersion.getVersionName(activity, true))
            put("midMerchantId", activity.resources.getString(R.string.commercialTenantId))
            put("buildTime", 1612767012017L)
        }
        val context: Context = activity
        HttpFacade.postData(context, Urls.UrlEnum.CHECK_APP_VERSION, requestParams,object : HttpCallback(){
            override fun onSuccess(response: String) {
                val appVersionModel =  GsonUtil.fromJson(response,AppVersionModel::class.java)
                // A null parse or any code other than 200 is handled like a network failure: -1
                // with no data.
                if(appVersionModel!=null && appVersionModel!!.code==200){
                    // If isVersionIgnored is false, updateState is 0. If it is true, updateState
                    // is 2 when update is 1, after storing the response and calling
                    // checkUpdate(true); otherwise it is 1.
                    if(!APPVersionDownLoad.isVersionIgnored(appVersionModel.data)){
                        if (h5JsModel.parameter.update == 1) {
                            ToastUtils.showSuccessToast(activity, "已是最新版本")
                        }
                        returnAppVersion(h5JsModel.callBackId, true, appVersionModel, 0,webView)
                    }else {
                        if (h5JsModel.parameter.update == 1) {
                            // The raw response string is saved under the UPDATE_VERSION key before
                            // checkUpdate(true) runs.
                            PreferenceStore.putString(context, CLIENT_OFFLINE_CACHE_KEY.UPDATE_VERSION.name,response)
                            APPVersionDownLoad(context).checkUpdate(true)
                            returnAppVersion(h5JsModel.callBackId, true, appVersionModel, 2,webView)
                        }else {
                            returnAppVersion(h5JsModel.callBackId, true, appVersionModel, 1,webView)
                        }
                    }
                }else{
                    // update is passed as updateState, but returnAppVersion ignores it when bNet
                    // is false.
                    returnAppVersion(h5JsModel.callBackId, false,null, h5JsModel.parameter.update,webView)
                }

            }

            override fun onFailure(httpState: Int, error: Throwable) {
                if (h5JsModel.parameter.update == 1) {
                    // On network failure, only a call with update 1 runs checkUpdate(false). Every
                    // failure still answers the page with -1.
                    APPVersionDownLoad(context).checkUpdate(false)
                }
                returnAppVersion(h5JsModel.callBackId, false,null, h5JsModel.parameter.update,webView)
            }
        })
    }

    override fun name(): String {
        return "yjyCheckUpdate"
    }

    /**
     * bNet true requires a non-null appVersionModel, because its data is read with !!. updateState
     * is sent as a string, for example "2".
     */
    private fun returnAppVersion(
        callbackid: String,
        bNet: Boolean,
        appVersionModel: AppVersionModel?,
        updateState: Int,
        webView: WebView
    ) {
        if (bNet) {
            val dataMap: ArrayMap<String, Any?> =
                ArrayMap<String, Any?>()
            dataMap["appVersion"] = appVersionModel!!.data.appVersion
            dataMap["updateState"] = updateState.toString()
            returnResult(webView, callbackid, dataMap, 1, "正常")
        } else {
            returnResult(webView, callbackid, null, -1, "失败")
        }
    }

}
