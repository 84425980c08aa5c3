/*
 * Boots the app the way a device launcher would and leaves a printout and a picture of where it
 * ends up. AppConfig is first pointed at the shared StandInServer. The launcher activity named by
 * the manifest is then built, and the main looper is advanced in short steps so that delayed posts
 * and network replies can land. Afterwards it prints every visible text in the activity window,
 * and in the latest dialog if one is still showing. Both windows are rendered into one bitmap and
 * saved as a PNG under target, with printTexts doing the depth-first walk over the views.
 */
package com.lanvelor.mobiletour.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvelor.mobiletour.base.foundation.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import example.tour.server.StandInServer;

/**
 * The start command (README "Start"): Robolectric plays the device. It boots the manifest's
 * Application and launcher activity with the backend stand-in running, lets the app run for a few
 * seconds, prints the texts on screen and draws the screen to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.shared();
        // Set before any activity is built, so anything the app reads from AppConfig while
        // starting already sees debug mode and the server's base URL.
        AppConfig.debug = true;
        AppConfig.serverUrl = server.baseUrl();
        Application app = RuntimeEnvironment.getApplication();
        // The activity class comes from the launch intent's component name rather than a fixed
        // class, so whichever activity the manifest marks as launcher is the one booted.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Fifty rounds of a 20 ms real sleep plus 100 ms of looper clock give about 1 s of real
        // time and 5 s of app time. The real sleeps let background threads post their results back
        // before the next idle runs them.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("== " + app.getString(app.getApplicationInfo().labelRes) + " · " + activity.getClass().getSimpleName());
        View screen = activity.getWindow().getDecorView();
        printTexts(screen);
        // Only a dialog that is still showing counts; a latest dialog that was already dismissed
        // leaves top null and is neither printed nor drawn.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View top = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        if (top != null) {
            System.out.println("== dialog");
            printTexts(top);
        }
        // Math.max keeps both sides at least 1, because createBitmap rejects a zero width or
        // height, which a decor view that was never laid out would report.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (top != null) {
            // The dialog is drawn centred over the screen. For example, a 480×800 screen and a
            // 400×300 dialog move the canvas by (40, 250) before the dialog is drawn.
            canvas.translate((screen.getWidth() - top.getWidth()) / 2f, (screen.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
        }
        File png = new File("target", "start-screen.png");
        // Creates the target directory when it is missing; without it, opening the output stream
        // would fail.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screen drawn to " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not visible, so a hidden subtree is
        // skipped in one step.
        if (!view.isShown()) {
            return;
        }
        // Buttons and other TextView subclasses print too; empty texts are skipped so blank labels
        // add no empty lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
