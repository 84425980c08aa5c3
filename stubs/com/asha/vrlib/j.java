// Stand-in for the 360° video library's MDVRLibrary (com.asha.vrlib, not served; called by its shrunk name j): renders no sphere, hands the player a Surface on the view, draws a bitmap flat, turns its director on touch and reports what the code's callbacks expect.
package com.asha.vrlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.google.android.apps.muzei.render.GLTextureView;

public class j {
    /** Supplies the panorama bitmap. */
    public interface d {
        void a(com.asha.vrlib.e.a_2.b callback);
    }

    /** Receives the Surface a video player draws into. */
    public interface k {
        void a(Surface surface);
    }

    /** Told when the device cannot do the interactive mode. */
    public interface j_2 {
        void a(int mode);
    }

    /** Told where the eye points after it moved. */
    public interface g {
        void a(com.asha.vrlib.b.e hit);
    }

    public static Builder d(Context context) {
        return new Builder(context);
    }

    private final Context context;
    private final Builder settings;
    private final a_2 director;
    private int interactiveMode;
    private g eyePick;
    private Surface surface;
    private Bitmap bitmap;
    private float zoom;
    private float lastX;
    private float lastY;

    private j(Builder settings, GLTextureView view) {
        this.context = settings.context;
        this.settings = settings;
        this.interactiveMode = settings.interactiveMode;
        a_2 made = settings.directorFactory == null ? null : settings.directorFactory.a(0);
        this.director = made == null ? a_2.m().a() : made;
        this.zoom = settings.pinch == null ? 1f : settings.pinch.defaultValue;
        settings.view = view;
        view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                if (settings.surfaceReady != null) {
                    surface = new Surface(texture);
                    settings.surfaceReady.a(surface);
                } else {
                    drawBitmap();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                drawBitmap();
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                releaseSurface();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        final ScaleGestureDetector pinch = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (settings.pinch != null) {
                    // Here zoom only slows touch turning and nothing on screen is magnified. The
                    // library's pinch zooms the view.
                    zoom = Math.max(settings.pinch.min, Math.min(settings.pinch.max, zoom * detector.getScaleFactor()));
                }
                return true;
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (settings.pinchEnabled) pinch.onTouchEvent(event);
                if (!usesTouch() || event.getPointerCount() > 1) return settings.pinchEnabled;
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    director.turn((event.getX() - lastX) / settings.touchSensitivity / zoom,
                            (event.getY() - lastY) / settings.touchSensitivity / zoom);
                    // The hit always carries yaw 0 and pitch 0, whatever the director now points
                    // at. The library reports where the eye actually looks.
                    if (eyePick != null) eyePick.a(new com.asha.vrlib.b.e(0, 0));
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            }
        });
    }

    private boolean usesTouch() {
        return interactiveMode == 2 || interactiveMode == 3 || interactiveMode == 5;
    }

    private void checkSupport() {
        SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        boolean motion = interactiveMode != 2;
        if (motion && (sensors == null || sensors.getDefaultSensor(Sensor.TYPE_GYROSCOPE) == null)
                && settings.notSupport != null) {
            settings.notSupport.a(interactiveMode);
        }
    }

    private void drawBitmap() {
        if (bitmap == null || !settings.view.isAvailable()) return;
        Canvas canvas = settings.view.lockCanvas();
        if (canvas == null) return;
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
        settings.view.unlockCanvasAndPost(canvas);
    }

    private void releaseSurface() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    /** The player or bitmap changed: a bitmap view asks its provider again. */
    public void k() {
        if (settings.bitmapProvider != null) {
            settings.bitmapProvider.a(new com.asha.vrlib.e.a_2.b() {
                @Override
                public void a(Bitmap loaded) {
                    bitmap = loaded;
                    drawBitmap();
                }
            });
        }
    }

    /** Size of the picture the texture holds. */
    public void a(int width, int height) {
        settings.textureWidth = width;
        settings.textureHeight = height;
    }

    public void a(g listener) {
        eyePick = listener;
    }

    /** Where the director points. */
    public a_2 b() {
        return director;
    }

    public int h() {
        return interactiveMode;
    }

    public void a(Context context, int mode) {
        interactiveMode = mode;
        checkSupport();
    }

    public void b(Context context) {
        checkSupport();
    }

    public void c(Context context) {
    }

    public void g() {
        releaseSurface();
        bitmap = null;
        eyePick = null;
    }

    public static class Builder {
        private final Context context;
        /**
         * displayMode, projectionFactory, barrel and the texture size are stored but never read in
         * this stub. So the glasses split screen, barrel distortion and custom projections have no
         * effect here, unlike in the library.
         */
        private int displayMode = 101;
        private int interactiveMode = 1;
        private k surfaceReady;
        private d bitmapProvider;
        private j_2 notSupport;
        private com.asha.vrlib.b.i pinch;
        private boolean pinchEnabled;
        private float touchSensitivity = 1f;
        private b_2 directorFactory;
        private com.asha.vrlib.d.c.d projectionFactory;
        private com.asha.vrlib.b.a_2 barrel;
        private GLTextureView view;
        private int textureWidth;
        private int textureHeight;

        Builder(Context context) {
            this.context = context;
        }

        public Builder a(int displayMode) {
            this.displayMode = displayMode;
            return this;
        }

        public Builder b(int interactiveMode) {
            this.interactiveMode = interactiveMode;
            return this;
        }

        public Builder a(k surfaceReady) {
            this.surfaceReady = surfaceReady;
            return this;
        }

        public Builder a(d bitmapProvider) {
            this.bitmapProvider = bitmapProvider;
            return this;
        }

        public Builder a(j_2 notSupport) {
            this.notSupport = notSupport;
            return this;
        }

        public Builder a(com.asha.vrlib.b.i pinch) {
            this.pinch = pinch;
            return this;
        }

        public Builder a(boolean pinchEnabled) {
            this.pinchEnabled = pinchEnabled;
            return this;
        }

        public Builder a(float touchSensitivity) {
            this.touchSensitivity = touchSensitivity;
            return this;
        }

        public Builder a(b_2 directorFactory) {
            this.directorFactory = directorFactory;
            return this;
        }

        public Builder a(com.asha.vrlib.d.c.d projectionFactory) {
            this.projectionFactory = projectionFactory;
            return this;
        }

        public Builder a(com.asha.vrlib.b.a_2 barrel) {
            this.barrel = barrel;
            return this;
        }

        public j a(GLTextureView view) {
            return new j(this, view);
        }
    }
}
