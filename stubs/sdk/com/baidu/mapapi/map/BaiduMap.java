// Stand-in for the Baidu Map SDK's map controller. It keeps the overlays added to it, the map status
// (centre and zoom) and the listeners, and reports each status change to the listener on the main
// thread as the real map does when it has moved. The visible area is worked out from the view's
// size with Baidu's scale: at zoom z one pixel spans 2^(18 - z) metres.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private static final double METRES_PER_DEGREE = 111320;

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Overlay> overlays = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LatLng target = new LatLng(39.915, 116.404);
    private float zoom = 12;
    private OnMarkerClickListener markerClickListener;
    private OnMapLoadedCallback mapLoadedCallback;
    private OnMapStatusChangeListener statusChangeListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public MapStatus getMapStatus() {
        double metres = Math.pow(2, 18 - zoom);
        double dLat = mapView.getHeight() / 2.0 * metres / METRES_PER_DEGREE;
        double dLng = mapView.getWidth() / 2.0 * metres / (METRES_PER_DEGREE * Math.cos(Math.toRadians(target.latitude)));
        LatLngBounds bound = new LatLngBounds.Builder()
                .include(new LatLng(target.latitude + dLat, target.longitude + dLng))
                .include(new LatLng(target.latitude - dLat, target.longitude - dLng))
                .build();
        return new MapStatus(target, zoom, bound);
    }

    public void setMapStatus(MapStatusUpdate update) {
        final MapStatus before = getMapStatus();
        if (update.status != null) {
            if (update.status.target != null) {
                target = update.status.target;
            }
            if (!Float.isNaN(update.status.zoom)) {
                zoom = update.status.zoom;
            }
        } else {
            zoom = update.zoom;
        }
        final MapStatus after = getMapStatus();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (statusChangeListener != null) {
                    statusChangeListener.onMapStatusChangeStart(before);
                    statusChangeListener.onMapStatusChange(after);
                    statusChangeListener.onMapStatusChangeFinish(after);
                }
            }
        });
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        return overlay;
    }

    /**
     * The overlays now on the map (stand-in read-back).
     */
    public List<Overlay> getOverlays() {
        return overlays;
    }

    public void clear() {
        overlays.clear();
    }

    /**
     * The stand-in shows no info windows, so there is nothing to hide.
     */
    public void hideInfoWindow() {
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public OnMarkerClickListener getOnMarkerClickListener() {
        return markerClickListener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    void onLoaded() {
        if (mapLoadedCallback != null) {
            mapLoadedCallback.onMapLoaded();
        }
    }
}
