/*
 * Covers WXEntryActivity at both ends of a share started by WXAction. Without WeChat installed,
 * the activity shows a toast and finishes. With WeChat installed, a response coming back from
 * WeChat reaches the ShareListener passed to share. WXAction starts WXEntryActivity with an intent
 * that the tests take from the shadow application before building the activity.
 */
package com.welrilor.yhb.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lanvelor.mobiletour.base.foundation.AppHolder;
import com.lanvelor.mobiletour.base.R;
import com.lanvelor.mobiletour.base.foundation.bean.ShareData;
import com.lanvelor.mobiletour.share.ShareListener;
import com.lanvelor.mobiletour.share.ShareWhich;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WXEntryActivityTest {

    @Test
    public void withoutWeChatTheShareSaysSoAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.getInstance().setApplication(app);
        // No WeChatApp.install in this test, so the shadow package manager has no WeChat when the
        // entry activity runs.
        new WXAction(app).share(ShareWhich.ShareWeixin, new ShareData.ShareDataBuilder()
                .setTitle("湖北游").setProductUrl("https://m.example/p/1").build(), null);
        Intent intent = shadowOf(app).getNextStartedActivity();

        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The toast uses a custom view, so its text is read from the toast_tv view inside it.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_tv);
        assertEquals("您还没有安装微信,暂不支持此功能!", toast.getText().toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weChatsAnswerReachesTheShareListener() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppHolder.getInstance().setApplication(app);
        List<String> heard = new ArrayList<>();
        new WXAction(app).share(ShareWhich.ShareWeixin, new ShareData.ShareDataBuilder()
                .setTitle("湖北游").setProductUrl("https://m.example/p/1").build(), new ShareListener() {
            public void onComplete() {
                heard.add("complete");
            }

            public void onCancel() {
                heard.add("cancel");
            }
        });
        // Install happens after WXAction.share but before WeChatApp.share runs the entry activity,
        // the step where the request is sent.
        WeChatApp.install();
        WeChatApp.share(shadowOf(app).getNextStartedActivity());
        // A second instance, built with an empty intent and only created, stands in for the
        // activity WeChat would open with its answer; onResp is then called on it directly.
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).create().get();

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // A user-cancel code must reach onCancel alone; the single-entry list fails if onComplete
        // is also called.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        activity.onResp(resp);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("cancel"), heard);
        assertTrue(activity.isFinishing());
    }
}
