/*
 * Draws one marker per point of a fetched AQI series, with an icon background chosen by the AQI
 * grade. refresh in MarkerLayer starts an AqiThread for a new RadarImageSeries, and onData
 * replaces the old markers with new ones, storing each point on its marker. At zoom 9 and above
 * the icon is the large background with the number printed on it. Below 9 it is the small
 * background with no text, and onCameraChanged swaps every icon when the zoom crosses that
 * boundary.
 */
package com.pridefen.weatherradar.map.overlay;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.pridefen.weatherradar.R;
import com.pridefen.weatherradar.app.BaseActivity;
import com.pridefen.weatherradar.data.GeoPoint;
import com.pridefen.weatherradar.data.RadarImageSeries;
import com.pridefen.weatherradar.data.RadarSequence;
import com.pridefen.weatherradar.fetch.AqiThread;
import com.pridefen.weatherradar.fetch.NetworkTask;
import com.pridefen.weatherradar.util.ToastUtils;

public final class AqiLayer extends MarkerLayer {
    private final int bottomPadding;

    @Override
    protected final NetworkTask createRequest(RadarSequence data) {
        return new AqiThread(activity, (RadarImageSeries)data, handler);
    }

    @Override
    protected final RadarSequence createData(long id) {
        return new RadarImageSeries(id);
    }

    @Override
    protected final void onData(RadarSequence sequence) {
        RadarImageSeries data = (RadarImageSeries)sequence;
        clearMarkers();
        items.clear();
        items.addAll(data.frames);
        int size = items.size();
        // The zoom used to pick icon styles is stored here so onCameraChanged can tell when it
        // crosses 9. It stays at the inherited -1 until the first data arrives.
        zoom = map.getCameraPosition().zoom;
        for (int i = 0; i < size; i++) {
            GeoPoint point = (GeoPoint)items.get(i);
            // The AQI is graded by levelOf and printed on the icon.
            int idx = levelOf(point.aqi);
            boolean showNumber = zoom >= 9.0F;
            int bg = showNumber ? AQI_ICONS[idx] : AQI_ICONS_SMALL[idx];
            MarkerOptions options = new MarkerOptions();
            // Anchoring at the bottom centre puts the icon's lower edge on the point.
            options.anchor(0.5F, 1.0F);
            options.title("");
            options.snippet("");
            options.position(new LatLng(point.latitude, point.longitude));
            Marker marker = map.addMarker(options);
            marker.setIcon(BitmapDescriptorFactory.fromView(createIcon(point.aqi, bg, showNumber)));
            // The point stays on the marker so onCameraChanged can rebuild its icon from its AQI
            // without going through items.
            marker.setObject(point);
            marker.setVisible(true);
            markers.add(marker);
        }
    }

    public AqiLayer(AMap map, BaseActivity activity) {
        super(map, activity);
        bottomPadding = activity.getResources().getDimensionPixelSize(R.dimen.aqi_item_bottom_padding);
    }

    @Override
    public final void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            ToastUtils.showToast(activity, R.string.toast_open_refresh_aqi);
        }
    }

    public final void onCameraChanged() {
        // A zoom of 0 or less means onData has not run yet, so there are no icons to restyle.
        if (markers == null || zoom <= 0.0F) {
            return;
        }
        float curZoom = map.getCameraPosition().zoom;
        if (zoom == curZoom) {
            return;
        }
        // Icons only change when the zoom crosses the level-9 boundary
        if ((zoom < 9.0F && curZoom < 9.0F) || (zoom >= 9.0F && curZoom >= 9.0F)) {
            return;
        }

        // The new zoom becomes the baseline only once the boundary is crossed, and changes that
        // stay on one side leave it as it is.
        zoom = curZoom;
        int size = markers.size();
        for (int i = 0; i < size; i++) {
            Marker marker = (Marker)markers.get(i);
            int aqi = ((GeoPoint)marker.getObject()).aqi;
            int idx = levelOf(aqi);
            boolean showNumber = zoom >= 9.0F;
            int bg = showNumber ? AQI_ICONS[idx] : AQI_ICONS_SMALL[idx];
            marker.setIcon(BitmapDescriptorFactory.fromView(createIcon(aqi, bg, showNumber)));
        }
    }

    private TextView createIcon(int aqi, int resId, boolean showText) {
        TextView view = new TextView(activity);
        view.setGravity(Gravity.CENTER);
        view.setBackgroundResource(resId);
        if (showText) {
            // The bottom padding lifts the centred number above the lower part of the background.
            view.setPadding(0, 0, 0, bottomPadding);
            view.setTextColor(Color.WHITE);
            view.setTextSize(15.0F);
            view.setText(String.valueOf(aqi));
        }
        return view;
    }

    /**
     * Maps an AQI to an index from 0 to 5 in the icon arrays, with inclusive bounds: 50 gives 0,
     * 120 gives 2 and 301 gives 5. Any value below 51, negatives included, gives 0.
     */
    private static int levelOf(int aqi) {
        return aqi <= 50 ? 0 :
               aqi <= 100 ? 1 :
               aqi <= 150 ? 2 :
               aqi <= 200 ? 3 :
               aqi <= 300 ? 4 :
               5;
    }

    private static final int[] AQI_ICONS = {R.drawable.aqi1, R.drawable.aqi2, R.drawable.aqi3, R.drawable.aqi4, R.drawable.aqi5, R.drawable.aqi6};
    private static final int[] AQI_ICONS_SMALL = {R.drawable.aqi1s, R.drawable.aqi2s, R.drawable.aqi3s, R.drawable.aqi4s, R.drawable.aqi5s, R.drawable.aqi6s};
}
