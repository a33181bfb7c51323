/*
 * Lists the forecast interval choices from UpdateTimeAdapter and marks the one stored in AppPrefs.
 * DialogItemClickListener saves a clicked row with a positive id and closes the dialog.
 */
package com.pridefen.weatherradar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.pridefen.weatherradar.R;
import com.pridefen.weatherradar.adapter.UpdateTimeAdapter;
import com.pridefen.weatherradar.data2.AppPrefs;

/**
 * 设置界面中的更新时间弹出对话框。
 * 
 */
public final class UpdateTimeDialog extends Dialog {
	
	UpdateTimeAdapter adapter;

	/**
	 * 新建一个更新时间弹出对话框。
	 * @param context
	 */
	public UpdateTimeDialog(Context context) {
		super(context, R.style.transparent_dialog);
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_update_time_dialog);
		ListView listView = findViewById(R.id.listview);
		adapter = new UpdateTimeAdapter(getContext());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new DialogItemClickListener(this));
		long interval = AppPrefs.getForecastInterval(getContext());
		adapter.selectInterval(interval);
	}
	
	@Override
	public void show() {
		// onCreate runs only when the dialog is first built, so later shows reselect the stored
		// interval here. Before that, adapter is still null and onCreate does the selection
		// instead.
		if (adapter != null) {
			long interval = AppPrefs.getForecastInterval(getContext());
			adapter.selectInterval(interval);
		}
		super.show();
	}
}
