/*
 * A click listener whose onClick does nothing. Attaching it makes the view take clicks without
 * acting on them.
 */
package com.obvalin.feiliao.ui.activity.faceshop;

import android.view.View;

/**
 * 点击事件响应对象
 */
final class EmoticonShopNoOpClickListener implements View.OnClickListener {

	/**
	 * 宿主Activity
	 */
	final EmoticonShopActivity activity;
	
	/**
	 * 构造方法
	 * @param activity 宿主Activity
	 */
	EmoticonShopNoOpClickListener(EmoticonShopActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
	}
	
}
