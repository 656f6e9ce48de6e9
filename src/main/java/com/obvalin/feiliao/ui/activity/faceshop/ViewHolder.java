/*
 * Keeps one row's child views, which are looked up once when the row is inflated and reused
 * through the row's tag.
 */
package com.obvalin.feiliao.ui.activity.faceshop;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder
{
    final MyEmoticonAdapter adapter;
    public TextView nameView;
    public TextView developerView;
    public TextView statusView;
    public ImageView iconView;
    public ImageView arrowView;

    ViewHolder(MyEmoticonAdapter emoticonAdapter)
    {
        this.adapter = emoticonAdapter;
    }
}
