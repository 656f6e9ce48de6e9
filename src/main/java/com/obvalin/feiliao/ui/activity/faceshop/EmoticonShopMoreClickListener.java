/*
 * Handles the shop list's "more" footer. When isLoading is set, it shows the next page of packages
 * already cached by emoticonManager2. Otherwise it asks the server for 15 more packages.
 */
package com.obvalin.feiliao.ui.activity.faceshop;

import android.view.View;

/**
 * 点击事件响应对象
 */
final class EmoticonShopMoreClickListener implements View.OnClickListener {

	/**
	 * 宿主Activity
	 */
	final EmoticonShopActivity activity;
	
	/**
	 * 构造方法
	 * @param activity 宿主Activity
	 */
	EmoticonShopMoreClickListener(EmoticonShopActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public final void onClick(View v) {
        if (activity.isLoading) { // 如果正在加载
            // The adapter's current count is the offset into the cached list, so each click
            // appends the next page after the rows already shown.
            activity.adapter.addItems(activity.emoticonManager2.getPackagesPage(activity.adapter.getCount()));
            // The footer stays visible only while the cache still holds packages the adapter has
            // not shown.
            if (activity.adapter.getCount() < activity.emoticonManager2.getPackageList().size()) {
                activity.footView.setVisibility(View.VISIBLE);
                activity.isLoading = true;
            } else {
                activity.footView.setVisibility(View.GONE);
            }
            activity.adapter.notifyDataSetChanged();
        } else { // 没有加载，手动加载
            activity.isLoading = false;
            // The last cached package's sequence, cast to int, is the offset for the next
            // request of 15 packages.
            int since = (int)((EmoticonPackage)activity.emoticonManager2.getPackageList().get(activity.emoticonManager2.getPackageList().size() - 1)).getSequence();
            // get(size - 1) needs at least one cached package; an empty list throws
            // IndexOutOfBoundsException.
            activity.emoticonManager2.sendSetting(activity.emoticonManager2.lastRequestId, since, 15);
        }
    }
}
