/*
 * Checks which player screen the yjyShowVideoPlayer bridge command starts and what it passes to
 * that screen.
 */
package react.com.webview.kcweb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.lanvelor.mobiletour.base.foundation.AppHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import react.com.webview.R;
import react.com.webview.hybrid.activity.WebViewActivity;
import tv.danmaku.ijk.media.example.activities.MediaActivity;
import tv.danmaku.ijk.media.example.md360player4android.VideoPlayerActivity;

/** yjyShowVideoPlayer opens the plain player, or the 360° one for a url with vr=1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShowVideoPlayerCommandTest {

    /**
     * Builds a fresh page for each call and sends the command with callback id cb1 and the given
     * url and title, then returns the player intent.
     */
    private Intent play(String url) {
        AppHolder.getInstance().setApplication(RuntimeEnvironment.getApplication());
        Intent page = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", "https://m.example/video");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        BaseWebView webView = activity.findViewById(R.id.webView);
        KcJsCallback bridge = (KcJsCallback) shadowOf(webView).getJavascriptInterface("yjy");
        bridge.callHandler("jsCallNativeHandler", "{\"methodName\":\"yjyShowVideoPlayer\",\"callBackId\":\"cb1\","
                + "\"parameter\":{\"url\":\"" + url + "\",\"title\":\"东湖\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        // The exact reply shows the command answers success with empty data at once, not after the
        // player returns.
        assertEquals("yjyCallback('cb1','{\"code\":1,\"msg\":\"成功\",\"data\":\"\"}')", shadowOf(webView).getLastEvaluatedJavascript());
        // The player is started as a plain start, not for a result, so getNextStartedActivity
        // holds it.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void plainUrlOpensTheVideoPlayer() {
        Intent intent = play("http://video.tour.example/east-lake.mp4");
        // Without vr=1 the url and the title go as the videoPath and videoTitle extras.
        assertEquals(MediaActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://video.tour.example/east-lake.mp4", intent.getStringExtra("videoPath"));
        assertEquals("东湖", intent.getStringExtra("videoTitle"));
    }

    @Test
    public void vrUrlOpensThe360PlayerWithTheUrlAsData() {
        Intent intent = play("http://video.tour.example/east-lake.mp4?vr=1");
        // With vr=1 the whole url, query included, travels as the intent data rather than as an
        // extra.
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://video.tour.example/east-lake.mp4?vr=1", intent.getDataString());
    }
}
