/*
 * Page-change listener for the HD portrait pager. It tracks the shown page, requests a page's
 * portrait once, and refreshes the page indicator as the pager scrolls.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.support.v4.view.ViewPager;

import com.obvalin.feiliao.datastruct.PortraitImageLoader;

final class StarPagerListener implements ViewPager.OnPageChangeListener {

    final ViewStarPortraitActivity activity;

    StarPagerListener(ViewStarPortraitActivity activity) {
        this.activity = activity;
    }

    // 切换到指定页时加载该页头像
    @Override
    public final void onPageSelected(int position) {
        // currentIndex counts from one, so selecting page 0 stores 1.
        activity.currentIndex = position + 1;
        PortraitImageLoader portrait = activity.contact.getPortrait(position);
        // loadedArray marks pages already requested, so a page that has an image or an earlier
        // request is not loaded again.
        if ((portrait.getFullImage() == null) && !activity.loadedArray[position]) {
            activity.loadedArray[position] = true;
            activity.loadPortrait(portrait, position);
        }
        // Each selection sets the static PORTRAIT_SIZE to 90.
        ViewStarPortraitActivity.PORTRAIT_SIZE = 90;
    }

    // 页面滚动时更新页码指示
    @Override
    public final void onPageScrolled(int position, float offset, int offsetPixels) {
        // Every scroll callback refreshes the indicator, however small the offset.
        ViewStarPortraitActivity.updatePageIndicator();
    }

    @Override
    public final void onPageScrollStateChanged(int state) {}

}
