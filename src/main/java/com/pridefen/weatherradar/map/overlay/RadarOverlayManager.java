/*
 * Keeps the radar layer of an AMap map in step with the point the user picks. It places and reuses
 * a location marker, a selected-point marker, a radar-station marker and a range circle, and it
 * turns radar images into ground overlays that are shown one at a time as playback frames.
 * showLocation raises a request sequence and starts a background RadarLoader, whose results return
 * as messages to onMessage; any result whose sequence is no longer current is dropped. A full
 * successful result rebuilds the overlay list, while a per-frame result adds a single overlay.
 * Playback is a self-reposting handler message that advances the progress view, and showFrame maps
 * a progress value onto the one overlay to show.
 */
package com.pridefen.weatherradar.map.overlay;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.GroundOverlay;
import com.amap.api.maps.model.GroundOverlayOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.pridefen.weatherradar.R;
import com.pridefen.weatherradar.app.BaseActivity;
import com.pridefen.weatherradar.app.MessageReceiver;
import com.pridefen.weatherradar.app.WeakHandler;
import com.pridefen.weatherradar.data.RadarMap;
import com.pridefen.weatherradar.data.RadarPayload;
import com.pridefen.weatherradar.fetch.RadarLoader;
import com.pridefen.weatherradar.util.ToastUtils;
import com.pridefen.weatherradar.view.PlayProgressView;
import com.pridefen.weatherradar.view.RadarPopView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Markers and the circle are created once and then moved, hidden or shown, whereas ground overlays
 * are removed from the map and rebuilt for each new result.
 */
public final class RadarOverlayManager implements MessageReceiver {

    /**
     * Index sentinel meaning a scan in handleResult found no map with a usable bitmap.
     */
    private static final int UNAVAILABLE = -1;
    private final AMap aMap;
    private final PlayProgressView progressView;
    private final BaseActivity activity;
    private final MarkerLayerCallback listener;
    private final Drawable unavailableIcon, noRadarIcon;
    private final String radarLabel;
    /**
     * Frames in the order of their radar maps; showFrame and the playback step both divide 100 by
     * its size, so index i covers one equal slice of the 0 to 100 progress range.
     */
    private final List<GroundOverlay> overlays = new ArrayList<>();
    /**
     * Built with this manager as its receiver; the playback step (what 201) is both posted to it
     * and handled in onMessage.
     */
    private final WeakHandler handler = new WeakHandler(this);
    private final LayoutInflater inflater;
    /**
     * Set false by clearAll and true by enable; this class only stores it for callers.
     */
    private boolean enabled = true;
    private Marker locationMarker, selectedMarker, radarMarker;
    private Circle radarCircle;
    /**
     * Number of the latest radar request; each loader payload carries the value current when it
     * started, and results carrying another number are ignored.
     */
    private long sequence = 0;

    /**
     * Icons and the radar title are loaded once here and reused for every toast and for the radar
     * marker.
     */
    public RadarOverlayManager(AMap aMap, PlayProgressView progressView, BaseActivity activity,
                               MarkerLayerCallback listener) {
        this.aMap = aMap;
        this.progressView = progressView;
        this.activity = activity;
        this.listener = listener;

        inflater = LayoutInflater.from(activity);
        Resources resources = activity.getResources();
        unavailableIcon = resources.getDrawable(R.drawable.radar_unavailable_icon);
        noRadarIcon = resources.getDrawable(R.drawable.no_radar_icon);
        radarLabel = resources.getString(R.string.location_overlay_radar);
    }

    /**
     * Markers and circle are only hidden so later calls can reuse them, but overlays are removed
     * from the map because the next result builds new ones.
     */
    public void clearAll() {
        if (locationMarker != null) {
            locationMarker.setVisible(false);
        }
        if (selectedMarker != null) {
            selectedMarker.setVisible(false);
        }
        if (radarMarker != null) {
            radarMarker.setVisible(false);
        }
        if (radarCircle != null) {
            radarCircle.setVisible(false);
        }
        for (int i = 0, length = overlays.size(); i < length; i++) {
            overlays.get(i).remove();
        }
        overlays.clear();
        enabled = false;
    }

    public void enable() {
        enabled = true;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Markers are reused when they exist, so repeated taps move one marker instead of stacking new
     * ones; the radar marker and circle stay hidden until the new station arrives in onMessage.
     */
    public void showLocation(boolean isFromUserClick, boolean showSelected,
                             String locationSnippet, double selectedLatitude, double selectedLongitude,
                             double locationLatitude, double locationLongitude, float mapLevel,
                             int count) {
        //-- clear all required overlay before show something
        for (int i = 0, length = overlays.size(); i < length; i++) {
            // Old frames belong to the previous point and would otherwise stay on the map under
            // the new markers.
            overlays.get(i).remove();
        }
        overlays.clear();

        //-- show location marker
        //-- build or refresh it if necessary
        if (locationMarker == null) {
            locationMarker = addMarker(R.drawable.location_marker, locationLatitude,
                    locationLongitude, "", locationSnippet);
        } else {
            locationMarker.setPosition(new LatLng(locationLatitude, locationLongitude));
            locationMarker.setSnippet(locationSnippet);
        }
        // The info window opens only for a tap by the user, not for a programmatic update.
        if (isFromUserClick) {
            locationMarker.showInfoWindow();
        }
        // Visibility is set on every call because clearAll may have hidden the reused marker.
        locationMarker.setVisible(true);

        //-- show selected user marker
        //-- build or refresh it if necessary
        if (selectedMarker == null) {
            selectedMarker = addMarker(R.drawable.selected_marker, selectedLatitude, selectedLongitude, "", "");
        } else {
            selectedMarker.setPosition(new LatLng(selectedLatitude, selectedLongitude));
            selectedMarker.setSnippet("");
        }
        // The selected marker is always moved to the new point but only shown when showSelected is
        // true.
        if (showSelected) {
            selectedMarker.setVisible(true);
        } else {
            selectedMarker.setVisible(false);
        }

        //-- hide radar related overlays
        if (radarMarker != null) {
            radarMarker.setVisible(false);
        }
        if (radarCircle != null) {
            radarCircle.setVisible(false);
        }

        //-- load radar data for the new sequence in the background
        long sequence = this.sequence;
        // Raising the sequence before starting the loader makes results of all earlier loaders
        // stale, so a slow earlier response can't overwrite this one. If two taps give sequences 4
        // and 5, a late result for 4 fails the equality checks in onMessage and handleResult.
        sequence = sequence + 1;
        this.sequence = sequence;
        new RadarLoader(new RadarPayload(sequence, isFromUserClick, selectedLatitude,
                selectedLongitude, showSelected, mapLevel, count), handler, activity).start();
    }

    /**
     * Flips the radar marker's current visibility; does nothing before the first station has been
     * shown.
     */
    public void toggleRadarIcon() {
        if (radarMarker != null) {
            radarMarker.setVisible(!radarMarker.isVisible());
        }
    }

    /**
     * Integer division gives each frame an equal slice. With 5 overlays the slice is 100 / 5 = 20,
     * so progress 45 gives frame 2 and progress 100 gives 5, clamped to the last index 4. With 3
     * overlays the slice is 33, and progress 99 gives 3, clamped to 2.
     */
    public void showFrame(int progress) {
        if (!overlays.isEmpty()) {
            int count = overlays.size();
            int part = progress / (100 / count);
            if (part >= count) {
                part = count - 1;
            }
            GroundOverlay overlay;
            // Visibility is changed only where it differs, so calling this on every progress tick
            // leaves overlays that are already right untouched.
            for (int i = 0; i < count; i++) {
                overlay = overlays.get(i);
                if (i == part) {
                    if (!overlay.isVisible()) {
                        overlay.setVisible(true);
                    }
                } else {
                    if (overlay.isVisible()) {
                        overlay.setVisible(false);
                    }
                }
            }
        }
    }

    public void startPlayback() {
        // Dropping any queued step first keeps a single playback loop running even if this is
        // called twice; the first step runs after 200 ms.
        handler.removeMessages(201);
        handler.sendEmptyMessageDelayed(201, 200);
    }

    public void stopPlayback() {
        handler.removeMessages(201);
    }

    public boolean isSelectedVisible() {
        return selectedMarker != null && selectedMarker.isVisible();
    }

    /**
     * The selected marker is hidden as a whole, while the other two only lose their info windows.
     */
    public void hideInfoWindows() {
        if (selectedMarker != null && selectedMarker.isVisible()) {
            selectedMarker.setVisible(false);
        }
        if (locationMarker != null && locationMarker.isInfoWindowShown()) {
            locationMarker.hideInfoWindow();
        }
        if (radarMarker != null && radarMarker.isInfoWindowShown()) {
            radarMarker.hideInfoWindow();
        }
    }

    /**
     * Returns true only when a location or radar marker is tapped while its info window is closed;
     * taps on other markers return false at once, and a tap that closes a window or lands on the
     * selected marker also returns false.
     */
    public boolean onMarkerClick(Marker marker) {
        if (marker == null) {
            return false;
        }

        //-- if current click is on a radar related overlay
        //-- and click is not on selected user icon
        //-- hide current visible selected user icon
        if (marker.equals(selectedMarker)) {
        } else {
            if (marker.equals(locationMarker) || marker.equals(radarMarker)) {
                if (selectedMarker != null && selectedMarker.isVisible()) {
                    selectedMarker.setVisible(false);
                }
            } else {
                return false;
            }
        }

        if (marker.isInfoWindowShown()) {
            //-- if info window is visible
            //-- hide it if show again by user
            marker.hideInfoWindow();
        } else {
            //-- only show info window if it contains something
            if (!TextUtils.isEmpty(marker.getTitle() + marker.getSnippet())) {
                marker.showInfoWindow();
            }
            //-- consume the click unless it is on the selected marker
            if (!marker.equals(selectedMarker)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null until showLocation has run once.
     */
    public Marker getLocationMarker() {
        return locationMarker;
    }

    /**
     * Opens the selected marker's window so the new text is seen at once; before the first
     * showLocation there is no marker and nothing happens.
     */
    public void updateSnippet(String snippet) {
        if (selectedMarker != null) {
            selectedMarker.setSnippet(snippet);
            selectedMarker.showInfoWindow();
        }
    }

    /**
     * Location and selected markers share one layout that shows only the snippet; the radar
     * marker's layout gets both title and station name; any other marker gets null.
     */
    public View getInfoView(Marker marker) {
        if (marker == null) {
            return null;
        }

        View view = null;
        if (marker.equals(locationMarker) || marker.equals(selectedMarker)) {
            String snippet = marker.getSnippet();
            view = inflater.inflate(R.layout.location_pop_view, null, false);
            ((TextView) view.findViewById(R.id.info_text)).setText(snippet);
        } else if (marker.equals(radarMarker)) {
            String title = marker.getTitle();
            String snippet = marker.getSnippet();
            view = inflater.inflate(R.layout.radar_icon_view, null, false);
            ((RadarPopView) view.findViewById(R.id.location_pop_view)).setContent(title, snippet);
        }
        return view;
    }

    /**
     * Makes any loader still running stale without starting a new one, so its result is dropped
     * when it arrives.
     */
    public void advanceSequence() {
        sequence = this.sequence + 1;
    }

    /**
     * Levels of 7 and below count as low; at those levels no radar marker or circle is placed, and
     * frames whose scale is low get transparency 0, which AMap draws fully opaque, instead of 0.5.
     */
    public static boolean isLowZoom(float mapLevel) {
        return mapLevel <= 7f;
    }

    @Override
    public void onMessage(Message message) {
        switch (message.what) {
            // 101 and 102 both go to handleResult, which differs only by the success flag; 102
            // always takes its failure branch.
            case 101:
                handleResult(message.obj, true);
                break;
            case 102:
                handleResult(message.obj, false);
                break;
            // Adds one frame for a matching request without clearing the overlays already present,
            // so frames accumulate as these messages arrive.
            case 103:
                RadarPayload payload = (RadarPayload) message.obj;
                if (payload.sequence == sequence) {

                    // At low zoom the station marker and circle are skipped and keep the hidden
                    // state showLocation left them in.
                    if (!isLowZoom(payload.zoom)) {
                        //-- add or move radar icon to the station position
                        final String snippet = payload.response.stationName;
                        if (radarMarker == null) {
                            radarMarker = addMarker(R.drawable.radar_icon_normal,
                                    payload.response.radarLatitude, payload.response.radarLongitude, radarLabel, snippet);
                        } else {
                            radarMarker.setPosition(new LatLng(payload.response.radarLatitude, payload.response.radarLongitude));
                            radarMarker.setSnippet(snippet);
                            radarMarker.setVisible(true);
                        }
                        // The station name is also stored as the marker's object so callers can
                        // read it back from the Marker.
                        radarMarker.setObject(snippet);
                    }

                    //-- attach radar name to location marker
                    //-- if required
                    if (payload.isFromUserClick && locationMarker != null) {
                        // Only the marker the request was made for gets the station name attached.
                        locationMarker.setObject(payload.response.stationName);
                    }

                    //-- attach radar name to selected marker
                    //-- if required
                    if (payload.showSelected && selectedMarker != null) {
                        selectedMarker.setObject(payload.response.stationName);
                    }

                    //-- show or refresh radar circle if required
                    if (!isLowZoom(payload.zoom)) {
                        final double latitude = payload.response.radarLatitude;
                        final double longitude = payload.response.radarLongitude;
                        // Radius arrives in kilometres and AMap circles take metres, so 150 km
                        // becomes 150000.
                        final double radius = payload.response.radiusKm;
                        if (radarCircle == null) {
                            radarCircle = aMap.addCircle(new CircleOptions()
                                    .center(new LatLng(latitude, longitude))
                                    .radius(radius * 1000)
                                    .strokeColor(Color.argb(255, 77, 201, 86))
                                    .fillColor(Color.argb(0, 0, 0, 0))
                                    .strokeWidth(2f));
                        } else {
                            radarCircle.setCenter(new LatLng(latitude, longitude));
                            radarCircle.setRadius(radius * 1000);
                            radarCircle.setVisible(true);
                        }
                    }

                    // frameIndex picks the map whose bounds and scale place this frame, while the
                    // image itself comes from currentBitmap.
                    final RadarMap map = (RadarMap) payload.response.radarMaps.get(payload.frameIndex);
                    final float transparency = isLowZoom(map.scale) ? 0f : 0.5f;
                    GroundOverlay groundOverlay = addOverlay(map.left, map.top, map.right, map.bottom,
                            payload.currentBitmap, transparency);
                    // Unlike handleResult, which shows only the last frame, this frame is made
                    // visible at once.
                    groundOverlay.setVisible(true);
                    overlays.add(groundOverlay);

                    //-- notify listener
                    if (listener != null) {
                        // Tells the listener which station was found and whether the selected
                        // marker is in use.
                        listener.setItemVisible(payload.response.stationName, payload.showSelected);
                    }
                }
                break;
            case 201:
                //-- make progress turn to 0 if it is 100
                if (progressView.getProgress() >= 100) {
                    progressView.setProgress(0);
                } else {
                    int progress = progressView.getProgress();
                    // One step equals the slice showFrame uses. With 4 overlays the step is 25,
                    // giving 25, 50, 75, 100 and then 0 on the next tick; with 3 the step is 33,
                    // giving 33, 66, 99 and then 132 clamped to 100.
                    final int interval = 100 / overlays.size();
                    progress += interval;
                    if (progress > 100) {
                        progress = 100;
                    }
                    progressView.setProgress(progress);
                    if (progress == 100) {
                        //-- stay at 100 a little longer
                        handler.sendEmptyMessageDelayed(201, 500);
                        // Breaking here skips the normal 200 ms repost, so only the 500 ms one is
                        // queued.
                        break;
                    }
                }
                // Reposting keeps the loop going until stopPlayback removes the pending message; a
                // reset to 0 also lands here.
                handler.sendEmptyMessageDelayed(201, 200);
                break;
        }
    }

    /**
     * Acts only on payloads of the current request. A success with a response goes by status code:
     * 200 builds the frame list, and every other code logs an analytics event, shows a toast and
     * calls refresh on the listener; a failure or missing response shows the generic failure toast
     * and refreshes.
     */
    private void handleResult(Object object, boolean isSuccess) {
        RadarPayload payload = null;
        if (object instanceof RadarPayload) {
            payload = (RadarPayload) object;
        }

        if (payload != null && sequence == payload.sequence) {
            if (isSuccess && payload.response != null) {
                switch (payload.response.statusCode) {
                    case 200:
                        int start = UNAVAILABLE, end = UNAVAILABLE;
                        final List<RadarMap> maps = payload.response.radarMaps;
                        final int size = maps.size();
                        //-- find the last map with a usable bitmap
                        for (int i = size - 1; i >= 0; i--) {
                            RadarMap map = maps.get(i);
                            if (map.bitmap == null || map.bitmap.isRecycled()) {
                                continue;
                            }
                            end = i;
                            break;
                        }

                        //-- find the first map with a usable bitmap
                        for (int i = 0; i < size; i++) {
                            RadarMap map = maps.get(i);
                            if (map.bitmap == null || map.bitmap.isRecycled()) {
                                continue;
                            }
                            start = i;
                            break;
                        }

                        // Both scans look for the same kind of map, so both indexes are set or
                        // neither is; an unset one means no frame is usable.
                        if (start != UNAVAILABLE && end != UNAVAILABLE) {
                            //-- keep an odd number of frames
                            int count = end - start + 1;
                            // An even span drops its first frame so the span is always odd. For
                            // start 0 and end 3 the count is 4, so start becomes 1 and frames 1..3
                            // are used. A span of one frame is already odd and is kept. Frames
                            // inside the span without a usable bitmap are skipped.
                            if (count % 2 == 0) {
                                start = start + 1;
                            }

                            //-- get begin and end time of usable radar list
                            final long startTime = maps.get(start).time;
                            // Times come from the first and last map of the span after the
                            // even-span adjustment.
                            final long endTime = maps.get(end).time;

                            // Frames from an earlier result are removed only here, after a usable
                            // span is found, so a 200 result without usable frames leaves the
                            // current list untouched.
                            int length = overlays.size();
                            for (int i = 0; i < length; i++) {
                                overlays.get(i).remove();
                            }
                            overlays.clear();
                            for (int i = start; i <= end; i++) {
                                final RadarMap map = maps.get(i);
                                if (map.bitmap == null || map.bitmap.isRecycled()) {
                                    continue;
                                }
                                final float transparency = isLowZoom(map.scale) ? 0f : 0.5f;
                                // Overlays are created hidden, so only the step below makes one
                                // appear.
                                overlays.add(addOverlay(map.left, map.top, map.right, map.bottom,
                                        map.bitmap, transparency));
                            }
                            {
                                //-- show last radar map
                                GroundOverlay overlay = overlays.get(overlays.size() - 1);
                                overlay.setVisible(true);
                            }

                            if (listener != null) {
                                // The third value is the number of maps in the response, not the
                                // number of frames kept.
                                listener.setTimeRange(startTime, endTime, size);
                            }
                        } else {
                            // A 200 result with no usable bitmap is treated like a failed station
                            // lookup.
                            ToastUtils.showToastWithIcon(activity, unavailableIcon,
                                    R.string.toast_get_station_fail);
                            if (listener != null) {
                                listener.refresh();
                            }
                        }
                        break;
                    // Codes 201, 202, 203 and 400 each have their own toast text; 202, 400 and the
                    // default share one analytics event name.
                    case 203:
                        MobclickAgent.onEvent(activity, "radar_near_unavailable");
                        ToastUtils.showToastWithIcon(activity, noRadarIcon,
                                R.string.toast_get_station_no_near);
                        if (listener != null) {
                            listener.refresh();
                        }
                        break;
                    case 202:
                        MobclickAgent.onEvent(activity, "radar_failed");
                        ToastUtils.showToastWithIcon(activity, unavailableIcon,
                                R.string.toast_get_station_no_integrity);
                        if (listener != null) {
                            listener.refresh();
                        }
                        break;
                    case 201:
                        MobclickAgent.onEvent(activity, "radar_expire");
                        ToastUtils.showToastWithIcon(activity, unavailableIcon,
                                R.string.toast_get_station_no_timely);
                        if (listener != null) {
                            listener.refresh();
                        }
                        break;
                    case 400:
                        MobclickAgent.onEvent(activity, "radar_failed");
                        ToastUtils.showToastWithIcon(activity, unavailableIcon,
                                R.string.toast_get_radar_map_fail);
                        if (listener != null) {
                            listener.refresh();
                        }
                        break;
                    default:
                        MobclickAgent.onEvent(activity, "radar_failed");
                        ToastUtils.showToastWithIcon(activity, unavailableIcon,
                                R.string.toast_get_station_fail);
                        if (listener != null) {
                            listener.refresh();
                        }
                        break;
                }
            } else {
                // Covers both a failure message and a success message that carries no response.
                ToastUtils.showToastWithIcon(activity, unavailableIcon, R.string.toast_get_station_fail);
                if (listener != null) {
                    listener.refresh();
                }
            }
        }
    }

    /**
     * The first two arguments form one corner and the last two the opposite corner;
     * LatLngBounds.Builder spans both points, so which corner comes first doesn't matter.
     */
    private GroundOverlay addOverlay(double south, double west, double north, double east,
                                     Bitmap bitmap, float transparency) {
        GroundOverlayOptions options = new GroundOverlayOptions();
        options.anchor(0.5f, 0.5f);
        options.transparency(transparency);
        options.image(BitmapDescriptorFactory.fromBitmap(bitmap));
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(new LatLng(south, west));
        builder.include(new LatLng(north, east));
        options.positionFromBounds(builder.build());
        GroundOverlay overlay = aMap.addGroundOverlay(options);
        // Hidden on creation so callers choose which frames show.
        overlay.setVisible(false);
        return overlay;
    }

    private Marker addMarker(int drawable, double latitude, double longitude,
                             String title, String snippet) {
        MarkerOptions markerOptions = new MarkerOptions();
        // Anchoring at the bottom centre of the icon puts the tip of the pin on the coordinate.
        markerOptions.anchor(0.5f, 1);
        markerOptions.title(title);
        markerOptions.snippet(snippet);
        markerOptions.icon(BitmapDescriptorFactory.fromResource(drawable));
        markerOptions.position(new LatLng(latitude, longitude));
        Marker marker = aMap.addMarker(markerOptions);
        marker.setVisible(true);
        return marker;
    }
}
