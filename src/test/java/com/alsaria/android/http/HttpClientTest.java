/*
 * Runs HttpClient against a local MockWebServer under Robolectric. It checks how GET merges URL,
 * per-request and global query parameters and headers, how POST encodes a form body, and that
 * error statuses and dropped connections reach the failure callback. Requests are asynchronous and
 * results are posted to the main looper, so tests poll with Recorder.await, which idles that
 * looper, before reading what arrived. The server records each request so the test can inspect it
 * with takeRequest once the callback has fired.
 */
package com.alsaria.android.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alsaria.android.http.callback.ResultCallback;
import com.alsaria.android.http.response.BodyResponse;
import com.alsaria.android.http.response.HttpResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpClientTest {
    private MockWebServer server;
    private HttpClient client;

    /** A request with params, as the app's request classes make them. */
    static class ParamsRequest extends HttpRequest {
        /**
         * Sets the protected fields directly with an empty header set, so requests carry only the
         * client's own headers.
         */
        ParamsRequest(String url, HttpRequestParams params) {
            this.url = url;
            this.params = params;
            this.headers = new okhttp3.Headers.Builder().build();
        }
    }

    /** Records what reaches the main thread. */
    static class Recorder extends ResultCallback {
        BodyResponse body;
        HttpResponse failure;

        @Override
        public void onBodyReceived(BodyResponse bodyResponse) {
            // Checks that bodies are delivered on the main thread.
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            body = bodyResponse;
        }

        @Override
        public void onFailure2(HttpResponse errResponse) {
            failure = errResponse;
        }

        /**
         * Polls up to 500 times, sleeping 10 ms and then running queued main-looper messages. It
         * waits about five seconds at most and returns early once either outcome is recorded; on
         * timeout the fields stay null and the caller's assertions fail.
         */
        void await() throws InterruptedException {
            for (int i = 0; i < 500 && body == null && failure == null; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        // Every request from this client should carry this user agent, the appVersion header and
        // the lvtukey query parameter, as the first test asserts.
        client = new HttpClient.Builder()
                .userAgent("test-agent")
                .headers(Collections.singletonMap("appVersion", "1.0"))
                .globalQueryParams(Collections.singletonMap("lvtukey", "k1"))
                .build();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void getSendsParamsHeadersAndGlobalQueryAndDeliversBody() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"code\":\"1\"}"));
        HttpRequestParams params = new HttpRequestParams();
        // The empty value is expected to be left out of the query, as asserted below.
        params.put("city", "武汉").put("page", 2).put("empty", "");
        Recorder recorder = new Recorder();

        client.getAsync(new ParamsRequest(server.url("/poi?type=1&name=%E6%AD%A6%E6%B1%89").toString(), params), recorder);
        recorder.await();

        assertEquals("{\"code\":\"1\"}", recorder.body.getBodyString());
        RecordedRequest request = server.takeRequest();
        assertEquals("GET", request.getMethod());
        assertEquals("1", request.getRequestUrl().queryParameter("type"));
        // A value the URL already holds in escaped form is sent as it is, not escaped again.
        assertEquals("武汉", request.getRequestUrl().queryParameter("name"));
        assertEquals("武汉", request.getRequestUrl().queryParameter("city"));
        assertEquals("2", request.getRequestUrl().queryParameter("page"));
        assertEquals(null, request.getRequestUrl().queryParameter("empty"));
        assertEquals("k1", request.getRequestUrl().queryParameter("lvtukey"));
        assertEquals("test-agent", request.getHeader("User-Agent"));
        assertEquals("1.0", request.getHeader("appVersion"));
    }

    @Test
    public void postSendsFormBody() throws Exception {
        server.enqueue(new MockResponse().setBody("ok"));
        HttpRequestParams params = new HttpRequestParams("phone", "13800000000");
        params.put("latitude", 30.5);
        Recorder recorder = new Recorder();

        client.postAsync(new ParamsRequest(server.url("/login").toString(), params), recorder);
        recorder.await();

        assertEquals("ok", recorder.body.getBodyString());
        RecordedRequest request = server.takeRequest();
        assertEquals("POST", request.getMethod());
        // Form fields keep insertion order, and the double 30.5 is written as its decimal string.
        assertEquals("phone=13800000000&latitude=30.5", request.getBody().readUtf8());
    }

    @Test
    public void errorStatusAndBrokenConnectionReachOnFailure() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(500).setBody("down"));
        Recorder status = new Recorder();
        // A null params object is accepted for requests with no fields.
        client.getAsync(new ParamsRequest(server.url("/x").toString(), null), status);
        status.await();
        assertEquals(500, status.failure.getCode());
        assertEquals("down", status.failure.getBodyString());

        String url = server.url("/y").toString();
        // Shutting the server down before the call leaves the URL unreachable, so the failure
        // carries an error instead of a status.
        server.shutdown();
        Recorder broken = new Recorder();
        client.getAsync(new ParamsRequest(url, null), broken);
        broken.await();
        assertNotNull(broken.failure.getError());
    }
}
