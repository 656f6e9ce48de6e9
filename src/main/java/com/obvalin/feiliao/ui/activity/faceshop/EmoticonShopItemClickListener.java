/*
 * Opens the detail page for a tapped shop row, passing only the package id.
 */
package com.obvalin.feiliao.ui.activity.faceshop;

import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * 点击某个表情包，打开该表情包详情页面
 */
final class EmoticonShopItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * 宿主Activity
	 */
	final EmoticonShopActivity activity;
	

	/**
	 * 构造方法
	 * @param activity 宿主Activity
	 */
	EmoticonShopItemClickListener(EmoticonShopActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    // The adapter's items must be EmoticonPackage objects; anything else throws
	    // ClassCastException here.
	    EmoticonPackage packageInfo = (EmoticonPackage)((Adapter)parent.getAdapter()).getItem(position);
        Intent intent = new Intent(activity, EmoticonPackageDetailActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP clears any activities stacked above an existing detail activity
        // in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("emoticon_package_id", packageInfo.getPackageId());
        activity.startActivity(intent);
    }
}
