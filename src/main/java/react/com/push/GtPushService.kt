/*
 * Extends the GeTui PushService so that each start command also initialises HeytapPushManager.
 * When push is supported, it registers and then polls for a register ID before requesting
 * notification permission.
 */
package react.com.push

import android.content.Intent
import android.os.Handler
import android.text.TextUtils

import com.heytap.msp.push.HeytapPushManager
import com.igexin.sdk.PushService

class GtPushService: PushService() {

    // 轮询注册ID，拿到后再请求通知权限
    private val registrationPoller = RegistrationPoller()

    companion object {
        // Shared by all instances; onDestroy clears every pending message on it.
        private val handler = Handler()

        private class  RegistrationPoller : java.lang.Runnable {
            override fun run() {
                 if (TextUtils.isEmpty(HeytapPushManager.getRegisterID())) {
                    // Retries every 2 s with no limit until a register ID appears or onDestroy
                    // removes the callbacks.
                    handler.postDelayed(this, 2000L)
                 } else {
                     HeytapPushManager.requestNotificationPermission()
                 }
            }
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        HeytapPushManager.init(applicationContext, false)
        if (HeytapPushManager.isSupportPush()) {
            HeytapPushManager.register(applicationContext, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET")
            handler.postDelayed(registrationPoller, 1000L)
        }

        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacksAndMessages(null)
    }
}
