// Stand-in for the Weibo share SDK's image payload (com.sina.weibo.sdk.api.ImageObject).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    private Bitmap image;

    /** Sets the image to share. */
    public void a(Bitmap bitmap) {
        image = bitmap;
    }
}
