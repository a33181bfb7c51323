/*
 * Dialog holding a MyViewPager whose CorrectionPagerAdapter gets this dialog as its
 * PickerCallback, together with the city code, name and coordinates. The pages call back here:
 * onSelect moves to a page, and onLocationPicked passes each picked report to
 * CorrectionLayer.addCorrectionMarker. onCancel and onConfirm both close the dialog, but only
 * onConfirm calls the DismissListener, so cancelling does not notify it.
 */
package com.pridefen.weatherradar.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.pridefen.weatherradar.R;
import com.pridefen.weatherradar.adapter.CorrectionPagerAdapter;
import com.pridefen.weatherradar.adapter.PickerCallback;
import com.pridefen.weatherradar.map.overlay.CorrectionLayer;
import com.pridefen.weatherradar.view.MyViewPager;

/**
 * 添加集测数据弹出对话框。
 *
 */
public final class CorrectionDialog extends Dialog implements PickerCallback {

	private MyViewPager pager;
	private CorrectionPagerAdapter adapter;
	private final DismissListener listener;
	private final CorrectionLayer correctionSink;
	private final String cityCode;
	private final String cityName;
	private final double latitude;
	private final double longitude;

	/**
	 * 新建一个添加集测数据弹出对话框。
	 * 
	 * @param context
	 * @param cityCode
	 *            城市代码
	 * @param cityName
	 *            城市名称
	 * @param latitude
	 *            纬度
	 * @param longitude
	 *            经度
	 * @param correctionSink
	 *            集测数据记录模块实例
	 * @param listener
	 *            弹出对话框被关闭后的处理事件监听器
	 */
	public CorrectionDialog(Context context, String cityCode, String cityName,
			double latitude, double longitude,
			CorrectionLayer correctionSink, DismissListener listener) {
		super(context, R.style.transparent_dialog);
		this.cityCode = cityCode;
		this.cityName = cityName;
		this.latitude = latitude;
		this.longitude = longitude;
		this.correctionSink = correctionSink;
		this.listener = listener;
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.correction_dialog);

		// pager and adapter are assigned only here, so onSelect needs the dialog to have been
		// created first.
		pager = findViewById(R.id.pager);
		adapter = new CorrectionPagerAdapter(getContext(), this, cityCode,
				cityName, latitude, longitude);
		pager.setAdapter(adapter);
	}

	@Override
	public final void onCancel() {
		if (isShowing()) {
			super.dismiss();
		}
	}

	@Override
	public final void onSelect(int position) {
		// The adapter is told its data changed before the page switch, so the pager rebuilds its
		// pages before moving to the new position.
		adapter.notifyDataSetChanged();
		pager.setCurrentItem(position);
	}

	@Override
	public final void onLocationPicked(int category, int weather, int level,
			double latitude, double longitude) {
		correctionSink.addCorrectionMarker(category, weather, level, latitude,
				longitude);
	}

	@Override
	public final void onConfirm() {
		// The isShowing check skips the dismiss when the dialog is already closed, but the
		// listener still runs on every confirm.
		if (isShowing()) {
			super.dismiss();
		}

		if (listener != null) {
			listener.onDismiss();
		}
	}
}
