/*
 * Share screen that previews a title, a text and an optional image passed in the intent extras,
 * then sends them to a chosen target. The targets are SMS, Weibo, QQ, WeChat friends, WeChat
 * timeline or the system chooser. onCreate reads the extras, builds two download texts and checks
 * which target apps are installed. onClick picks the target, logs a MobclickAgent event and builds
 * an intent with buildShareIntent or buildComponentIntent, or a Weibo SDK request. startShare
 * launches the intent and closes the screen only when launching succeeds. Whether imageUri is null
 * decides between image and text-only sharing throughout.
 */
package com.pridefen.weatherradar.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridefen.weatherradar.R;
import com.pridefen.weatherradar.app.BaseActivity;
import com.pridefen.weatherradar.util.DeviceUtils;
import com.pridefen.weatherradar.util.ToastUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class ShareActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Appended to the text sent to Weibo and to the text of buildShareIntent when showDownloadText
	 * is false.
	 */
	private static final String AD_SUFFIX = " @demo_account";
	/**
	 * 新浪微博分享API对象
	 */
	private com.sina.weibo.sdk.api.a.k weiboApi;

	/**
	 * 要图片分享的目标图片存储位置
	 */
	private Uri imageUri;

	/**
	 * 通用的下载链接内容
	 */
	private String downloadText;

	/**
	 * 微信分享的下载链接内容
	 */
	private String wxText;

	/**
	 * 要分享的文字内容
	 */
	private String shareText;

	/**
	 * 纯展示的要分享信息内容
	 */
	private String text;

	/**
	 * 分享界面的标题
	 */
	private String title;

	/**
	 * 是否已经安装了各类可以分享的应用，
	 * 下标为0时标识新浪微博，
	 * 为1时标识QQ, 为2时标识微信好友，为3时标识微信朋友圈
	 */
	private boolean[] installed;

	/**
	 * 显示要分享的内容的文本控件
	 */
	private TextView previewText;

	/**
	 * 显示要分享的图片的图片控件
	 */
	private ImageView previewImage;

	/**
	 * 标识这个用来分享信息的界面的标题
	 */
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		boolean start;
		// With no intent, the screen finishes at once without setting a layout.
		if (intent == null) {
			start = false;
		} else {
			title = intent.getStringExtra("bundle_title");
			text = intent.getStringExtra("bundle_show_content");
			shareText = intent.getStringExtra("bundle_share_content");
			String bmpPath = intent.getStringExtra("bundle_bitmap_path");
			// A null or empty path leaves imageUri null, which makes every share path text-only.
			if (TextUtils.isEmpty(bmpPath)) {
				imageUri = null;
			} else {
				imageUri = Uri.fromFile(new File(bmpPath));
			}
			String downloadContent = intent.getStringExtra("bundle_download_content");
			// The download extra is used as a format pattern. It is filled once with the common
			// link string for downloadText and once with the WeChat link string for wxText, which
			// only WeChat text shares use.
			downloadText = String.format(downloadContent, getString(R.string.share_share_common_link));
			wxText = String.format(downloadContent, getString(R.string.share_share_wx_link));
			start = true;
		}
		if (!start) {
			finish();
		} else {
			setContentView(R.layout.share_layout);
			titleView = findViewById(R.id.share_title);
			previewImage = findViewById(R.id.share_image_preview);
			previewText = findViewById(R.id.share_text_preview);
			previewText.setMovementMethod(ScrollingMovementMethod.getInstance());

			// With no image, the preview image view is hidden.
			if (imageUri == null) {
				previewImage.setVisibility(View.GONE);
				ViewGroup.LayoutParams layoutParams = previewText.getLayoutParams();
				layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
				previewImage.setLayoutParams(layoutParams);
			}

			findViewById(R.id.share_option_sms).setOnClickListener(this);
			findViewById(R.id.share_option_sina).setOnClickListener(this);
			findViewById(R.id.share_option_qq).setOnClickListener(this);
			findViewById(R.id.share_option_wxfriend).setOnClickListener(this);
			findViewById(R.id.share_option_wxgroup).setOnClickListener(this);
			findViewById(R.id.share_option_more).setOnClickListener(this);

			// Index 0 is Weibo, 1 is QQ, and 2 and 3 are both WeChat, since friends and timeline
			// share one package check. Only the icon views are disabled; the option rows stay
			// clickable, so a tap on a missing app shows a toast.
			installed = new boolean[4];
			if (DeviceUtils.isPackageInstalled(this, "com.sina.weibo")) {
				installed[0] = true;
			} else {
				findViewById(R.id.share_option_sina_img).setEnabled(false);
			}
			if (DeviceUtils.isPackageInstalled(this, "com.tencent.mobileqq")) {
				installed[1] = true;
			} else {
				findViewById(R.id.share_option_qq_img).setEnabled(false);
			}
			if (DeviceUtils.isPackageInstalled(this, "com.tencent.mm")) {
				installed[2] = true;
				installed[3] = true;
			} else {
				findViewById(R.id.share_option_wxfriend_img).setEnabled(false);
				findViewById(R.id.share_option_wxgroup_img).setEnabled(false);
			}

			previewText.setText(text);
			if (imageUri != null) {
				// The bitmap is decoded again from the file path rather than from the Uri.
				previewImage.setImageBitmap(BitmapFactory.decodeFile(imageUri.getPath()));
			}
			// The title is replaced only when non-empty; otherwise the layout's own title stays.
			if (!TextUtils.isEmpty(title)) {
				titleView.setText(title);
			}
		}
	}

	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
			case R.id.share_option_more:
				MobclickAgent.onEvent(this, "share_click_more");
				intent = new Intent(Intent.ACTION_SEND);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("sms_body", shareText + downloadText);
				intent.putExtra(Intent.EXTRA_SUBJECT, title);
				intent.putExtra(Intent.EXTRA_TEXT, shareText + downloadText);
				if (imageUri != null) {
					intent.setType("image/*");
					intent.putExtra(Intent.EXTRA_STREAM, imageUri);
				} else {
					intent.setType("text/plain");
				}
				startShare(Intent.createChooser(intent, this.title));
				// finish() here closes the screen even when startShare fails to launch the chooser
				// and skips its own finish.
				finish();
				break;
			case R.id.share_option_sms:
				MobclickAgent.onEvent(this, "share_click_sms");
				// The SMS case closes the screen only if the launch succeeds.
				String smsContent = shareText + downloadText;
				intent = new Intent(Intent.ACTION_VIEW);
				intent.putExtra("sms_body", smsContent);
				intent.setType("vnd.android-dir/mms-sms");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startShare(intent);
				break;
			case R.id.share_option_sina:
				MobclickAgent.onEvent(this, "share_click_sina");
				// The Weibo API object is created once, when Weibo is first tapped, and reused
				// afterwards.
				if (weiboApi == null) {
					weiboApi = com.sina.weibo.sdk.api.a.g.a(this, "YOUR_WEIBO_APP_KEY");
					weiboApi.d();
				}
				// Unless a(), b() and c() >= 10351 all hold, the SDK request is skipped. The code
				// then shows a toast if Weibo is not installed, or else sends an explicit intent
				// to Weibo's EditActivity.
				if (!(weiboApi.a() && weiboApi.b() && weiboApi.c() >= 10351)) {
					if (!installed[0]) {
						ToastUtils.showToast(this, R.string.share_no_sina);
						break;
					} else {
						startShare(buildShareIntent(false, "com.sina.weibo", "com.sina.weibo.EditActivity"));
						break;
					}
				}
				com.sina.weibo.sdk.api.b weiboMessage = new com.sina.weibo.sdk.api.b();
				weiboMessage.a = new TextObject();
				// The Weibo text is the share text, then the common download text, then the
				// suffix. The image is attached only when one was passed in.
				weiboMessage.a.a = shareText + downloadText + AD_SUFFIX;
				// 只有在有图片时才附带图片
				if (imageUri != null) {
					weiboMessage.b = new ImageObject();
					weiboMessage.b.a(BitmapFactory.decodeFile(imageUri.getPath()));
				}
				com.sina.weibo.sdk.api.a.m request = new com.sina.weibo.sdk.api.a.m();
				request.a = String.valueOf(System.currentTimeMillis());
				request.b = weiboMessage;
				weiboApi.a(request);
				break;
			case R.id.share_option_qq:
				MobclickAgent.onEvent(this, "share_click_qq");
				// QQ and WeChat friends use buildComponentIntent, and WeChat timeline uses
				// buildShareIntent. Each checks its installed flag first and shows a toast if the
				// app is missing.
				if (installed[1]) {
					startShare(buildComponentIntent("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
				} else {
					ToastUtils.showToast(this, R.string.share_no_qq);
				}
				break;
			case R.id.share_option_wxfriend:
				MobclickAgent.onEvent(this, "share_click_wxfriend");
				if (installed[2]) {
					startShare(buildComponentIntent("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
				} else {
					ToastUtils.showToast(this, R.string.share_no_wx);
				}
				break;
			case R.id.share_option_wxgroup:
				MobclickAgent.onEvent(this, "share_click_wxgroup");
				if (installed[3]) {
					startShare(buildShareIntent(true, "com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"));
				} else {
					ToastUtils.showToast(this, R.string.share_no_wx);
				}
				break;
		}
	}

	/**
	 * 创建用于分享的intent至Intent-filter具有*.ACTION_SEND的系统组件。
	 * 包括微信朋友圈、新浪微博
	 *
	 * @param showDownloadText 为true时以描述字段放入带微信下载链接的内容，否则以文本放入带通用下载链接的内容
	 * @param packageName  目标分享应用的包名
	 * @param className 目标分享应用中的为分享提供的Activity的类名
	 * @return 用于分享的intent
	 */
	private Intent buildShareIntent(boolean showDownloadText, String packageName, String className) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (imageUri != null) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, imageUri);
		} else {
			intent.setType("text/plain");
		}

		// With true, only a "Kdescription" extra holding the WeChat text is set, and no
		// EXTRA_TEXT. With false, EXTRA_TEXT holds the common text plus the suffix.
		if (showDownloadText) {
			intent.putExtra("Kdescription", shareText + wxText);
		} else {
			intent.putExtra(Intent.EXTRA_TEXT, shareText + downloadText + AD_SUFFIX);
		}
		// The explicit class name sends the intent only to that one activity. The read-permission
		// flag lets it open the image Uri.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setClassName(packageName, className);
		return intent;
	}

	/**
	 * 创建用于分享的intent至其他具体组件。主要包括QQ与微信好友
	 *
	 * @param packageName  目标分享应用的包名
	 * @param className 目标分享应用中的为分享提供的Activity的类名
	 * @return 用于分享的intent
	 */
	private Intent buildComponentIntent(String packageName, String className) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// With an image, only the stream is sent and no text extra is added. Without one, WeChat
		// gets wxText and any other package gets downloadText.
		if (imageUri != null) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, imageUri);
		} else {
			intent.setType("text/plain");
			if ("com.tencent.mm".equals(packageName)) {
				intent.putExtra(Intent.EXTRA_TEXT, shareText + wxText);
			} else {
				intent.putExtra(Intent.EXTRA_TEXT, shareText + downloadText);
			}
		}
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.setClassName(packageName, className);
		return intent;
	}

	/**
	 * 提交分享信息到系统分享模块
	 *
	 * @param intent 提交的分享信息
	 */
	private void startShare(Intent intent) {
		// If startActivity throws, for example because the target activity is missing, the error
		// is logged and the screen stays open so another target can be chosen.
		try {
			startActivity(intent);
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
