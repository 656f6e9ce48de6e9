/*
 * Reacts to change events for the star list. A whole-list change reloads the list on the UI
 * thread. A single item change only redraws through the adapter, directly on the calling thread.
 */
package com.obvalin.feiliao.ui.activity.starlist;

import com.obvalin.feiliao.cache.ListListener;

final class ContactChangeListener implements ListListener {
    final StarListActivity activity;

   ContactChangeListener(StarListActivity activity) {
       this.activity = activity;
   }


    /**
     * 处理列表数据产生改变消息
     */
    @Override
    public final void onDataChanged() {
        activity.runOnUiThread(new RefreshListRunnable(this));
    }

    /**
     * 单个元素改变的消息
     */
    @Override
    public void onItemChanged() {
        if (activity.adapter != null) {
            activity.adapter.notifyDataSetChanged();
        }
    }
}
