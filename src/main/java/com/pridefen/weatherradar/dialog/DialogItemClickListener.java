/*
 * Handles a row click in UpdateTimeDialog: the row's adapter id is saved as the forecast interval
 * and the dialog closes.
 */
package com.pridefen.weatherradar.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.pridefen.weatherradar.data2.AppPrefs;

/**
 * 更新时间弹出对话框中列表视图的点击事件监听器
 *
 */
final class DialogItemClickListener implements AdapterView.OnItemClickListener {

	private UpdateTimeDialog dialog;

	/**
	 * 新建一个列表点击监听器。
	 *
	 * @param dialog
	 *            列表所属的弹出对话框
	 */
	DialogItemClickListener(UpdateTimeDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		long interval = dialog.adapter.getItemId(position);
		// A zero or negative id saves nothing and leaves the dialog open.
		if (interval > 0) {
			AppPrefs.setForecastInterval(dialog.getContext(), interval);
			dialog.dismiss();
		}
	}
}
