/*
 * Drives the share and payment commands of the page bridge in WebViewActivity under Robolectric
 * and checks the script each command sends back to the page. Each test sends a command through the
 * yjy interface with call. When the command opens a payment screen for a result, runForResult
 * builds that screen from the intent that started it, handBack delivers its finished result to the
 * starter, and reply then reads the answer. The main looper is idled after every step, because
 * replies and screen starts are posted rather than run inline. PayTask and UPPayAssistEx answers
 * are set statically, so the one test that changes them puts the cancel answers back at the end.
 */
package react.com.webview.kcweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;

import cmbapi.CMBWebview;

import com.alipay.sdk.app.PayTask;
import com.lanvelor.mobiletour.base.foundation.AppHolder;
import com.lanvelor.mobiletour.home.pay.R;
import com.lanvelor.mobiletour.pay.cmb.CmbWebPayActivity;
import com.lanvelor.mobiletour.pay.union.UnionPayActivity;
import com.lanvelor.mobiletour.share.ShareDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.unionpay.UPPayAssistEx;
import com.welrilor.yhb.wxapi.WXPayEntryActivity;
import com.welrilor.yhb.wxapi.WeChatApp;

import react.com.webview.hybrid.activity.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SharePayCommandsTest {
    /**
     * Rebuilt by setUp for each test; every reply and every started screen is read from this
     * activity.
     */
    private WebViewActivity host;
    /**
     * The page view whose yjy interface receives commands and whose last evaluated script is the
     * reply.
     */
    private WebView webView;

    @Before
    public void setUp() {
        // Set before the activity is built, so anything the activity reads from AppHolder during
        // setup is the test application.
        AppHolder.getInstance().setApplication(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", "https://m.example/order");
        // setup() runs create, start and resume, so the page and its bridge exist before the test
        // begins.
        host = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        webView = host.findViewById(react.com.webview.R.id.webView);
    }

    /**
     * parameter is pasted in as raw JSON, so callers pass an object literal rather than a quoted
     * string; every call here uses callback id cb7.
     */
    private void call(String method, String parameter) {
        ((KcJsCallback) shadowOf(webView).getJavascriptInterface("yjy")).callHandler("jsCallNativeHandler",
                "{\"methodName\":\"" + method + "\",\"callBackId\":\"cb7\",\"parameter\":" + parameter + "}");
        // Command work is posted to the main looper; idling runs it before the test looks at the
        // reply or at started screens.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The script the page got back, or "" if it got none yet. */
    private String reply() {
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        return js == null ? "" : js;
    }

    /** Runs the screen that the activity started for a result. */
    private <T extends Activity> T runForResult(Activity from, Class<T> screen) {
        // Takes the next for-result start recorded on from; each call consumes one, so calls must
        // follow the order in which the screens were started.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // The screen is built from the very intent that started it, so it sees the extras the
        // command put there.
        T activity = Robolectric.buildActivity(screen, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Hands the finished screen's result back to the activity that started it. */
    private void handBack(Activity from, Activity screen) {
        // Lets the screen's finish run first; the assertion then fails at once if the screen never
        // finished.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
        // Delivers the screen's result code and data to from, as the system would when the screen
        // closes.
        shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        // Runs the reply that the starter's result handling posts for the page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showShareViewWithAShareTypeSharesStraightToAFriend() throws Exception {
        // With a shareType the command skips the dialog and starts sharing at once.
        call("yjyShowShareView", "{\"shareType\":\"wechatSession\",\"title\":\"湖北游\",\"url\":\"https://m.example/a\"}");

        WeChatApp.install();
        // WeChatApp.share reads the started intent and yields the request that was sent, which
        // must target the session scene with the page url.
        SendMessageToWX.Req req = WeChatApp.share(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("https://m.example/a", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    @Test
    public void showShareViewWithoutAShareTypeOpensTheShareDialog() {
        call("yjyShowShareView", "{\"title\":\"湖北游\",\"url\":\"https://m.example/a\"}");

        // Without a shareType the command shows ShareDialog instead of sharing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ShareDialog);
        assertTrue(dialog.isShowing());
    }

    @Test
    public void shareOnNavBarPutsUpAButtonThatOpensTheShareDialog() {
        call("yjyShowShareOnNavBar", "{\"title\":\"湖北游\",\"url\":\"https://m.example/a\"}");
        // The command shows the bar's right button; clicking it must open the same dialog.
        View button = host.findViewById(com.lanvelor.mobiletour.base.R.id.bar_right);
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();

        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
    }

    @Test
    public void openMiniProgramLaunchesIt() throws Exception {
        // miniprogramType is sent as a number and comes back in the launch request as the string
        // "2".
        call("yjyOpenMiniProgram", "{\"userName\":\"gh_mini\",\"path\":\"pages/a\",\"miniprogramType\":2}");

        WeChatApp.install();
        // Index 0 of asked is not checked; indexes 1 to 3 hold the user name, the path and the
        // type.
        String[] asked = WeChatApp.launchMiniProgram(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        assertEquals("gh_mini", asked[1]);
        assertEquals("pages/a", asked[2]);
        assertEquals("2", asked[3]);
    }

    @Test
    public void weChatPayWithoutWeChatAnswersNotInstalled() {
        call("yjyWXPay", "{\"partnerId\":\"p1\",\"prepayId\":\"wx1\",\"packageValue\":\"Sign=WXPay\","
                + "\"nonceStr\":\"n\",\"timeStamp\":\"1\",\"sign\":\"s\"}");
        // The pay screen shows an alert here; pressing its positive button finishes the screen,
        // and its result reaches the page as code -2.
        WXPayEntryActivity pay = runForResult(host, WXPayEntryActivity.class);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        handBack(host, pay);

        assertTrue(reply(), reply().contains("\"code\":-2,\"msg\":\"微信未安装\""));
    }

    /** Alipay answers on its own thread: waits for the page's reply. */
    private void aliPay() throws InterruptedException {
        call("yjyAliPay", "{\"orderString\":\"app_id=1&biz_content=x\"}");
        // Up to 300 passes of 10 ms, about 3 seconds, each idling the main looper so the reply
        // posted from the payment thread can run. On timeout the loop ends quietly, and the
        // caller's assertion prints whatever reply there was.
        for (int i = 0; i < 300 && !reply().startsWith("yjyCallback"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aliPayAnswersUnpaid() throws Exception {
        aliPay();

        // With the default answer PayTask reports a cancel, which the page gets as code 2.
        assertTrue(reply(), reply().contains("\"code\":2,\"msg\":\"用户中途取消\""));
    }

    @Test
    public void unionPayAnswersCancel() {
        call("yjyUnionPay", "{\"tn\":\"201912345\",\"model\":\"01\"}");
        UnionPayActivity union = runForResult(host, UnionPayActivity.class);
        // UnionPayActivity in turn starts the pay control screen for a result. Results go back in
        // reverse order, control to union first and then union to host, because union finishes
        // only after hearing from control.
        UPPayAssistEx.PayScreen control = runForResult(union, UPPayAssistEx.PayScreen.class);
        handBack(union, control);
        handBack(host, union);

        // cancel is the default answer of UPPayAssistEx and reaches the page inside data.
        assertTrue(reply(), reply().contains("\"code\":1,\"msg\":null,\"data\":{\"code\":\"cancel\"}"));
    }

    @Test
    public void unionPayWithoutAnOrderNumberAnswersFail() {
        call("yjyUnionUniversalPay", "{\"tn\":\"\",\"model\":\"01\"}");
        // An empty tn makes UnionPayActivity finish without starting the control screen, so there
        // is only one hand-back.
        UnionPayActivity union = runForResult(host, UnionPayActivity.class);
        handBack(host, union);

        assertTrue(reply(), reply().contains("\"data\":{\"code\":\"fail\"}"));
    }

    @Test
    public void bankPayLeftWithoutPayingAnswersUserCancelled() {
        call("yjyZSBankAppPay", "{\"requestData\":\"d\",\"appid\":\"a\",\"CMBJumpUrl\":\"cmb://x\","
                + "\"h5Url\":\"https://pay.cmb.example/h5\",\"method\":\"pay\"}");
        CmbWebPayActivity cmb = runForResult(host, CmbWebPayActivity.class);
        // The bank screen must load the h5Url from the parameter in its own web view.
        assertEquals("https://pay.cmb.example/h5", shadowOf((WebView) cmb.findViewById(R.id.webview)).getLastLoadedUrl());
        // Pressing back before paying finishes the screen with the cancel answer, respCode 8.
        cmb.findViewById(R.id.back_view).performClick();
        handBack(host, cmb);

        assertTrue(reply(), reply().contains("\"code\":1,\"msg\":\"成功\",\"data\":{\"respCode\":8,\"respMessage\":\"用户取消\"}"));
    }

    @Test
    public void paidPaymentsAnswerThePageSuccess() throws Exception {
        try {
            // 9000 makes PayTask report a paid order for the Alipay leg.
            PayTask.answer("9000", "");
            aliPay();
            assertTrue(reply(), reply().contains("\"code\":1,\"msg\":\"支付成功\""));

            // The union leg then gets success from the control screen.
            UPPayAssistEx.answer("success");
            call("yjyUnionPay", "{\"tn\":\"201912345\",\"model\":\"01\"}");
            UnionPayActivity union = runForResult(host, UnionPayActivity.class);
            handBack(union, runForResult(union, UPPayAssistEx.PayScreen.class));
            handBack(host, union);
            assertTrue(reply(), reply().contains("\"data\":{\"code\":\"success\"}"));

            call("yjyZSBankAppPay", "{\"requestData\":\"d\",\"appid\":\"a\",\"CMBJumpUrl\":\"cmb://x\","
                    + "\"h5Url\":\"https://pay.cmb.example/h5\",\"method\":\"pay\"}");
            CmbWebPayActivity cmb = runForResult(host, CmbWebPayActivity.class);
            ((CMBWebview) cmb.findViewById(R.id.webview)).answer(0, "支付成功");
            handBack(host, cmb);
            assertTrue(reply(), reply().contains("\"data\":{\"respCode\":0,\"respMessage\":\"支付成功\"}"));
        } finally {
            // Puts back the answers the other tests expect, even when an assertion above fails.
            PayTask.answer("6001", "用户中途取消");
            UPPayAssistEx.answer("cancel");
        }
    }
}
