package com.welrilor.yhb.wxapi;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** Test helper: an installed WeChat that records the requests the app sends it. */
public final class WxApiRecorder {
    public final List<BaseReq> sent = new ArrayList<>();

    /** Starts WXEntryActivity from the intent WXAction sent, with WeChat "installed". */
    public static WxApiRecorder runEntry(Intent intent) throws Exception {
        ActivityController<WXEntryActivity> c = Robolectric.buildActivity(WXEntryActivity.class, intent).create();
        WxApiRecorder recorder = new WxApiRecorder();
        recorder.installInto(c.get());
        c.start().resume();
        return recorder;
    }

    public void installInto(Activity activity) throws Exception {
        IWXAPI api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "isWXAppInstalled":
                            return true;
                        case "getWXAppSupportAPI":
                            return 0x28000000;
                        case "sendReq":
                            sent.add((BaseReq) args[0]);
                            return true;
                        default:
                            return method.getReturnType() == boolean.class ? false : null;
                    }
                });
        Field field = activity.getClass().getDeclaredField("wxApi");
        field.setAccessible(true);
        field.set(activity, api);
    }
}
