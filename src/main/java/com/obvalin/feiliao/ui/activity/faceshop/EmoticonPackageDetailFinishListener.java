/*
 * Closes the host detail activity whenever the view it is attached to is clicked.
 */
package com.obvalin.feiliao.ui.activity.faceshop;

import android.view.View;

/**
 * 点击事件响应对象
 */
final class EmoticonPackageDetailFinishListener implements View.OnClickListener {

	/**
	 * 宿主Activity
	 */
	final EmoticonPackageDetailActivity activity;
	
	/**
	 * 构造方法
	 * @param activity 宿主Activity
	 */
	EmoticonPackageDetailFinishListener(EmoticonPackageDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		activity.finish();
	}

}
