package com.lanvelor.mobiletour.home.ui.activity

import android.Manifest
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.lanvelor.mobiletour.base.foundation.AppHolder
import com.lanvelor.mobiletour.base.foundation.utils.app.EasyPermissionHelper
import com.lanvelor.mobiletour.base.foundation.utils.comm.LiveDataBus

import react.com.push.PushTokenHelper

/**
 * 启动控制器负责申请权限后继续启动流程。
 */
class StartupController {
    private var started = false

    /**
     * Both the "start" bus value true and the permission helper's click callback can lead to
     * launchHome (a partial grant gives both); only the first call goes on.
     */
    fun checkAndStart(activity: AppCompatActivity, doNext: () -> Unit) {
        LiveDataBus.with("start").observe(activity, Observer { value ->
            if (value is Boolean && value) {
                launchHome(activity, doNext)
            }
        })
        EasyPermissionHelper(activity, "请允许获取存储空间、定位和设备信息权限", View.OnClickListener { launchHome(activity, doNext) }, "start")
                .checkPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE)
    }

    private fun launchHome(activity: AppCompatActivity, doNext: () -> Unit) {
        val appHolder = AppHolder.instance()
        // Continues only once, and only while the stack holds a single activity, which keeps a
        // repeat call from registering the push token again and starting a second home.
        if (started || appHolder.activityStack.size > 1) {
            // 已有其他页面，不再继续启动
            return
        }
        started = true
        PushTokenHelper.registerPushToken(activity.applicationContext)
        doNext()
    }
}
