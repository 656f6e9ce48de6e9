package com.obvalin.feiliao.ui.activity.chat.support;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one row of ChatContactSectionAdapter, kept as the row's tag.
 */
final class SectionItemHolder {
    final ChatContactSectionAdapter adapter;

    ImageView checkBox;

    ImageView portrait;

    TextView nameView;

    TextView noticeView;

    TextView headerView;

    int position;

    SectionItemHolder(ChatContactSectionAdapter adapter) {
        this.adapter = adapter;
    }
}
