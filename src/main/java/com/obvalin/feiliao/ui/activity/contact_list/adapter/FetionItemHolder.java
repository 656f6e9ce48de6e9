/*
 * Keeps the ten views of one sectioned contact row. FetionContactAdapter fills it when a row is
 * first inflated and reads it back from the row's tag when the row is reused.
 */
package com.obvalin.feiliao.ui.activity.contact_list.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class FetionItemHolder
{
    final FetionContactAdapter adapter;
    
    ImageView portrait;
    TextView name;
    TextView notice;
    RelativeLayout rightTop;
    ImageView tagIcon;
    LinearLayout rightCenter;
    TextView separator;
    TextView invite;
    ImageView arrow;
    /**
     * Section title; its visibility is set on every bind depending on whether the row starts its
     * section.
     */
    TextView header;
    
    public FetionItemHolder(FetionContactAdapter adapter)
    {
        this.adapter = adapter;
    }
}
