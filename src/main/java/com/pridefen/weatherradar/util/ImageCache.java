/*
 * Caches bitmaps as PNG files in a per-package cache/radar directory, on external storage when it
 * is mounted and otherwise under the internal data path. It also copies the bundled cities raw
 * resource to a file. saveBitmap and loadBitmap build the same file name from an MD5 of the URL's
 * host and path, so a bitmap saved for a URL is found again by loading with that URL.
 */
package com.pridefen.weatherradar.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.pridefen.weatherradar.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class ImageCache {
	
	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	public static void saveBitmap(Context ctx, Bitmap bmp, String path) {
		Uri uri = Uri.parse(path);
		// The query and fragment are left out of the key, so URLs that differ only in their query
		// string share one cache file, and the later save replaces the earlier.
		String key = HashUtils.md5(uri.getHost() + uri.getPath());
		
		String packageName = ctx.getPackageName();
		if(isExternalStorageMounted()) {
			String fullCacheFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + packageName;
			File extCacheDirFile = new File(fullCacheFilePath + "/cache/radar/");
			if (!extCacheDirFile.exists()) {
				// If the directory cannot be created, writeBitmapToFile returns false, and
				// saveBitmap returns without signalling it.
				extCacheDirFile.mkdirs();
			}
			writeBitmapToFile(bmp, fullCacheFilePath + "/cache/radar/" + key + ".dat");
			return;
		}
		// Reached only when external storage is not mounted.
		String fullCacheFilePath = "/data/data/" + packageName;
		File intCacheDirFile = new File(fullCacheFilePath + "/cache/radar/");
		if (!intCacheDirFile.exists()) {
			intCacheDirFile.mkdirs();
		}
		writeBitmapToFile(bmp, fullCacheFilePath + "/cache/radar/" + key + ".dat");
	}
	
	public static Bitmap loadBitmap(Context ctx, String path, int inSampleSize) {
		Uri uri = Uri.parse(path);
		String key = HashUtils.md5(uri.getHost() + uri.getPath());
		
		String packageName = ctx.getPackageName();
		BitmapFactory.Options op = new BitmapFactory.Options();
		// An inSampleSize of 2 decodes at half width and height, a quarter of the pixels; values
		// of 1 or less decode at full size.
		op.inSampleSize = inSampleSize;
		
		if(isExternalStorageMounted()) {
			String fullCacheFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/" + packageName;
			String extCacheFilePath = fullCacheFilePath + "/cache/radar/" + key + ".dat";
			File extCacheFile = new File(extCacheFilePath);
			// A missing external file falls through to the internal path, so bitmaps saved while
			// external storage was unmounted are still found.
			if(extCacheFile.exists()) {
				return BitmapFactory.decodeFile(extCacheFilePath, op);
			}
		}
		
		String fullCacheFilePath = "/data/data/" + packageName;
		String intCacheFilePath = fullCacheFilePath + "/cache/radar/" + key + ".dat";
		File intCacheFile = new File(intCacheFilePath);
		if(intCacheFile.exists())
		{
			return BitmapFactory.decodeFile(intCacheFilePath, op);
		}
		
		// null means no cached file was found; a file that exists but fails to decode also gives
		// null from decodeFile.
		return null;
	}
	
	public static boolean writeBitmapToFile(Bitmap bt, String filePath) {
		try (FileOutputStream out = new FileOutputStream(filePath)) {
			// PNG is lossless, so the quality of 100 is ignored; any exception, including a failed
			// open, makes the method return false.
			bt.compress(Bitmap.CompressFormat.PNG, 100, out); 
			out.flush(); 
			return true;
        } catch (Exception e) { 
        } 
		return false;
	}
	
	/**
	 * Overwrites cityCacheFile with the raw cities resource in 1 KB chunks. I/O errors propagate
	 * to the caller, and the finally block closes both streams.
	 */
	public static void copyRawCities(Context ctx, String cityCacheFile) throws IOException {
		FileOutputStream os = new FileOutputStream(new File(cityCacheFile));
		InputStream is = ctx.getResources().openRawResource(R.raw.cities);
		byte[] buf = new byte[1024];
		try {
			int count = 0;
			// read returns -1 at the end of the stream, which ends the loop.
			while((count = is.read(buf)) > 0) {
				os.write(buf, 0, count);
			}
		} finally {
			os.flush();
			os.close();
			is.close();
		}
	}
}
