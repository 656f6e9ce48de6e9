package com.obvalin.feiliao.ui.activity.faceshop;

import com.obvalin.feiliao.ui.extview.OnItemRemoveListener;

final class ItemRemoveListenerImpl implements OnItemRemoveListener
{
    final MyEmoticonActivity activity;

    ItemRemoveListenerImpl(MyEmoticonActivity myEmoticonActivity)
    {
        this.activity = myEmoticonActivity;
    }

    @Override
    public final void onRemove(int removeIndex)
    {
        // Only the adapter list changes. Unlike onMove, nothing is saved and no change is notified
        // here.
        activity.adapter.removeItem(removeIndex);
    }
}
