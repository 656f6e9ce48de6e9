/*
 * Keeps the views of one sectioned contact row so SectionContactAdapter can rebind a recycled row
 * without looking views up. The adapter creates it when inflating a row and stores it as the row's
 * tag.
 */
package com.obvalin.feiliao.ui.activity.contact_list.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class SectionItemHolder
{
    final SectionContactAdapter adapter;
    
    ImageView portrait;
    ImageView portraitFront;
    TextView name;                
    TextView notice;
    RelativeLayout rightTop;
    ImageView tagIcon;
    LinearLayout rightCenter;
    TextView separator;
    TextView invite;
    ImageView arrow;
    TextView header;
    
    /**
     * Position last bound into this row, written at the end of getView; a null entry does not
     * update it.
     */
    public int position;
    
    public SectionItemHolder(SectionContactAdapter adapter)
    {
        this.adapter = adapter;
    }
}
