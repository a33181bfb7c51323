package com.pridefen.weatherradar.dialog;

/**
 * 弹出对话框消失后续处理监听器
 *
 */
public interface DismissListener {

	/**
	 * 弹出对话框消失后触发该函数。
	 */
	void onDismiss();
}
