/*
 * Subclasses supply the VR library through createVRLibrary. It runs in onCreate after the layout
 * and controller exist, and the instance it returns is driven by this activity's onResume, onPause
 * and onDestroy. The intent carries the video Uri as data and the title, isLive and extraSource as
 * extras, each read when asked for. The activity also serves as the controller's GyroInteraction.
 */
package tv.danmaku.ijk.media.example.md360player4android;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.asha.vrlib.j;

import tv.danmaku.ijk.media.example.R;
import tv.danmaku.ijk.media.example.widget.media.CustomMediaController;
import tv.danmaku.ijk.media.example.widget.media.GyroInteraction;

/**
 * Base of the 360° player screens: lays out the GL view, the controls and the overlays, builds the
 * subclass's VR library and passes this activity's lifecycle on to it. The video comes as the
 * intent data.
 */
public abstract class MD360PlayerActivity extends AppCompatActivity implements GyroInteraction {
    protected CustomMediaController mediaController;
    private j vrLibrary;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vr_player_layout);
        mediaController = findViewById(R.id.media_controller);
        mediaController.setTitle(getIntent().getStringExtra("videoTitle"));
        // Every later lifecycle call uses this result, so createVRLibrary must not return null.
        vrLibrary = createVRLibrary();
        mediaController.setInteractionChangeListener(this);
    }

    protected abstract j createVRLibrary();

    public j getVRLibrary() {
        return vrLibrary;
    }

    public Uri getUri() {
        return getIntent().getData();
    }

    public boolean isLive() {
        return getIntent().getBooleanExtra("isLive", false);
    }

    /** A second stream played beside the video, if the intent names one. */
    public String getExtraSource() {
        return getIntent().getStringExtra("extraSource");
    }

    public void hideLoading() {
        findViewById(R.id.loading_layout).setVisibility(View.GONE);
    }

    @Override
    public boolean isGyroAvailable() {
        SensorManager sensors = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // True only when the device reports a default gyroscope sensor.
        return sensors != null && sensors.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null;
    }

    /** 0x66 while the view follows the device's motion (with touch), 0x65 for touch only. */
    @Override
    public int getInteractionMode() {
        return vrLibrary.h() == 2 ? 0x65 : 0x66;
    }

    @Override
    public void setInteractionMode(int mode) {
        // 0x65 & 0x66 is 0x64, so 0x65 passes 2 and 0x66 passes 3 to a(). getInteractionMode turns
        // h() == 2 back into 0x65 and any other value into 0x66.
        vrLibrary.a(this, (mode & 0x66) == 0x66 ? 3 : 2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        vrLibrary.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        vrLibrary.c(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        vrLibrary.g();
    }
}
