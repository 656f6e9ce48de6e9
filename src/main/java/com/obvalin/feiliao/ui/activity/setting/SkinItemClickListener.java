/*
 * Applies a skin picked in the list. A click on a different row stores its position as skinStyle,
 * saves it as the title style index, redraws the list and announces the change.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obvalin.feiliao.callback.EventDispatcher;
import com.obvalin.feiliao.ui.extview.corner_view.CornerView;

final class SkinItemClickListener implements AdapterView.OnItemClickListener {

    final SkinManagerActivity activity;

    SkinItemClickListener(SkinManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
        // A click on the row already selected does nothing, so no broadcast or event is sent.
        if (this.activity.skinStyle != pos) {
            this.activity.skinStyle = pos;
            this.activity.settings.setThemeTitleStyleIndex(this.activity.skinStyle);
            ((CornerView) v).setCornerChecked(true);
            this.activity.adapter.notifyDataSetChanged();
            Intent intent = new Intent();
            intent.setAction("com.obvalin.feiliao.action.THEME_TOP_CHANGED");
            this.activity.sendBroadcast(intent);
            EventDispatcher.getInstance().dispatch(48, 1048577, null);
        }
    }
}
