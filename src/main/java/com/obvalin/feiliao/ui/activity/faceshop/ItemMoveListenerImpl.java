package com.obvalin.feiliao.ui.activity.faceshop;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.ui.extview.OnItemMoveListener;

final class ItemMoveListenerImpl implements OnItemMoveListener
{
    final MyEmoticonActivity activity;

    ItemMoveListenerImpl(MyEmoticonActivity myEmoticonActivity)
    {
        this.activity = myEmoticonActivity;
    }

    @Override
    public final void onMove(int fromIndex, int toIndex)
    {
        // Marks the order as changed, then moves and saves, so the cache gets the new order.
        activity.modified = true;
        // 将被选中的Item移动到指定位置
        activity.adapter.moveItem(fromIndex, toIndex);
        
        // 将新的列表保存至缓存
        AppCore.getInstance().getEmoticonPackageManager()
                .persistPackages(this.activity.adapter.getPackages());
    }
}
