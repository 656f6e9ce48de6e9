package com.obvalin.feiliao.ui.activity.chat;

import android.view.View;
import android.widget.AdapterView;

import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.ui.activity.chat.support.EmoticonItem;

/**
 * Handles click on a background theme item.
 *
 * On tap of an available item, records a usage event, updates the adapter
 * selection, and after a short delay applies the chosen theme via
 * finishWithThemeId.
 */
final class BackgroundItemClickListener implements AdapterView.OnItemClickListener {
    final ChatChangeBgActivity activity;

    BackgroundItemClickListener(ChatChangeBgActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        EmoticonItem item = (EmoticonItem) this.activity.themeList.get(position);
        // Items that are neither local nor fully downloaded are ignored, and no event is recorded.
        if (item.isAvailable()) {
            CrashReporter.getInstance().recordCrash(19001);
            // The new selection is drawn at once. The theme is applied 300 ms later through the
            // grid, after the adapter refresh.
            this.activity.themeAdapter.setSelectedId(item.itemId);
            this.activity.themeAdapter.notifyDataSetChanged();
            this.activity.themeGrid.postDelayed(new DelayedBackgroundApplyTask(this, item), 300L);
        }
    }
}
