// Stand-in for the AMap SDK's MapView: the map widget. It shows nothing itself; it owns one AMap,
// turns touches into map gestures (tap on a marker, long press, drag to pan) and tells the map
// when it was first laid out.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Follows one touch sequence at a time through the pressed, dragging and longPressed flags. A
 * second finger only cancels the pending long press, so there is no pinch zoom as there is in the
 * SDK.
 */
public class MapView extends FrameLayout {
    final Handler handler = new Handler(Looper.getMainLooper());
    private final AMap map;
    private final int touchSlop;
    private boolean laidOut;

    private boolean pressed;
    private boolean dragging;
    private boolean longPressed;
    private float downX, downY, lastX, lastY;

    private final Runnable longPress = new Runnable() {
        @Override
        public void run() {
            if (pressed && !dragging) {
                longPressed = true;
                map.longClick(downX, downY);
            }
        }
    };

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new AMap(this);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public AMap getMap() {
        return map;
    }

    /**
     * These lifecycle calls do nothing here; in the SDK they create, resume, pause and save the
     * map.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!laidOut) {
            laidOut = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    map.notifyLoaded();
                }
            });
        }
    }

    /**
     * Gestures are handled first (so a marker click or the end of a drag is known before the
     * touch-up reaches the app), then the event goes to the map's OnMapTouchListener.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                dragging = false;
                longPressed = false;
                downX = lastX = x;
                downY = lastY = y;
                handler.removeCallbacks(longPress);
                handler.postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pressed) {
                    break;
                }
                if (!dragging && Math.hypot(x - downX, y - downY) > touchSlop) {
                    dragging = true;
                    handler.removeCallbacks(longPress);
                }
                if (dragging) {
                    map.panBy(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                handler.removeCallbacks(longPress);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPress);
                if (pressed) {
                    if (dragging) {
                        map.finishCameraChange();
                    } else if (!longPressed && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        map.tap(x, y);
                    }
                }
                pressed = false;
                break;
            default:
                break;
        }
        map.notifyTouch(event);
        return true;
    }

    int mapWidth() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    int mapHeight() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }
}
