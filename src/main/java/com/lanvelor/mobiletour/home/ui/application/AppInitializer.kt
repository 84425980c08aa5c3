/*
 * Starts the app's third-party components from the Application in two stages. The application
 * holder, log switch, debug StrictMode, MMKV and crash reporting with patch support run
 * synchronously on the calling thread. The map, analytics and push SDKs are queued as idle
 * handlers on the current thread's looper, so they start only when that queue first runs out of
 * messages, in the order they were added. The channel from ChannelReaderUtil is shared by crash
 * reporting, analytics and a stored preference.
 */
package com.lanvelor.mobiletour.home.ui.application

import android.app.Application
import android.content.Context
import android.os.Looper
import android.os.Process
import android.os.StrictMode
import android.text.TextUtils
import android.widget.Toast
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.igexin.sdk.IUserLoggerInterface
import com.igexin.sdk.PushManager
import com.lanvelor.mobiletour.base.foundation.AppHolder
import com.lanvelor.mobiletour.base.foundation.utils.comm.PreferenceStore
import com.lanvelor.mobiletour.base.foundation.utils.comm.SystemUtil
import com.lanvelor.mobiletour.base.foundation.utils.logutils.AppLogger
import com.leon.channel.helper.ChannelReaderUtil
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.beta.interfaces.BetaPatchListener
import com.tencent.bugly.crashreport.CrashReport
import com.tencent.mmkv.MMKV
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import java.util.Locale

/**
 * 第三方组件初始化
 */
internal object AppInitializer {

    fun initialize(application: Application) {
        // region 日志初始化
        AppHolder.getInstance().setApplication(application)
        // The application is registered with AppHolder first, and debug logging follows whether
        // the build is debuggable.
        AppLogger.setEnabled(SystemUtil.isDebuggable())
        // endregion

        // debug 打开一些检测
        enableStrictMode()

        // region MMKV初始化
        MMKV.initialize(application)
        // endregion

        val appChannel = ChannelReaderUtil.getChannel(application)

        // region Bugly异常捕获初始化
        initCrashReporting(application, appChannel)
        // endregion

        // 百度地图
        Looper.myQueue().addIdleHandler {
            initBaiduMap(application)
            // Returning false removes the idle handler after one run; true would repeat it on
            // every idle.
            false
        }

        // 友盟
        Looper.myQueue().addIdleHandler {
            PreferenceStore.putString(application, "appChannel", appChannel)

            // An empty channel is reported to analytics as "Other".
            if (!TextUtils.isEmpty(appChannel)) {
                UMConfigure.init(application, "YOUR_UMENG_APP_KEY", appChannel, UMConfigure.DEVICE_TYPE_PHONE, "")
            } else {
                UMConfigure.init(application, "YOUR_UMENG_APP_KEY", "Other", UMConfigure.DEVICE_TYPE_PHONE, "")
            }

            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
            UMConfigure.setLogEnabled(SystemUtil.isDebuggable())
            UMConfigure.setProcessEvent(true)

            false
        }

        // 个推
        Looper.myQueue().addIdleHandler {
            PushManager.getInstance().initialize(application)
            // Push SDK logs go to AppLogger only in debuggable builds.
            if (SystemUtil.isDebuggable()) {
                PushManager.getInstance().setDebugLogger(application, PushLogger)
            }
            false
        }
    }

    private fun enableStrictMode() {
        // penaltyLog only logs violations, so debug builds keep running when disk, network or leak
        // rules are broken.
        if (SystemUtil.isDebuggable()) {
            StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder()
                    .detectDiskReads()
                    .detectDiskWrites()
                    .detectNetwork()
                    .penaltyLog()
                    .build())
            StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder()
                    .detectLeakedClosableObjects()
                    .detectActivityLeaks()
                    .detectLeakedRegistrationObjects()
                    .penaltyLog()
                    .build())
        }
    }

    /**
     * 配置Bugly并在其中初始化补丁逻辑
     */
    private fun initCrashReporting(application: Application, appChannel: String) {
        val strategy = CrashReport.UserStrategy(application)
        strategy.setAppChannel(appChannel)
        //判断是否是主进程
        val packageName = application.packageName
        val processName = SystemUtil.readProcessName(Process.myPid())
        // Crash uploads come only from the main process, or when the process name cannot be read;
        // a process named with a ":push" suffix does not match the package name, so it does not
        // upload.
        strategy.isUploadProcess = processName == null || processName == packageName
        CrashReport.initCrashReport(application, "YOUR_BUGLY_APP_ID", SystemUtil.isDebuggable(), strategy)

        Bugly.init(application, "YOUR_BUGLY_APP_ID", SystemUtil.isDebuggable())
        // 配置开发版的补丁修复功能
        initPatchForDevelopment(application, appChannel)
    }

    private fun initPatchForDevelopment(application: Application, appChannel: String) {
        // Only the "Development" channel gets the patch toasts and is flagged as a development
        // device; other channels skip this block.
        if ("Development" == appChannel) {
            // 这里实现SDK更新监听
            val applicationContext: Context = application.applicationContext
            Beta.betaPatchListener = object : BetaPatchListener {
                override fun onPatchReceived(patchFile: String) {
                    Toast.makeText(applicationContext, "补丁下载地址$patchFile", Toast.LENGTH_SHORT).show()
                }

                override fun onDownloadReceived(savedLength: Long, totalLength: Long) {
                    Toast.makeText(applicationContext,
                            String.format(Locale.getDefault(), "%s %d%%",
                                    Beta.strNotificationDownloading,
                                    (if (totalLength != 0L) savedLength * 100 / totalLength else 0L).toInt()),
                            Toast.LENGTH_SHORT).show()
                }

                override fun onDownloadSuccess(msg: String) {
                    Toast.makeText(applicationContext, "补丁下载成功", Toast.LENGTH_SHORT).show()
                }

                override fun onDownloadFailure(msg: String) {
                    Toast.makeText(applicationContext, "补丁下载失败", Toast.LENGTH_SHORT).show()
                }

                override fun onApplySuccess(msg: String) {
                    Toast.makeText(applicationContext, "补丁应用成功", Toast.LENGTH_SHORT).show()
                }

                override fun onApplyFailure(msg: String) {
                    Toast.makeText(applicationContext, "补丁应用失败", Toast.LENGTH_SHORT).show()
                }

                override fun onPatchRollback() {}
            }
            Bugly.setIsDevelopmentDevice(applicationContext, true)
        }
    }

    /**
     * This runs from an idle handler, so the map SDK is ready only after the looper first goes
     * idle; coordinates use BD09LL.
     */
    private fun initBaiduMap(application: Application) {
        // 百度地图SDK
        SDKInitializer.initialize(application)
        // 设置使用BD09LL坐标类型
        SDKInitializer.setCoordType(CoordType.BD09LL)
    }
    /**
     * Forwards each push SDK log line to AppLogger at info level.
     */
    private object PushLogger: IUserLoggerInterface{
        override fun log(s: String?) {
            AppLogger.logInfo(s)
        }
    }
}
