/*
 * Caches the views of one ChatContactMixedAdapter row so that lookup happens once per inflated
 * view. The position field is rewritten on every bind.
 */
package com.obvalin.feiliao.ui.activity.chat.support;

import android.widget.ImageView;
import android.widget.TextView;

public final class ChatContactViewHolder {
    @SuppressWarnings("unused")
    final ChatContactMixedAdapter adapter;
    
    public TextView   headerView;
    public int    position;
    public TextView   nameView;
    public TextView    noticeView;
    public ImageView  portraitView;
    public ImageView  portraitFrontView;
    public ImageView  checkView;
    public ChatContactViewHolder(ChatContactMixedAdapter adapter) {
        this.adapter = adapter;
    }
}
