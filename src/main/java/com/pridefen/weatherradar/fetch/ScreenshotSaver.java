/*
 * Writes a screenshot bitmap to a timestamped PNG on a background thread and reports back through
 * the handler. It picks the external app files folder when storage is mounted, and the internal
 * one otherwise. That is the same screen_shot folder CacheCleanupTask prunes after 30 minutes. The
 * record gets the written path, or an empty string if writing failed. Message 101 carries the
 * record to the handler in both cases.
 */
package com.pridefen.weatherradar.fetch;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Message;

import com.pridefen.weatherradar.app.WeakHandler;
import com.pridefen.weatherradar.data.ScreenshotRecord;
import com.pridefen.weatherradar.util.ImageCache;

import java.io.File;

public final class ScreenshotSaver extends Thread {
	private final Context appContext;
	private final WeakHandler handler;
	private final ScreenshotRecord record;
	private final Bitmap bitmap;

	public ScreenshotSaver(ScreenshotRecord record,
			WeakHandler handler, Bitmap bitmap,
			Context context) {
		this.record = record;
		this.handler = handler;
		this.bitmap = bitmap;
		this.appContext = context.getApplicationContext();
	}

	@Override
	public final void run() {
		boolean checkStorage = ImageCache.isExternalStorageMounted();
		String packageName = this.appContext.getPackageName();
		// The internal path is the default. It is replaced below when external storage is mounted.
		String targetDir = "/data/data/" + packageName + "/files/screen_shot/";

		if (checkStorage) {
			targetDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath()
					+ "/Android/data/"
					+ packageName
					+ "/files/screen_shot/";
		}

		File dir = new File(targetDir);

		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The file name is the current time in milliseconds plus .png.
		targetDir = targetDir + System.currentTimeMillis() + ".png";
		boolean b= ImageCache.writeBitmapToFile(this.bitmap, targetDir);
		if (b)
			this.record.bitmapPath = targetDir;
		else {
			// An empty path tells the receiver that saving failed.
			this.record.bitmapPath = "";
		}
		Message message = handler.obtainMessage(101);
		message.obj = this.record;
		this.handler.sendMessage(message);
	}
}
