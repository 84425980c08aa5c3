/*
 * Exercises LoadingLayout.requestData and postData over real sockets. The failure path uses a port
 * with nothing listening, and the success and error paths run after StandInLogin.start. Answers
 * that reach the HttpCallback are logged in answers. The loading image, the retry button
 * btn_fresh, the tv_context message and getRequestFail show which panel the layout chose.
 * AppConfig.serverUrl and AppConfig.debug are global, so they are captured when the test instance
 * is built and restored after each test.
 */
package com.lanvelor.mobiletour.base.foundation.widget.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alsaria.android.http.HttpRequestParams;
import com.lanvelor.mobiletour.base.R;
import com.lanvelor.mobiletour.base.foundation.AppConfig;
import com.lanvelor.mobiletour.base.foundation.AppHolder;
import com.lanvelor.mobiletour.base.foundation.network.HttpCallback;
import com.lanvelor.mobiletour.base.foundation.network.Urls;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import react.com.login.StandInLogin;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadingLayoutTest {
    private LoadingLayout layout;
    private final List<String> answers = new ArrayList<>();
    /**
     * These fields are captured when the instance is built, before setUp turns debug on, so
     * tearDown can put both globals back for the next test.
     */
    private final String savedUrl = AppConfig.serverUrl;
    private final boolean savedDebug = AppConfig.debug;

    /**
     * Logs the raw success body, or "failure" for any failure, so the tests can count callbacks by
     * list size.
     */
    private final HttpCallback callback = new HttpCallback(false) {
        @Override
        public void onSuccess(String response) {
            answers.add(response);
        }

        @Override
        public void onFailure(int statusCode, Throwable error) {
            answers.add("failure");
        }
    };

    @Before
    public void setUp() {
        AppHolder.getInstance().setApplication(RuntimeEnvironment.getApplication());
        AppConfig.debug = true;
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        layout = new LoadingLayout(activity);
        activity.setContentView(layout);
    }

    @After
    public void tearDown() {
        AppConfig.serverUrl = savedUrl;
        AppConfig.debug = savedDebug;
    }

    /**
     * Polls up to 500 rounds, sleeping 10 ms, draining the main looper and then running check,
     * which sets done[0] once its condition holds. A one-element array is used because a lambda
     * cannot assign a local variable.
     */
    private void waitFor(boolean[] done, Runnable check) throws InterruptedException {
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            check.run();
        }
    }

    private void waitForAnswers(int count) throws InterruptedException {
        final boolean[] done = {false};
        waitFor(done, () -> done[0] = answers.size() >= count);
    }

    @Test
    public void failedRequestShowsRetryWhichLoadsFromTheServer() throws Exception {
        // Binding port 0 picks a free port. Closing the socket at once leaves nothing listening
        // there, so the request's connection is refused.
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        AppConfig.serverUrl = "http://127.0.0.1:" + closedPort + "/";

        layout.requestData(Urls.UrlEnum.MAP_TAB_TYPE, new HttpRequestParams(), callback);
        // The loading image is visible as soon as the request starts, before any answer arrives.
        assertEquals(View.VISIBLE, layout.findViewById(R.id.img_loading_layout).getVisibility());
        waitForAnswers(1);

        assertEquals("failure", answers.get(0));
        assertTrue(layout.getRequestFail());
        View retry = layout.findViewById(R.id.btn_fresh);
        assertEquals(View.VISIBLE, retry.getVisibility());
        // After the failure, the retry button takes the place of the loading image.
        assertEquals(View.GONE, layout.findViewById(R.id.img_loading_layout).getVisibility());

        // StandInLogin.start runs before the retry click, so the retried request is expected to
        // get a server answer and succeed.
        StandInLogin.start();
        retry.performClick();
        waitForAnswers(2);

        // The second answer is the raw success body, checked by its code field.
        assertTrue(answers.get(1), answers.get(1).contains("\"code\":1"));
        // A success removes the panel and leaves the content alone.
        assertNull(layout.findViewById(R.id.btn_fresh));
        assertTrue(!layout.getRequestFail());
    }

    @Test
    public void serverErrorShowsItsMessageAndOffersNoRetry() throws Exception {
        StandInLogin.start();

        // nearbyPoi without its type and position answers code 400 with a message.
        layout.postData(Urls.UrlEnum.MAP_POI, new HttpRequestParams(), callback);
        final boolean[] done = {false};
        // The message view is looked up on every round because it may not exist until the error
        // answer arrives.
        waitFor(done, () -> {
            TextView message = layout.findViewById(R.id.tv_context);
            done[0] = message != null && message.getVisibility() == View.VISIBLE;
        });

        TextView message = layout.findViewById(R.id.tv_context);
        assertNotNull(message);
        assertEquals("缺少参数", message.getText().toString());
        // Unlike a connection failure, a server error with a message hides retry. It still counts
        // as a failed request and never reaches the callback.
        assertEquals(View.GONE, layout.findViewById(R.id.btn_fresh).getVisibility());
        assertTrue(layout.getRequestFail());
        assertTrue(answers.isEmpty());
    }
}
