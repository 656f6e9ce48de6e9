package com.obvalin.feiliao.ui.activity.faceshop;

import com.obvalin.feiliao.application.AppCore;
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
        // The row leaves the adapter list and the manager deletes its package, as the long-press
        // Delete does.
        EmoticonPackage removed = activity.adapter.getPackage(removeIndex);
        activity.adapter.removeItem(removeIndex);
        AppCore.getInstance().getEmoticonPackageManager().onQueued(removed);
    }
}
