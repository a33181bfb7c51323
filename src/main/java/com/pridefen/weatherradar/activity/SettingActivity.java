/*
 * Settings screen for rain forecasts. It has two switches: one turns forecasts on, the other
 * limits them to Wi-Fi. It also has an item that opens the update-time dialog. Each switch's state
 * is read from AppPrefs on creation, and its listener writes it back. The forecast switch also
 * starts ForecastRainService when it turns on.
 */
package com.pridefen.weatherradar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pridefen.weatherradar.R;
import com.pridefen.weatherradar.app.BaseActivity;
import com.pridefen.weatherradar.data2.AppPrefs;
import com.pridefen.weatherradar.dialog.UpdateTimeDialog;
import com.pridefen.weatherradar.service.ForecastRainService;

public class SettingActivity extends BaseActivity {

	/**
	 * 是否接收预报信息的开关
	 */
	View forecastSwitch;

	/**
	 * 是否只在wifi情况下接收预报信息的开关
	 */
	View wifiSwitch;

	/**
	 * 设置预报信息升级时间的对话框
	 */
	UpdateTimeDialog updateTimeDialog;

	/**
	 * The dialog is created on first use and reused on later clicks, until onDestroy clears it.
	 */
	static void showUpdateTimeDialog(SettingActivity activity) {
		if (activity.updateTimeDialog == null) {
			activity.updateTimeDialog = new UpdateTimeDialog(activity);
		}
		activity.updateTimeDialog.show();
	}

	final void startForecastService() {
		startService(new Intent(this, ForecastRainService.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.setting_activity);
		findViewById(R.id.btn_back).setOnClickListener(new SettingBackListener(this));
		forecastSwitch = findViewById(R.id.btn_open_forecast);
		wifiSwitch = findViewById(R.id.btn_forecast_under_wifi);
		// The switch states are restored before the listeners are attached, so restoring them
		// fires no preference writes.
		forecastSwitch.setSelected(AppPrefs.isForecastServiceOpen(this));
		wifiSwitch.setSelected(AppPrefs.isForecastOnlyUnderWifi(this));
		forecastSwitch.setOnClickListener(new ForecastSwitchListener( this ));
		wifiSwitch.setOnClickListener(new WifiSwitchListener( this ));
		findViewById(R.id.setting_item_update_time).setOnClickListener(new UpdateTimeListener( this ));
	}

	@Override
	protected void onDestroy() {

		// A showing dialog is dismissed before the reference is dropped, so it does not outlive
		// the activity.
		if (updateTimeDialog != null) {
			if (updateTimeDialog.isShowing()) {
				updateTimeDialog.dismiss();
			}
			updateTimeDialog = null;
		}

		super.onDestroy();
	}
}
