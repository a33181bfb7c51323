// Stand-in for the AMap SDK's AMap: the controller of one MapView. It keeps the camera, the
// listeners, the UI settings and everything added to the map; it draws nothing. The camera starts
// on Beijing: target (39.9, 116.4), zoom 10. Zoom is kept within 3..19.
package com.amap.api.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the camera, the listeners and the added objects in lists. MapView sends gestures in
 * through tap, longClick, panBy and finishCameraChange. moveCamera applies each change at once,
 * with no animation. Removed markers and ground overlays are pruned from their lists only when
 * read, while circles are never pruned.
 */
public final class AMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMapScreenShotListener {
        void onMapScreenShot(Bitmap bitmap);
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 19f;
    /** A tap hits a marker when it is this close (px) to the marker's position. */
    static final float MARKER_HIT_RADIUS = 24f;
    private static final int DEFAULT_SHOT_SIZE = 256;

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Circle> circles = new ArrayList<Circle>();
    private final List<GroundOverlay> groundOverlays = new ArrayList<GroundOverlay>();
    /**
     * The SDK's listener takes onLocationChanged calls and moves the my-location dot; this one has
     * no members, so a LocationSource can report nothing back and no dot is ever shown.
     */
    private final LocationSource.OnLocationChangedListener locationListener =
            new LocationSource.OnLocationChangedListener() {
            };

    private CameraPosition camera = new CameraPosition(new LatLng(39.9, 116.4), 10f);
    private OnCameraChangeListener cameraChangeListener;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener markerClickListener;
    private OnMapTouchListener mapTouchListener;
    private OnMapLongClickListener mapLongClickListener;
    private OnMapLoadedListener mapLoadedListener;
    private LocationSource locationSource;
    private boolean myLocationEnabled;

    AMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    // ---- my location

    public void setLocationSource(LocationSource source) {
        locationSource = source;
        if (myLocationEnabled && source != null) {
            source.activate(locationListener);
        }
    }

    /** Switching on calls the LocationSource's activate, switching off its deactivate. */
    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (locationSource == null) {
            return;
        }
        if (enabled) {
            locationSource.activate(locationListener);
        } else {
            locationSource.deactivate();
        }
    }

    /**
     * The style is ignored here; in the SDK it sets how the my-location dot is drawn.
     */
    public void setMyLocationStyle(MyLocationStyle style) {
    }

    // ---- listeners

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    /** Used by Marker.showInfoWindow. */
    public InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        mapTouchListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    /** Told once, after the map view's first layout. */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
    }

    // ---- camera

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Applies the change at once, then tells onCameraChange and onCameraChangeFinish. */
    public void moveCamera(CameraUpdate update) {
        switch (update.kind) {
            case CameraUpdate.NEW_LATLNG_ZOOM:
                setCamera(update.target, update.zoom);
                break;
            case CameraUpdate.ZOOM_IN:
                setCamera(camera.target, camera.zoom + 1f);
                break;
            default:
                setCamera(camera.target, camera.zoom - 1f);
                break;
        }
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    public Projection getProjection() {
        return new Projection(camera, mapView.mapWidth(), mapView.mapHeight());
    }

    private void setCamera(LatLng target, float zoom) {
        double latitude = Math.max(-Projection.MAX_LATITUDE, Math.min(Projection.MAX_LATITUDE, target.latitude));
        camera = new CameraPosition(new LatLng(latitude, target.longitude),
                Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
    }

    // ---- things on the map

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        circles.add(circle);
        return circle;
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        GroundOverlay overlay = new GroundOverlay(options);
        groundOverlays.add(overlay);
        return overlay;
    }

    /** Markers on the map (not removed, visible or not), oldest first. */
    public List<Marker> getMarkers() {
        for (Iterator<Marker> it = markers.iterator(); it.hasNext(); ) {
            if (it.next().isRemoved()) {
                it.remove();
            }
        }
        return new ArrayList<Marker>(markers);
    }

    /** Circles on the map (visible or not), oldest first. */
    public List<Circle> getCircles() {
        return new ArrayList<Circle>(circles);
    }

    /** Ground overlays on the map (not removed, visible or not), oldest first. */
    public List<GroundOverlay> getGroundOverlays() {
        for (Iterator<GroundOverlay> it = groundOverlays.iterator(); it.hasNext(); ) {
            if (it.next().isRemoved()) {
                it.remove();
            }
        }
        return new ArrayList<GroundOverlay>(groundOverlays);
    }

    // ---- screenshot

    /** Draws the map view into a bitmap of its size and hands it over later on the main thread. */
    public void getMapScreenShot(final OnMapScreenShotListener listener) {
        // The SDK hands back the rendered map. Here the bitmap holds only what the view itself
        // draws, which has no map tiles, and it is null if creating or drawing it throws.
        mapView.handler.post(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                try {
                    int width = mapView.getWidth() > 0 ? mapView.getWidth() : DEFAULT_SHOT_SIZE;
                    int height = mapView.getHeight() > 0 ? mapView.getHeight() : DEFAULT_SHOT_SIZE;
                    bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    mapView.draw(new Canvas(bitmap));
                } catch (RuntimeException e) {
                    bitmap = null;
                }
                listener.onMapScreenShot(bitmap);
            }
        });
    }

    // ---- called by MapView

    void notifyTouch(MotionEvent event) {
        if (mapTouchListener != null) {
            mapTouchListener.onTouch(event);
        }
    }

    void notifyLoaded() {
        if (mapLoadedListener != null) {
            mapLoadedListener.onMapLoaded();
        }
    }

    void longClick(float x, float y) {
        if (mapLongClickListener != null) {
            mapLongClickListener.onMapLongClick(getProjection().fromScreen(x, y));
        }
    }

    /** A tap: the nearest visible marker within MARKER_HIT_RADIUS of (x, y) gets the click. */
    void tap(float x, float y) {
        Projection projection = getProjection();
        Marker hit = null;
        double best = MARKER_HIT_RADIUS;
        for (Marker marker : getMarkers()) {
            if (!marker.isVisible() || marker.getPosition() == null) {
                continue;
            }
            android.graphics.Point p = projection.toScreenLocation(marker.getPosition());
            double distance = Math.hypot(p.x - x, p.y - y);
            if (distance <= best) {
                best = distance;
                hit = marker;
            }
        }
        if (hit != null && markerClickListener != null) {
            markerClickListener.onMarkerClick(hit);
        }
    }

    /** Moves the camera so the map follows a finger that moved by (dx, dy) px. */
    void panBy(float dx, float dy) {
        LatLng target = getProjection().fromScreen(mapView.mapWidth() / 2.0 - dx, mapView.mapHeight() / 2.0 - dy);
        setCamera(target, camera.zoom);
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
    }

    void finishCameraChange() {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }
}
