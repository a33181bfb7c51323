/*
 * Two-button dialog whose message is always the dialog_use_no_wifi_to_download_radar_bitmap
 * string, set in the constructor. onCreate attaches handlers that dismiss the dialog and then call
 * the shared listener. The listener may be null, in which case a button only closes the dialog.
 */
package com.pridefen.weatherradar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.pridefen.weatherradar.R;

/**
 * 一个用户确认对话框。
 *
 */
public final class ConfirmDialog extends Dialog {

	final ConfirmCancelListener listener;
	private final int messageRes;

	public ConfirmDialog(Context context, ConfirmCancelListener listener) {
		super(context, R.style.transparent_dialog);
		this.listener = listener;
		messageRes = R.string.dialog_use_no_wifi_to_download_radar_bitmap;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_alert_dialog);
		findViewById(R.id.confirm_btn).setOnClickListener(
				new ConfirmClickListener(this));
		findViewById(R.id.cancel_btn).setOnClickListener(
				new CancelClickListener(this));
		((TextView) findViewById(R.id.message)).setText(messageRes);
	}

}
