// Stand-in for the Baidu map SDK's BaiduMap: holds the camera, overlays, markers, the own position and the info window, and reports status changes, clicks and touches.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BaiduMap {
    public static final int REASON_GESTURE = 1;
    public static final int REASON_API_ANIMATION = 2;
    public static final int REASON_DEVELOPER_ANIMATION = 3;

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        void onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    private final TextureMapView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    // Overlays may be added from any thread (the app draws city outlines from a background task).
    private final List<Overlay> overlays = new CopyOnWriteArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
    private boolean myLocationEnabled;
    private MyLocationConfiguration locationConfiguration;
    private MyLocationData locationData;
    private InfoWindow infoWindow;
    private OnMapStatusChangeListener statusListener;
    private OnMapClickListener clickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapTouchListener touchListener;

    BaiduMap(TextureMapView view) {
        this.view = view;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        refresh();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        locationConfiguration = configuration;
        refresh();
    }

    public MyLocationConfiguration getLocationConfiguration() {
        return locationConfiguration;
    }

    /** In following (or compass) mode the camera moves to every position that is set. */
    public void setMyLocationData(MyLocationData data) {
        locationData = data;
        // Compass mode is treated like following here: the camera moves to the position but,
        // unlike the real map, does not turn to the heading.
        if (myLocationEnabled && data != null && locationConfiguration != null
                && locationConfiguration.locationMode != MyLocationConfiguration.LocationMode.NORMAL) {
            moveCamera(new MapStatus(new LatLng(data.latitude, data.longitude), status.zoom), REASON_API_ANIMATION);
        }
        refresh();
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        moveCamera(update.applyTo(status), REASON_DEVELOPER_ANIMATION);
    }

    /**
     * Jumps to the new status at once, just like setMapStatus, whereas the real map animates the
     * move over time.
     */
    public void animateMapStatus(MapStatusUpdate update) {
        moveCamera(update.applyTo(status), REASON_DEVELOPER_ANIMATION);
    }

    /** A programmatic move takes effect at once; the listener hears of it once the frame is drawn. */
    private void moveCamera(MapStatus newStatus, int reason) {
        status = newStatus;
        refresh();
        final MapStatus reported = newStatus;
        handler.post(() -> {
            OnMapStatusChangeListener l = statusListener;
            if (l == null) return;
            l.onMapStatusChangeStart(reported);
            l.onMapStatusChangeStart(reported, reason);
            if (statusListener == null) return;
            statusListener.onMapStatusChange(reported);
            if (statusListener == null) return;
            statusListener.onMapStatusChangeFinish(reported);
        });
    }

    void gestureStart() {
        if (statusListener != null) {
            statusListener.onMapStatusChangeStart(status);
            statusListener.onMapStatusChangeStart(status, REASON_GESTURE);
        }
    }

    void gestureMove(LatLng target) {
        status = new MapStatus(target, status.zoom);
        refresh();
        if (statusListener != null) statusListener.onMapStatusChange(status);
    }

    void gestureFinish() {
        if (statusListener != null) statusListener.onMapStatusChangeFinish(status);
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        refresh();
        return overlay;
    }

    public List<Overlay> addOverlays(List<? extends OverlayOptions> options) {
        List<Overlay> added = new ArrayList<>();
        for (OverlayOptions option : options) {
            added.add(addOverlay(option));
        }
        return added;
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        refresh();
    }

    void bringToTop(Overlay overlay) {
        if (overlays.remove(overlay)) overlays.add(overlay);
        refresh();
    }

    /** The overlays on the map, bottom first. */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(new ArrayList<>(overlays));
    }

    public void clear() {
        for (Overlay overlay : new ArrayList<>(overlays)) overlay.map = null;
        overlays.clear();
        hideInfoWindow();
        refresh();
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    OnMapClickListener getClickListener() {
        return clickListener;
    }

    OnMarkerClickListener getMarkerClickListener() {
        return markerClickListener;
    }

    OnMapTouchListener getTouchListener() {
        return touchListener;
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
        view.showInfoWindow(window);
    }

    public void hideInfoWindow() {
        infoWindow = null;
        view.showInfoWindow(null);
    }

    InfoWindow getInfoWindow() {
        return infoWindow;
    }

    public Projection getProjection() {
        return new Projection(status, view.getWidth(), view.getHeight(), view.getResources().getDisplayMetrics().density);
    }

    void refresh() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            view.refresh();
        } else {
            handler.post(view::refresh);
        }
    }
}
