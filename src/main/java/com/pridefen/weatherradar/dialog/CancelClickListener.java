/*
 * Cancel button handler for ConfirmDialog: it dismisses the dialog first, then calls onCancel if a
 * listener was given.
 */
package com.pridefen.weatherradar.dialog;

import android.view.View;

/**
 * “确认”对话框中的“取消”按钮点击监听器
 *
 */
final class CancelClickListener implements View.OnClickListener {

	private ConfirmDialog dialog;

	/**
	 * 新建一个“取消”按钮点击监听器
	 *
	 * @param dialog
	 *            按钮所属的“确认”对话框
	 */
	CancelClickListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		dialog.dismiss();
		if (dialog.listener != null) {
			dialog.listener.onCancel();
		}
	}

}
