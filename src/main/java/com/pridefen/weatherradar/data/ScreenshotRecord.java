package com.pridefen.weatherradar.data;

/**
 * A share request: its texts, and the path of the saved screenshot once ScreenshotSaver ran.
 */
public final class ScreenshotRecord {
	public final long id;
	public final String showContent;
	public final String shareContent;
	public final String downloadContent;
	public String bitmapPath;

	public ScreenshotRecord(long id, String showContent, String shareContent, String downloadContent) {
		this.id = id;
		this.showContent = showContent;
		this.shareContent = shareContent;
		this.downloadContent = downloadContent;
	}
}
