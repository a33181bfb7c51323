// Stand-in for the AMap SDK's BitmapDescriptor: an icon or image, kept as whatever it was made
// from (a drawable resource id, a view or a bitmap). Nothing is rendered.
package com.amap.api.maps.model;

import android.graphics.Bitmap;
import android.view.View;

public final class BitmapDescriptor {
    private final int resourceId;
    private final View view;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, View view, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.view = view;
        this.bitmap = bitmap;
    }

    /** The drawable resource id, or 0 if not made from a resource. */
    public int getResourceId() {
        return resourceId;
    }

    public View getView() {
        return view;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
