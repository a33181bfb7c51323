/*
 * Turns raw map touches into tap detection for MainActivity and also feeds them to the radar layer
 * when that layer is enabled. ACTION_DOWN resets the moved, marker-click and long-click flags and
 * records the start point, and ACTION_MOVE marks a drag. ACTION_UP treats the gesture as a tap
 * only if none of those flags were set; MarkerClickListener and MapLongClickListener set theirs in
 * between.
 */
package com.pridefen.weatherradar.activity;

import android.view.MotionEvent;

import com.amap.api.maps.AMap.OnMapTouchListener;

final class MapTouchListener implements OnMapTouchListener {
    private MainActivity activity;

    MapTouchListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTouch(MotionEvent motionEvent) {
        if (this.activity.radarLayerManager.isEnabled()) {
            this.activity.radarLayerManager.onTouch(motionEvent);
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.activity.mapMoved = false;
                this.activity.markerClicked = false;
                this.activity.mapLongClicked = false;
                this.activity.touchDownX = motionEvent.getX();
                this.activity.touchDownY = motionEvent.getY();
                return;
            case MotionEvent.ACTION_UP:
                // a plain tap: a second tap within 260 ms cancels the pending single-tap message
                if (!this.activity.mapMoved && !this.activity.markerClicked && !this.activity.mapLongClicked) {
                    if (System.currentTimeMillis() - this.activity.lastTouchUpTime < 260) {
                        this.activity.uiHandler.removeMessages(501);
                    } else {
                        this.activity.uiHandler.sendEmptyMessageDelayed(501, 260);
                    }
                }
                // Recorded on every release, drags included, so the 260 ms window is timed from
                // the last release of any kind.
                this.activity.lastTouchUpTime = System.currentTimeMillis();
                return;
            case MotionEvent.ACTION_MOVE:
                // Distance is measured as |dx| + |dy| in pixels: moving from (100,100) to
                // (105,104) gives 9, above 8.1, so the gesture is a drag.
                if (Math.abs(this.activity.touchDownX - motionEvent.getX()) + Math.abs(this.activity.touchDownY - motionEvent.getY()) > 8.1f) {
                    this.activity.mapMoved = true;
                    return;
                }
                return;
            default:
                return;
        }
    }
}
