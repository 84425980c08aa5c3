// Stand-in for the Baidu map SDK's TextureMapView: draws the overlays, markers, own position and info window of its BaiduMap, pans on drag and reports taps as marker or map clicks.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class TextureMapView extends FrameLayout {
    private final BaiduMap map;
    private final MapSurface surface;
    private final FrameLayout infoLayer;
    private final LinearLayout zoomControls;
    private View infoView;

    public TextureMapView(Context context) {
        this(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(this);
        surface = new MapSurface(context);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView logo = new TextView(context);
        logo.setText("百度地图");
        logo.setTextColor(Color.DKGRAY);
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
        infoLayer = new FrameLayout(context);
        addView(infoLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        zoomControls = new LinearLayout(context);
        zoomControls.setOrientation(LinearLayout.VERTICAL);
        zoomControls.addView(zoomButton(context, "+", 1));
        zoomControls.addView(zoomButton(context, "-", -1));
        addView(zoomControls, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    private Button zoomButton(Context context, String text, int step) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(v -> {
            if (map.getUiSettings().isZoomGesturesEnabled()) {
                float zoom = Math.max(3f, Math.min(21f, map.getMapStatus().zoom + step));
                map.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(zoom).build()));
            }
        });
        return button;
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Does nothing, whereas the real view resumes its map rendering here.
     */
    public void onResume() {
    }

    /**
     * Does nothing, whereas the real view pauses its map rendering here.
     */
    public void onPause() {
    }

    public void onDestroy() {
        map.setOnMapStatusChangeListener(null);
        map.clear();
    }

    void refresh() {
        surface.invalidate();
        placeInfoWindow();
    }

    void showInfoWindow(InfoWindow window) {
        infoLayer.removeAllViews();
        infoView = null;
        if (window == null) return;
        View content = window.descriptor.getView();
        if (content == null) {
            ImageView image = new ImageView(getContext());
            image.setImageBitmap(window.descriptor.getBitmap(getContext()));
            content = image;
        } else if (content.getParent() != null) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        FrameLayout holder = new FrameLayout(getContext());
        holder.addView(content);
        holder.setOnClickListener(v -> {
            if (window.listener != null) window.listener.onInfoWindowClick();
        });
        infoView = holder;
        infoLayer.addView(holder, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        placeInfoWindow();
    }

    private void placeInfoWindow() {
        InfoWindow window = map.getInfoWindow();
        if (infoView == null || window == null) return;
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        infoView.measure(spec, spec);
        Point p = map.getProjection().toScreenLocation(window.position);
        infoView.setTranslationX(p.x - infoView.getMeasuredWidth() / 2f);
        infoView.setTranslationY(p.y - infoView.getMeasuredHeight() + window.yOffset);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        placeInfoWindow();
    }

    private class MapSurface extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int touchSlop;
        private float downX;
        private float downY;
        private float lastX;
        private float lastY;
        private boolean dragging;

        MapSurface(Context context) {
            super(context);
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
            setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Projection projection = map.getProjection();
            for (Overlay overlay : map.getOverlays()) {
                if (overlay instanceof Polyline) {
                    Polyline line = (Polyline) overlay;
                    Path path = new Path();
                    List<LatLng> points = line.points;
                    for (int i = 0; i < points.size(); i++) {
                        Point p = projection.toScreenLocation(points.get(i));
                        if (i == 0) path.moveTo(p.x, p.y);
                        else path.lineTo(p.x, p.y);
                    }
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setStrokeWidth(line.width);
                    paint.setColor(line.color);
                    paint.setPathEffect(line.dotted ? new DashPathEffect(new float[]{line.width * 2f, line.width * 2f}, 0) : null);
                    canvas.drawPath(path, paint);
                    paint.setPathEffect(null);
                }
            }
            for (Overlay overlay : map.getOverlays()) {
                if (overlay instanceof Marker) {
                    Marker marker = (Marker) overlay;
                    Point p = projection.toScreenLocation(marker.getPosition());
                    Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap(getContext());
                    if (icon != null) {
                        canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight(), null);
                    } else {
                        paint.setStyle(Paint.Style.FILL);
                        paint.setColor(Color.RED);
                        canvas.drawCircle(p.x, p.y, 12, paint);
                    }
                }
            }
            // No heading is drawn: direction and enableDirection are unused here, while the real
            // map shows which way the position faces.
            MyLocationData data = map.getLocationData();
            if (map.isMyLocationEnabled() && data != null) {
                Point p = projection.toScreenLocation(new LatLng(data.latitude, data.longitude));
                MyLocationConfiguration config = map.getLocationConfiguration();
                if (data.accuracy > 0) {
                    float radius = (float) (data.accuracy / projection.metersPerPixel(data.latitude));
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(config != null ? config.accuracyCircleFillColor : 0x4400A0FF);
                    canvas.drawCircle(p.x, p.y, radius, paint);
                }
                Bitmap icon = config != null && config.customMarker != null ? config.customMarker.getBitmap(getContext()) : null;
                if (icon != null) {
                    canvas.drawBitmap(icon, p.x - icon.getWidth() / 2f, p.y - icon.getHeight() / 2f, null);
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
                    canvas.drawCircle(p.x, p.y, 10, paint);
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            BaiduMap.OnMapTouchListener touchListener = map.getTouchListener();
            if (touchListener != null) touchListener.onTouch(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = event.getX();
                    downY = lastY = event.getY();
                    dragging = false;
                    break;
                // Only one-finger dragging pans; the real view also zooms by pinch and double tap,
                // and it can rotate and tilt.
                case MotionEvent.ACTION_MOVE:
                    if (!dragging && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                        dragging = true;
                        map.gestureStart();
                    }
                    if (dragging) {
                        Projection projection = map.getProjection();
                        Point center = new Point((int) (getWidth() / 2f - (event.getX() - lastX)),
                                (int) (getHeight() / 2f - (event.getY() - lastY)));
                        map.gestureMove(projection.fromScreenLocation(center));
                        lastX = event.getX();
                        lastY = event.getY();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (dragging) {
                        map.gestureFinish();
                    } else {
                        tap(event.getX(), event.getY());
                    }
                    dragging = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) map.gestureFinish();
                    dragging = false;
                    break;
                default:
                    break;
            }
            return true;
        }

        private void tap(float x, float y) {
            Projection projection = map.getProjection();
            List<Overlay> overlays = map.getOverlays();
            float minSize = 24 * getResources().getDisplayMetrics().density;
            for (int i = overlays.size() - 1; i >= 0; i--) {
                if (!(overlays.get(i) instanceof Marker)) continue;
                Marker marker = (Marker) overlays.get(i);
                Point p = projection.toScreenLocation(marker.getPosition());
                Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap(getContext());
                float w = Math.max(minSize, icon == null ? 0 : icon.getWidth());
                float h = Math.max(minSize, icon == null ? 0 : icon.getHeight());
                if (x >= p.x - w / 2 && x <= p.x + w / 2 && y >= p.y - h && y <= p.y + minSize / 4) {
                    BaiduMap.OnMarkerClickListener listener = map.getMarkerClickListener();
                    if (listener != null) listener.onMarkerClick(marker);
                    return;
                }
            }
            // A tap that misses every marker always goes to onMapClick. This stub's base map has
            // no POIs, so onMapPoiClick is never called, unlike on the real map.
            BaiduMap.OnMapClickListener listener = map.getClickListener();
            if (listener != null) listener.onMapClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
        }
    }
}
