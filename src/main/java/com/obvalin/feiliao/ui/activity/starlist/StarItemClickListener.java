/*
 * Opens the star card for a tapped list row. The click position counts header rows, so their
 * number is subtracted before indexing sections, e.g. position 3 with one header reads
 * sections[2]. The robot is handed over through the static pendingCard field, which is set before
 * startActivity.
 */
package com.obvalin.feiliao.ui.activity.starlist;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obvalin.feiliao.datastruct.RobotInfo;
import com.obvalin.feiliao.ui.activity.card.StarCardActivity;
import com.obvalin.feiliao.ui.extview.sectionlistview.SectionItem;

/**
 * 条目点击事件
 */
final class StarItemClickListener implements AdapterView.OnItemClickListener {
    final StarListActivity activity;

    StarItemClickListener(StarListActivity activity) {
        this.activity = activity;
    }


	/**
	 * 列表条目点击事件
	 */
    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {

        // 获取真实的位置
        int actualPosition = position - activity.listView.getHeaderViewsCount();

        SectionItem sectionItem = (SectionItem) activity.sections.get(actualPosition);
        Intent intent = new Intent();
        intent.setClass(activity, StarCardActivity.class);
        StarCardActivity.pendingCard = (RobotInfo) sectionItem.data;
        activity.startActivity(intent);
    }
}
