/*
 * Declares H5 page hooks for initialisation, incoming WebH5JsModel messages and teardown.
 */
package react.com.webview.kcweb

import com.lanvelor.mobiletour.base.foundation.bean.WebH5JsModel

/**
 * @desc H5事件交互接口
 */

interface WebH5Listener {
    fun onInit()
    fun onJsMessage(jsData: WebH5JsModel) //处理js发来的消息
    fun onDestroy2()
}
