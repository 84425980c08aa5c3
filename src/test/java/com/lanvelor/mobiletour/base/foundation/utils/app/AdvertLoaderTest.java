/*
 * Runs AdvertLoader.loadAdvertWithTimeout against the server that StandInLogin starts and records
 * one entry per call in shown: the advert's name and picture size when one is delivered, or none.
 * load waits until its own call has added an entry, so entries appear in call order. The tests
 * cover a daily cap per position, a stored date from an earlier day, and an empty server answer
 * that outlasts the timeout.
 */
package com.lanvelor.mobiletour.base.foundation.utils.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import example.tour.server.StandInServer;

import com.lanvelor.mobiletour.base.foundation.utils.comm.PreferenceStore;

import react.com.login.StandInLogin;
import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdvertLoaderTest {
    private final List<String> shown = new ArrayList<>();

    private void load(int position) throws InterruptedException {
        int before = shown.size();
        AdvertLoader.INSTANCE.loadAdvertWithTimeout(RuntimeEnvironment.getApplication(), position, 20000,
                (bitmap, info, resource) -> {
                    shown.add(info.getName() + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
                    return Unit.INSTANCE;
                },
                () -> {
                    shown.add("none");
                    return Unit.INSTANCE;
                });
        // Each round sleeps 10 ms of real time for the background load, then runs what was posted
        // to the main looper. It stops as soon as the list grows, or after 2000 rounds with
        // nothing added.
        for (int i = 0; i < 2000 && shown.size() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void advertWithADailyLimitIsShownOnceAndOneWithoutAgain() throws Exception {
        StandInLogin.start();

        // Position 2 may be shown once a day (showRule 1), position 1 without a limit (showRule 0).
        load(2);
        load(2);
        load(1);
        load(1);
        // The recorded list is the failure message, so a missing or extra entry shows what was
        // actually delivered.
        assertEquals(shown.toString(), 4, shown.size());
        assertEquals("湖北文旅活动", shown.get(0).split(" ")[0]);
        assertEquals("none", shown.get(1));
        assertEquals("灵秀湖北", shown.get(2).split(" ")[0]);
        assertEquals(shown.get(2), shown.get(3));
    }

    @Test
    public void yesterdaysShowDoesNotCapTheAdvertAfterAnotherWasShownToday() throws Exception {
        StandInServer server = StandInLogin.start();
        String popup = server.baseUrl() + "files/home_ad_popup.png";
        // Yesterday the once-a-day advert of position 2 was shown.
        PreferenceStore.putString(RuntimeEnvironment.getApplication(), "AdDate", "2000-01-01");
        PreferenceStore.putString(RuntimeEnvironment.getApplication(), "AdDate" + popup, "2000-01-01");
        PreferenceStore.putInt(RuntimeEnvironment.getApplication(), popup, 1);

        try {
            // Position 1 is shown first so that a show has already happened today before position
            // 2 is asked for.
            load(1);
            load(2);
            assertEquals("湖北文旅活动", shown.get(1).split(" ")[0]);
        } finally {
            PreferenceStore.remove(RuntimeEnvironment.getApplication(), "AdDate" + popup);
            PreferenceStore.remove(RuntimeEnvironment.getApplication(), popup);
        }
    }

    @Test
    public void anEmptyAnswerIsReportedOnceNotAgainAtTheTimeout() throws Exception {
        StandInServer server = StandInLogin.start(StandInServer.start(0));
        server.on("jtour-yjy-client/advert/info/list", call -> "");
        try {
            load(1);
            // Moves the clock 30 s, past the 20000 passed as the timeout, so a second report at
            // the timeout would add another entry.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            assertEquals("[none]", shown.toString());
        } finally {
            server.stop();
        }
    }
}
