package com.pridefen.weatherradar.data2;

import com.pridefen.weatherradar.data.LocationInfo;

/**
 * 定位回调接口。
 * <p>需要使用定位功能的模块实现该接口，并且在合适的时机添加定位监听器
 * 和解除监听器。
 * 
 */
public interface LocationCallback {

    /**
     * 定位成功后执行
     * @param location 定位结果实例
     */
	void onLocationFound(LocationInfo location);

    /**
     * 定位失败执行
     */
	void onLocationFailed();
}
