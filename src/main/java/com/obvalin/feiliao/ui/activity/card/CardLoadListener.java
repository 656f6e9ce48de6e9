/*
 * When a number is selected, swaps the card activity's data to the chosen item and posts a
 * CardRefreshTask, so loadData runs on the UI thread after the data has changed.
 */
package com.obvalin.feiliao.ui.activity.card;

import com.obvalin.feiliao.datastruct.SortableItem;
import com.obvalin.feiliao.ui.activity.card.childview.NumberSelectListener;

/**
 * 处理选中事件
 */
final class CardLoadListener implements NumberSelectListener {

    final FeiliaoCardActivity activity;

    CardLoadListener(FeiliaoCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelect(SortableItem item) {
        // 切换名片
        activity.setCardData(item);
        // 刷新页面
        activity.runOnUiThread(new CardRefreshTask(this));
    }
}
