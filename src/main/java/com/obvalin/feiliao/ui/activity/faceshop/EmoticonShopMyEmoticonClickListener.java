/*
 * Opens MyEmoticonActivity from the shop page.
 */
package com.obvalin.feiliao.ui.activity.faceshop;

import android.content.Intent;
import android.view.View;

/**
 * 打开我的表情页面
 */
final class EmoticonShopMyEmoticonClickListener implements View.OnClickListener {

	/**
	 * 宿主Activity
	 */
	final EmoticonShopActivity activity;
	

	/**
	 * 构造方法
	 * @param activity 宿主Activity
	 */
	EmoticonShopMyEmoticonClickListener(EmoticonShopActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, MyEmoticonActivity.class);
        // setFlags replaces any flags on the intent rather than adding to them, leaving only
        // FLAG_ACTIVITY_CLEAR_TOP.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }
}
