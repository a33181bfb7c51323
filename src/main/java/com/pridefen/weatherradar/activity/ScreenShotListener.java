/*
 * Receives the map screenshot for a share action. Without a bitmap, it shows a failure toast and
 * still shares the text content, passing an empty third argument. With a bitmap, it wraps the
 * three content strings in a ScreenshotRecord and starts a ScreenshotSaver that reports back
 * through the activity's UI handler.
 */
package com.pridefen.weatherradar.activity;

import android.graphics.Bitmap;

import com.amap.api.maps.AMap.OnMapScreenShotListener;
import com.pridefen.weatherradar.R;
import com.pridefen.weatherradar.data.ScreenshotRecord;
import com.pridefen.weatherradar.fetch.ScreenshotSaver;
import com.pridefen.weatherradar.util.ToastUtils;

final class ScreenShotListener implements OnMapScreenShotListener {
    private MainActivity activity;
    private String downloadContent;
    private String shareContent;
    private String showContent;

    ScreenShotListener(MainActivity activity, String showContent, String shareContent, String downloadContent) {
        this.activity = activity;
        this.showContent = showContent;
        this.shareContent = shareContent;
        this.downloadContent = downloadContent;
    }

    @Override
    public final void onMapScreenShot(Bitmap bitmap) {
        if (bitmap == null) {
            ToastUtils.showToast(this.activity, R.string.toast_shot_screen_fail);
            this.activity.shareScreenshot(this.showContent, this.shareContent, "", this.downloadContent);
            return;
        }
        // The pre-increment gives each record a new id: a shareRequestId of 4 becomes 5, and the
        // record carries 5.
        ScreenshotRecord screenshotRecord = new ScreenshotRecord(++this.activity.shareRequestId, this.showContent, this.shareContent, this.downloadContent);
        new ScreenshotSaver(screenshotRecord, this.activity.uiHandler, bitmap, this.activity).start();
    }
}
