/*
 * Dialog that shows an icon and a message. Its persistent flag is only stored and read back
 * through isPersistent. onCreate sets the icon and starts it when it is an AnimationDrawable.
 * showMessage replaces the text and shows the dialog if it is hidden. A back press runs Dialog's
 * default handling first and then the optional BackPressListener.
 */
package com.pridefen.weatherradar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridefen.weatherradar.R;

/**
 * 一个用于提示用户的弹出对话框。
 */
public final class TipsDialog extends Dialog {

	private Drawable icon;
	private boolean persistent;
	private String message;
	private TextView messageView;
	private BackPressListener listener;

	/**
	 * 新建一个提示对话框。
	 *
	 * @param context
	 * @param icon
	 *            图标
	 * @param persistent
	 *            持续显示
	 * @param message
	 *            提示消息
	 */
	public TipsDialog(Context context, Drawable icon, boolean persistent,
			String message, BackPressListener listener) {
		super(context, R.style.transparent_dialog);
		this.icon = icon;
		this.persistent = persistent;
		this.message = message;
		this.listener = listener;
	}

	/**
	 * 在对话框中显示一条消息。
	 *
	 * @param message
	 *            提示消息
	 * @param persistent
	 *            持续显示
	 */
	public final void showMessage(String message, boolean persistent) {
		this.persistent = persistent;
		this.message = message;
		// messageView is assigned in onCreate, so this needs the dialog to have been created at
		// least once.
		messageView.setText(this.message);
		if (!isShowing()) {
			super.show();
		}
	}

	public final boolean isPersistent() {
		return persistent;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_tips_dialog);

		ImageView iconImage = findViewById(R.id.icon);
		iconImage.setImageDrawable(icon);
		if (icon instanceof AnimationDrawable) {
			((AnimationDrawable) icon).start();
		}

		messageView = findViewById(R.id.text);
		messageView.setText(message);
	}
	
	@Override
	public void onBackPressed() {
		// Dialog's default handling cancels the dialog when it is cancelable, and it does so
		// before the listener runs.
		super.onBackPressed();
		if (listener != null) {
			listener.onDialogBackPressed();
		}
	}

}
