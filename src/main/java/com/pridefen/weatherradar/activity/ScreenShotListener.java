package com.pridefen.weatherradar.activity;

import android.graphics.Bitmap;

import com.amap.api.maps.AMap.OnMapScreenShotListener;
import com.pridefen.weatherradar.R;
import com.pridefen.weatherradar.data.ScreenshotRecord;
import com.pridefen.weatherradar.fetch.ScreenshotSaver;
import com.pridefen.weatherradar.util.ToastUtils;

final class ScreenShotListener implements OnMapScreenShotListener {
    private MainActivity activity;
    private String description;
    private String subtitle;
    private String title;

    ScreenShotListener(MainActivity activity, String title, String subtitle, String description) {
        this.activity = activity;
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
    }

    @Override
    public final void onMapScreenShot(Bitmap bitmap) {
        // With no bitmap, the share data is still set, with an empty third argument in place of
        // the image.
        if (bitmap == null) {
            ToastUtils.showToast(this.activity, R.string.toast_shot_screen_fail);
            this.activity.shareScreenshot(this.title, this.subtitle, "", this.description);
            return;
        }
        // The count is incremented before use, so each record gets a number one above the previous
        // one.
        ScreenshotRecord screenshotRecord = new ScreenshotRecord(++this.activity.shareRequestId, this.title, this.subtitle, this.description);
        // Saving is left to ScreenshotSaver, which is started here with the activity's handler.
        new ScreenshotSaver(screenshotRecord, this.activity.uiHandler, bitmap, this.activity).start();
    }
}
