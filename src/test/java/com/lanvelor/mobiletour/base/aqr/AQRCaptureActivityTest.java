/*
 * Feeds AQRCaptureActivity a synthetic camera preview frame holding a QR code. The test checks
 * that the decoded link starts WebViewActivity with that link as the url extra, that the activity
 * finishes, and that later frames are ignored.
 */
package com.lanvelor.mobiletour.base.aqr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

import react.com.webview.hybrid.activity.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class AQRCaptureActivityTest {

    /** A preview frame holding a QR code of a link opens that link in the web page screen, once. */
    @Test
    public void scannedLinkOpensInWebPage() throws Exception {
        String link = "https://m.tour-portal.example/hb/info/#/food?hideAppHeader=0";
        int size = 240;
        // Encodes the link as a 240 by 240 module matrix, one bit per pixel of the frame.
        BitMatrix matrix = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, size, size);
        // NV21: the luminance plane, then a neutral chroma plane.
        byte[] frame = new byte[size * size * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Dark modules become luminance 0 and light ones 255, so the frame is pure black
                // and white.
                frame[y * size + x] = matrix.get(x, y) ? 0 : (byte) 255;
            }
        }
        AQRCaptureActivity activity = Robolectric.buildActivity(AQRCaptureActivity.class).setup().get();
        // The activity keeps its camera in a private field, read here by reflection.
        Field field = AQRCaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(activity);
        Camera.Parameters parameters = camera.getParameters();
        // The preview size must match the frame so the decoder reads it as 240 by 240.
        parameters.setPreviewSize(size, size);
        camera.setParameters(parameters);
        shadowOf(camera).invokePreviewCallback(frame);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(link, started.getStringExtra("url"));
        assertTrue(activity.isFinishing());
        // A later frame, before the screen has closed, opens no second page.
        shadowOf(camera).invokePreviewCallback(frame);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
