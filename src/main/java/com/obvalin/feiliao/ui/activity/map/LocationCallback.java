package com.obvalin.feiliao.ui.activity.map;

/**
 * GPS定位监听器
 */
public interface LocationCallback {
	
	//定位成功
	public void onLocationFound(double latitude, double longitude, String address);
	//用户取消
	public void  onCancel();
}
