/*
 * Shows correction forecast states for the visible map area as markers and fetches them again as
 * the user zooms or pans. createData turns the screen corners into a latitude and longitude box
 * and records the zoom and top-left position as the baseline. CorrectionLoader fetches the box,
 * and onData draws aggregated states with a category icon and the rest with a type and level icon.
 * onTouch and onCameraChanged compare the camera with that baseline and, when it has moved enough,
 * post MSG_REFRESH one second later, cancelling any earlier one so a burst of gestures yields one
 * refresh.
 */
package com.pridefen.weatherradar.map.overlay;

import android.content.res.Resources;
import android.graphics.Point;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.pridefen.weatherradar.R;
import com.pridefen.weatherradar.app.BaseActivity;
import com.pridefen.weatherradar.data.CorrectionData;
import com.pridefen.weatherradar.data.ForecastState;
import com.pridefen.weatherradar.data.RadarSequence;
import com.pridefen.weatherradar.fetch.CorrectionLoader;
import com.pridefen.weatherradar.fetch.NetworkTask;
import com.pridefen.weatherradar.util.GeoMath;
import com.pridefen.weatherradar.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 订正矢量图层
 */
public final class CorrectionLayer extends MarkerLayer {

    /**
     * Handled in handleExtraMessage. It goes through the handler so the one-second delay can be
     * cancelled and restarted.
     */
    private static final int MSG_REFRESH = 101;

    private final LayoutInflater inflater;
    /**
     * Screen size in pixels, which createData maps to the bottom-right corner of the query box.
     */
    private final int width;
    private final int height;
    /**
     * getInfoView uses this to show the state's timestamp as hour and minute in the default
     * locale.
     */
    private final SimpleDateFormat timeFormat;
    private final String updateTimeText;
    /**
     * Indexed by state.category, for both aggregated and single states.
     */
    private String[] firstLevelNames;
    /**
     * Rows are filled in the constructor. The row index is the same as the first index of
     * CORRECTION_ICONS, state.subType.
     */
    private String[][] typeDescriptions = new String[7][]; // [类型][强度]

    /**
     * Top-left map position when the last request was built, from which onTouch measures a pan.
     */
    private LatLng lastTopLeft;
    /**
     * True between ACTION_DOWN and ACTION_UP, so onCameraChanged leaves the refresh decision to
     * onTouch while a finger is down.
     */
    private boolean touching = false;

    /**
     * Indexed by the scale onTouch derives from the zoom, 0 for zoom under 4 up to 17 for zoom 20
     * and above. A larger value gives a shorter pan threshold.
     */
    private static int[] SCALE_METERS = new int[]{1, 20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 25000, 50000, 100000, 200000, 500000, 1000000, 2000000, 5000000};

    /**
     * Indexed [state.subType][state.subLevel]. A 0 cell holds no drawable, and
     * setBackgroundResource(0) leaves the view with no background.
     */
    private static int[][] CORRECTION_ICONS = {
            {R.drawable.cloud1, R.drawable.cloud2, R.drawable.cloud3, R.drawable.cloud4, R.drawable.cloud5},
            {R.drawable.rain1, R.drawable.rain2, 0, R.drawable.rain3, 0, R.drawable.rain4},
            {R.drawable.snow1, R.drawable.snow2, R.drawable.snow3, R.drawable.snow4, R.drawable.snow5},
            {0, R.drawable.fog1, 0, R.drawable.fog2},
            {0, 0, 0, 0, 0, R.drawable.rain5},
            {0, 0, 0, 0, 0, R.drawable.hail},
            {0, R.drawable.haze1, 0, R.drawable.haze2}
    };

    /**
     * Indexed by state.category when state.aggregated is true.
     */
    private static final int[] CORRECTION_TYPE_ICONS = {
            R.drawable.correction_sun,
            R.drawable.correction_cloud,
            R.drawable.correction_overcast,
            R.drawable.correction_rain,
            R.drawable.correction_snow,
            R.drawable.correction_fog
    };

    @Override
    protected final NetworkTask createRequest(RadarSequence data) {
        return new CorrectionLoader(handler, activity, (CorrectionData) data);
    }

    @Override
    protected final RadarSequence createData(long id) {
        // 构建适合传输的数据实体
        Projection proj = map.getProjection();
        // Screen points (0, 0) and (width, height) become the box's top-left and bottom-right, so
        // the request covers only what is on screen.
        LatLng topLeft = proj.fromScreenLocation(new Point(0, 0));
        LatLng bottomRight = proj.fromScreenLocation(new Point(width, height));
        // The zoom and lastTopLeft recorded when the request is made are the baseline onTouch and
        // onCameraChanged use to decide when to refetch.
        zoom = map.getCameraPosition().zoom;
        lastTopLeft = topLeftPosition();
        // The arguments after the id are bottom latitude, top latitude, left longitude, right
        // longitude and the zoom.
        return new CorrectionData(id, bottomRight.latitude, topLeft.latitude, topLeft.longitude, bottomRight.longitude, zoom);
    }

    @Override
    protected final void onData(RadarSequence sequence) {
        CorrectionData data = (CorrectionData) sequence;
        clearMarkers();
        items.clear();
        items.addAll(data.frames);
        int size = items.size();
        for (int i = 0; i < size; i++) {
            ForecastState state = (ForecastState) items.get(i);
            Marker marker;
            // Aggregated states use the category drawable, and the rest use a view backed by
            // CORRECTION_ICONS[subType][subLevel].
            if (state.aggregated) {
                marker = addMarker(CORRECTION_TYPE_ICONS[state.category], state.centerLatitude, state.centerLongitude, "", "");
            } else {
                marker = addViewMarker(createIcon(CORRECTION_ICONS[state.subType][state.subLevel]), state.centerLatitude, state.centerLongitude, "", "");
            }
            // The state stays on the marker so getInfoView can describe it.
            marker.setObject(state);
            marker.setVisible(true);
            markers.add(marker);
        }
    }

    public CorrectionLayer(AMap map, BaseActivity act, int w, int h) {
        super(map, act);

        width = w;
        height = h;
        inflater = LayoutInflater.from(act);
        timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        Resources res = act.getResources();
        updateTimeText = res.getString(R.string.correction_info_window_update_time);
        firstLevelNames = res.getStringArray(R.array.correction_first_level);
        typeDescriptions[0] = res.getStringArray(R.array.correction_type_des_cloud);
        typeDescriptions[1] = res.getStringArray(R.array.correction_type_des_rain);
        typeDescriptions[2] = res.getStringArray(R.array.correction_type_des_snow);
        typeDescriptions[3] = res.getStringArray(R.array.correction_type_des_visible);
        typeDescriptions[4] = res.getStringArray(R.array.correction_type_des_thunder);
        typeDescriptions[5] = res.getStringArray(R.array.correction_type_des_hail);
        typeDescriptions[6] = res.getStringArray(R.array.correction_type_des_sand);
    }

    /**
     * Decides on a refetch when a gesture ends. A new touch first cancels any pending refresh so
     * none fires mid-gesture.
     */
    public final void onTouch(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                handler.removeMessages(MSG_REFRESH);
                break;
            case MotionEvent.ACTION_UP:
                float curZoom = map.getCameraPosition().zoom;
                // When both the baseline and the current zoom are 6 or less, no refresh is
                // scheduled for either a zoom or a pan.
                if (zoom > 6.0F || curZoom > 6.0F) {
                    if (zoom != curZoom) { // 缩放
                        // Any zoom difference counts, and the refetch runs one second later,
                        // replacing any pending one.
                        handler.removeMessages(MSG_REFRESH);
                        handler.sendEmptyMessageDelayed(MSG_REFRESH, 1000);
                    } else { // 平移
                        // An unchanged zoom means a pan: the top-left corner is compared with
                        // where it was at the last request, and the next request resets that
                        // baseline.
                        LatLng start = lastTopLeft;
                        LatLng end = topLeftPosition();
                        double dist = GeoMath.approxDistance(start.longitude, start.latitude, end.longitude, end.latitude);
                        float zoom = map.getCameraPosition().zoom;
                        // One step per whole zoom level: for zoom 9.5 the chain stops at zoom < 10
                        // and gives 6.
                        int scale =
                                zoom < 4 ? 0 :
                                        zoom < 5 ? 1 :
                                                zoom < 6 ? 2 :
                                                        zoom < 7 ? 3 :
                                                                zoom < 8 ? 4 :
                                                                        zoom < 9 ? 5 :
                                                                                zoom < 10 ? 6 :
                                                                                        zoom < 11 ? 7 :
                                                                                                zoom < 12 ? 8 :
                                                                                                        zoom < 13 ? 9 :
                                                                                                                zoom < 14 ? 10 :
                                                                                                                        zoom < 15 ? 11 :
                                                                                                                                zoom < 16 ? 12 :
                                                                                                                                        zoom < 17 ? 13 :
                                                                                                                                                zoom < 18 ? 14 :
                                                                                                                                                        zoom < 19 ? 15 :
                                                                                                                                                                zoom < 20 ? 16 :
                                                                                                                                                                        17;
                        // The threshold shrinks as the zoom grows. At zoom 9.5, SCALE_METERS[6] is
                        // 1000, so a pan refreshes once dist reaches 37680 in the units
                        // GeoMath.approxDistance returns, and at zoom 12.5 it is 3768.
                        if (dist >= 3.768E07 / SCALE_METERS[scale]) { // 距离够远
                            handler.removeMessages(MSG_REFRESH);
                            handler.sendEmptyMessageDelayed(MSG_REFRESH, 1000);
                        }
                    }
                }
                // Cleared after the checks, so camera callbacks during the gesture were skipped
                // and the decision made here stands.
                touching = false;
                break;
        }
    }

    @Override
    public final void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            ToastUtils.showToast(activity, R.string.toast_open_refresh_correction);
        } else {
            ToastUtils.showToast(activity, R.string.toast_close_refresh_correction);
        }
    }

    public final void onCameraChanged() {
        // While a finger is down, onTouch handles the change at ACTION_UP. This path covers camera
        // moves with no touch in progress, and it reacts only to zoom, not to pans.
        if (!touching) {
            float curZoom = map.getCameraPosition().zoom;
            if (zoom != curZoom) { // zoom changed
                // This uses the same cut-off of 6 as onTouch, so zooming entirely at level 6 or
                // below causes no refetch.
                if (zoom > 6.0F || curZoom > 6.0F) {
                    handler.removeMessages(MSG_REFRESH);
                    handler.sendEmptyMessageDelayed(MSG_REFRESH, 1000);
                }
            }
        }
    }

    @Override
    protected final boolean handleExtraMessage(Message msg) {
        boolean handled;
        // Returning true makes MarkerLayer.onMessage stop before it reads msg.obj as a
        // RadarSequence, which this empty message does not carry. onMessage returns earlier when
        // the layer is disabled, so a pending refresh does nothing after setEnabled(false).
        if (msg.what == MSG_REFRESH) {
            refresh();
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * Flips the info window only for a marker this layer owns, and markers from elsewhere are left
     * alone.
     */
    public final void toggleInfoWindow(Marker marker) {
        int size = markers.size();
        for (int i = 0; i < size; i++) {
            Marker m = (Marker) markers.get(i);
            if (!m.equals(marker)) {
                continue;
            }
            if (m.isInfoWindowShown()) {
                m.hideInfoWindow();
            } else {
                m.showInfoWindow();
            }
            break;
        }
    }

    /**
     * Returns null for a null marker or one not in markers, so callers get a view only for this
     * layer's states.
     */
    public final View getInfoView(Marker marker) {
        if (marker == null) {
            return null;
        }

        int size = markers.size();
        for (int i = 0; i < size; i++) {
            Marker m = (Marker) markers.get(i);
            if (m.equals(marker)) {
                ForecastState state = (ForecastState) m.getObject();
                View view = inflater.inflate(R.layout.correction_marker_infowindow, null, false);
                TextView weatherView = view.findViewById(R.id.weather);
                TextView timeView = view.findViewById(R.id.time);
                if (state.aggregated) {
                    weatherView.setText(firstLevelNames[state.category]);
                } else {
                    // Single states add the type description after a dash, indexed the same way as
                    // CORRECTION_ICONS.
                    weatherView.setText(firstLevelNames[state.category] + "-" + typeDescriptions[state.subType][state.subLevel]);
                }
                // The HH:mm time is put into the format string taken from resources.
                timeView.setText(String.format(updateTimeText, timeFormat.format(new Date(state.timestamp))));
                return view;
            }
        }

        return null;
    }

    private View createIcon(int resId) {
        View view = new View(activity);
        view.setBackgroundResource(resId);
        return view;
    }

    /**
     * type and level index CORRECTION_ICONS. The marker is added to markers, so clearMarkers and
     * the next onData remove it. It carries the report as a ForecastState, as CorrectionLoader
     * builds one for a single report, so getInfoView can describe it.
     */
    public final void addCorrectionMarker(int category, int type, int level, double lat, double lon) {
        Marker marker = addViewMarker(createIcon(CORRECTION_ICONS[type][level]), lat, lon, "", "");
        ForecastState state = new ForecastState();
        state.aggregated = false;
        // Stamped with the current time, which getInfoView shows as the update time.
        state.timestamp = System.currentTimeMillis();
        state.category = category;
        state.subType = type;
        state.subLevel = level;
        marker.setObject(state);
        marker.setVisible(true);
        markers.add(marker);
    }

    /**
     * Returns the position at screen point (0, 0). onTouch compares it with lastTopLeft to measure
     * a pan.
     */
    private LatLng topLeftPosition() {
        return map.getProjection().fromScreenLocation(new Point(0, 0));
    }

}
