/*
 * Exercises ShareDialog and the PosterShareDialog it opens, with a plain Application and native
 * graphics so real bitmaps can be drawn and checked pixel by pixel. setUp installs WeChat through
 * WeChatApp.install. Each share click starts WXEntryActivity, and WeChatApp.share runs that intent
 * and returns the request handed to WeChat, whose scene, media object and thumbnail are checked.
 * MockWebServer serves or fails the images the dialogs fetch, and the copy test reads the
 * clipboard instead.
 */
package com.lanvelor.mobiletour.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvelor.mobiletour.base.foundation.AppHolder;
import com.lanvelor.mobiletour.base.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.welrilor.yhb.wxapi.WeChatApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;

import okio.Buffer;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareDialogTest {
    private AppCompatActivity host;

    @Before
    public void setUp() {
        AppHolder.getInstance().setApplication(RuntimeEnvironment.getApplication());
        WeChatApp.install();
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private ShareDialog dialog(String link) {
        // Only title, description and link are set; the empty image URL and the six nulls leave
        // the mini-program and poster fields unset, so only the plain share buttons apply.
        ShareDialog dialog = new ShareDialog(host, "湖北游", "好去处", link, "", null, null, null, null, null, null);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    private static Intent nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    @Test
    public void momentsButtonSharesTheWebPageToTheTimeline() throws Exception {
        // The link has no scheme; the request checked below carries it with https: in front.
        dialog("//m.example/p/1").findViewById(R.id.wx_py_tv).performClick();

        SendMessageToWX.Req req = WeChatApp.share(nextStarted());

        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("https://m.example/p/1", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("湖北游", req.message.title);
        assertEquals("好去处", req.message.description);
        // A thumbnail is still expected even though the dialog was given no image URL.
        assertNotNull(req.message.thumbData);
    }

    @Test
    public void miniProgramShareSendsACardToAFriendEvenWhenItsImageFails() throws Exception {
        MockWebServer server = new MockWebServer();
        // Two failing answers are queued so that every image fetch the dialog makes, up to two,
        // gets a 404.
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setResponseCode(404));
        server.start();
        ShareDialog dialog = new ShareDialog(host, "湖北游", "好去处", "https://m.example/p/2",
                server.url("/missing.png").toString(), "gh_mini", "pages/index/index", null, null, null, null);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        // With a mini program given, the moments button is hidden; the friend button sends the
        // card instead.
        assertEquals(View.GONE, dialog.findViewById(R.id.wx_py_tv).getVisibility());
        dialog.findViewById(R.id.wx_tv).performClick();

        SendMessageToWX.Req req = WeChatApp.share(nextStarted());
        server.shutdown();

        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        WXMiniProgramObject mini = (WXMiniProgramObject) req.message.mediaObject;
        // The SDK request carries the user name with an @app suffix and the path with .html
        // appended to what the dialog was given.
        assertEquals("gh_mini@app", mini.userName);
        assertEquals("pages/index/index.html", mini.path);
        assertEquals("https://m.example/p/2", mini.webpageUrl);
        assertNotNull(req.message.thumbData);
    }

    @Test
    public void posterWithItsRoundedBannerIsSavedAndSharedAsAnImage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // A 60×40 solid red PNG is served as the banner and is also passed base64-encoded as the
        // poster's last argument.
        Bitmap image = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        server.start();
        ShareDialog dialog = new ShareDialog(host, "湖北游", "好去处", "https://m.example/p/3", "", null, null,
                server.url("/banner.png").toString(), "海报标题", "海报副标题",
                Base64.encodeToString(png.toByteArray(), Base64.DEFAULT));
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        View poster = dialog.findViewById(R.id.poster_tv);
        assertEquals(View.VISIBLE, poster.getVisibility());
        poster.performClick();
        PosterShareDialog posterDialog = (PosterShareDialog) ShadowDialog.getLatestDialog();
        ImageView banner = posterDialog.findViewById(R.id.banner);
        Bitmap shown = ((BitmapDrawable) banner.getDrawable()).getBitmap();
        // The banner loads asynchronously and the ImageView's drawable is replaced when it
        // arrives, so the bitmap is re-read each round. It waits up to 500 rounds, about 5 s, for
        // a red centre.
        for (int i = 0; i < 500 && shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) != Color.RED; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            shown = ((BitmapDrawable) banner.getDrawable()).getBitmap();
        }
        server.shutdown();
        assertEquals(Color.RED, shown.getPixel(30, 20));
        // A red centre at (30, 20) with a fully transparent corner at (0, 0) shows the banner was
        // drawn with rounded corners.
        assertEquals(0, Color.alpha(shown.getPixel(0, 0)));
        posterDialog.findViewById(R.id.share_wxq).performClick();

        SendMessageToWX.Req req = WeChatApp.share(nextStarted());

        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        String path = ((WXImageObject) req.message.mediaObject).imagePath;
        assertTrue(new File(path).length() > 0);
        // A saved path not ending in _noBanner.jpg shows the poster file was made with the banner
        // included.
        assertFalse(path, path.endsWith("_noBanner.jpg"));
        assertNotNull(req.message.thumbData);
        // Sharing from the poster also closes the poster dialog.
        assertFalse(posterDialog.isShowing());
    }

    @Test
    public void copyLinkPutsTheUrlOnTheClipboard() {
        dialog("https://m.example/p/4").findViewById(R.id.copy_tv).performClick();

        ClipboardManager cm = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard receives the link exactly as it was given.
        assertEquals("https://m.example/p/4", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
