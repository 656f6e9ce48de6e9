/*
 * Stores the long-pressed row in the activity's selectedPosition and returns false, so the long
 * press is not consumed and other handling can still run.
 */
package com.obvalin.feiliao.ui.activity.faceshop;

import android.view.View;
import android.widget.AdapterView;

final class PositionLongClickListener implements AdapterView.OnItemLongClickListener
{
    final MyEmoticonActivity activity;

    PositionLongClickListener(MyEmoticonActivity myEmoticonActivity)
    {
        this.activity = myEmoticonActivity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int pos, long id)
    {
        activity.selectedPosition = pos;

        return false;
    }
}
