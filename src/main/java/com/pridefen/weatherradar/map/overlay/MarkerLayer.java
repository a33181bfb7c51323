/*
 * Base for map layers that fetch data and show it as markers. refresh builds a data object through
 * createData with a fresh id and starts the request from createRequest. The reply reaches
 * onMessage through handler, which drops it if the layer is disabled, the activity is finished or
 * a newer request has been made, and passes what code 11 brings to onData. Subclasses fill items
 * with the fetched entries and markers with the map markers drawn for them, and they remove
 * markers through clearMarkers.
 */
package com.pridefen.weatherradar.map.overlay;

import android.os.Message;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.pridefen.weatherradar.app.BaseActivity;
import com.pridefen.weatherradar.app.MessageReceiver;
import com.pridefen.weatherradar.app.WeakHandler;
import com.pridefen.weatherradar.data.RadarSequence;
import com.pridefen.weatherradar.fetch.NetworkTask;

import java.util.ArrayList;
import java.util.List;

public abstract class MarkerLayer implements MessageReceiver {

    protected final AMap map;
    protected final BaseActivity activity;
    /**
     * Receives replies for this layer, and subclasses pass it to the requests they create.
     */
    protected final WeakHandler handler = new WeakHandler(this);

    protected final List items = new ArrayList();
    protected final List markers = new ArrayList();

    private boolean enabled = false;
    /**
     * Holds -1 until a subclass records a zoom, and each subclass uses it as its own baseline.
     */
    protected float zoom = -1.0F;
    /**
     * Raised before each request, so only the newest reply passes the id check in onMessage. After
     * two quick refreshes with ids 1 and 2, a late reply for 1 is dropped.
     */
    private long lastRequestId = 0L;

    public MarkerLayer(AMap map, BaseActivity activity) {
        this.map = map;
        this.activity = activity;
    }

    public final void refresh() {
        RadarSequence data = createData(++lastRequestId);
        NetworkTask request = createRequest(data);
        request.start();
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (this.enabled) {
            refresh();
        } else {
            // Disabling removes markers from the map but keeps items, and later replies are
            // dropped because onMessage checks enabled.
            clearMarkers();
        }
    }

    protected abstract RadarSequence createData(long id);

    protected abstract NetworkTask createRequest(RadarSequence data);

    protected abstract void onData(RadarSequence data);

    @Override
    public final void onMessage(Message msg) {
        // handleExtraMessage is asked first, so a subclass can take its own messages before
        // msg.obj is cast.
        if (activity == null || activity.isFinished() || !enabled || handleExtraMessage(msg)) {
            return;
        }
        RadarSequence sequence = (RadarSequence)msg.obj;

        // Ignore responses to requests that have been superseded
        if (sequence.id != lastRequestId) {
            return;
        }
        // Code 11 delivers data to onData, code 12 is dropped, and any other code goes to
        // handleExtraMessage.
        if (msg.what == 11) {
            onData(sequence);
        } else if (msg.what != 12) {
            handleExtraMessage(msg);
        }
    }

    protected boolean handleExtraMessage(Message msg) {
        return false;
    }

    protected final Marker addMarker(int drawableId, double lat, double lon, String title, String snippet) {
        MarkerOptions options = new MarkerOptions();
        options.anchor(0.5F, 1.0F);
        options.title(title);
        options.snippet(snippet);
        options.icon(BitmapDescriptorFactory.fromResource(drawableId));
        options.position(new LatLng(lat, lon));
        Marker marker = map.addMarker(options);
        marker.setVisible(true);
        return marker;
    }

    protected final Marker addViewMarker(View value, double lat, double lon, String title, String snippet) {
        MarkerOptions options = new MarkerOptions();
        options.anchor(0.5F, 1.0F);
        options.title(title);
        options.snippet(snippet);
        options.icon(BitmapDescriptorFactory.fromView(value));
        options.position(new LatLng(lat, lon));
        Marker marker = map.addMarker(options);
        marker.setVisible(true);
        return marker;
    }

    protected final void clearMarkers() {
        int size = markers.size();
        for (int i = 0; i < size; i++) {
            Marker marker = (Marker)markers.get(i);
            marker.remove();
        }
        markers.clear();
    }
}
