/*
 * Holds the child views of one star list row, found once when the row is inflated and kept in its
 * tag. It also holds the row position, which is updated on every bind. The adapter sets the
 * portrait, name and header through these fields.
 */
package com.obvalin.feiliao.ui.activity.starlist;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 星享Holder类
 */
public final class StarListViewHolder {

    final StarListAdapter adapter;

    /**
     * 头像
     */
    ImageView portraitView;

    /**
     * 名称
     */
    TextView nameView;

    /**
     * 最后消息
     */
    TextView noticeView;

    /**
     * 右上角区域
     */
    RelativeLayout rightTopLayout;

    /**
     * 标签Icon
     */
    ImageView tagIconView;

    LinearLayout rightCenterLayout;

    TextView separatorView;

    /**
     * 邀请
     */
    TextView inviteView;

    ImageView arrowView;

    /**
     * 标题
     */
    TextView headerView;

    /***
     * 位置
     */
    public int position;

    public StarListViewHolder(StarListAdapter adapter) {
        this.adapter = adapter;
    }
}
