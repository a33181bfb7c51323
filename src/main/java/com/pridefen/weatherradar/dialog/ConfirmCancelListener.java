package com.pridefen.weatherradar.dialog;

/**
 * 弹出对话框中的“确认”、“取消”按钮点击事件监听器。
 *
 */
public interface ConfirmCancelListener {

	/**
	 * 点击“确认”按钮后触发该函数。
	 */
	void onConfirm();

	/**
	 * 点击“取消”按钮后触发该函数。
	 */
	void onCancel();
}
