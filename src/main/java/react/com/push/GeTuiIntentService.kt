/*
 * Receives GeTui SDK callbacks through GTIntentService and, apart from one acknowledgement, only
 * logs them. Pass-through messages are reported back with sendFeedbackMessage, and their payload
 * is logged as text. Client ID, online state, service pid, and notification arrivals and clicks
 * are only logged, and command results are ignored. The SDK invokes each method, and the class
 * keeps no state between calls.
 */
package react.com.push

import android.content.Context

import com.igexin.sdk.GTIntentService
import com.igexin.sdk.PushManager
import com.igexin.sdk.message.GTCmdMessage
import com.igexin.sdk.message.GTNotificationMessage
import com.igexin.sdk.message.GTTransmitMessage

import com.lanvelor.mobiletour.base.foundation.utils.logutils.AppLogger

class GeTuiIntentService : GTIntentService() {

    override fun onReceiveMessageData(context: Context, msg: GTTransmitMessage) {
        // Reports action code 90001 for this task and message back through PushManager; the
        // Boolean result only feeds the log line below.
        val cPushMessageReceiver = PushManager.getInstance().sendFeedbackMessage(context, msg.getTaskId(), msg.getMessageId(), 90001)
        AppLogger.logInfo("call sendFeedbackMessage = " + if (cPushMessageReceiver) "success" else "failed")
        AppLogger.logInfo("onReceiveMessageData -> appid = " + msg.appid
                + "\ntaskid = " + msg.taskId
                + "\nmessageid = " + msg.messageId
                + "\npkg = " + msg.pkgName
                + "\ncid = " + msg.clientId)

        // The payload may be null, and this check keeps String(data) from being built from a
        // missing array.
        if (msg.payload == null) {
            AppLogger.logInfo("receiver payload = null")
        } else {
            val data = msg.payload
            // String(ByteArray) decodes with the platform default charset, which is UTF-8 on
            // Android.
            AppLogger.logInfo("receiver payload = " + String(data))
        }
    }

    override fun onReceiveClientId(context: Context?, clientId: String) {
        AppLogger.logInfo("onReceiveClientId = $clientId")
    }

    override fun onReceiveOnlineState(context: Context?, online: Boolean) {
        if (online) {
            AppLogger.logInfo("onReceiveOnlineState online")
        } else {
            AppLogger.logInfo("onReceiveOnlineState offline")
        }
    }

    /**
     * Left empty, so command results are accepted and dropped.
     */
    override fun onReceiveCommandResult(context: Context?, cmdMessage: GTCmdMessage?) {
    }

    override fun onNotificationMessageArrived(context: Context, message: GTNotificationMessage) {
        AppLogger.logInfo("onNotificationMessageArrived -> appid = " + message.appid
                + "\ntaskid = " + message.taskId
                + "\nmessageid = " + message.messageId
                + "\npkg = " + message.pkgName
                + "\ncid = " + message.clientId
                + "\ntitle = " + message.title
                + "\ncontent = " + message.content)
    }

    /**
     * A click is only logged; nothing is opened or routed here.
     */
    override fun onNotificationMessageClicked(context: Context, message: GTNotificationMessage) {
        AppLogger.logInfo("onNotificationMessageClicked -> appid = " + message.appid
                + "\ntaskid = " + message.taskId
                + "\nmessageid = " + message.messageId
                + "\npkg = " + message.pkgName
                + "\ncid = " + message.clientId
                + "\ntitle = " + message.title
                + "\ncontent = " + message.content)
    }

    override fun onReceiveServicePid(context: Context?, pid: Int) {
        AppLogger.logInfo("onReceiveServicePid " + pid)
    }
}
