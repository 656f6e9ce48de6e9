/*
 * Scrolls the star list to the section of the picked letter and flashes that letter in the hint
 * overlay. Each new pick moves the hiding of the hint later.
 */
package com.obvalin.feiliao.ui.activity.starlist;

import android.view.View;

import com.obvalin.feiliao.ui.activity.contact_list.adapter.ContactListAdapter;
import com.obvalin.feiliao.ui.extview.OnLetterSelectedListener;

final class LetterSelectListener implements OnLetterSelectedListener {
    final BaseStarListActivity activity;

    LetterSelectListener(BaseStarListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLetterSelected(String letter) {
        if (activity.adapter != null) {
            int position = activity.adapter
                            .getPositionForSectionTitle(ContactListAdapter.getSectionTitle(letter));

            // A result of -2 jumps to the last item, -1 leaves the list where it is, and any other
            // value is a section start. Header rows are added because list positions count them,
            // e.g. position 4 with one header selects row 5.
            if (position == -2) {
                int index = activity.adapter.getCount() - 1 + activity.listView.getHeaderViewsCount();
                activity.listView.setSelection(index);
            } else if (position != -1) {
                int index = position + activity.listView.getHeaderViewsCount();
                activity.listView.setSelection(index);
            }

            activity.hintView.setVisibility(View.VISIBLE);
            activity.hintView.setText(letter);

            // 显示一段时间自动隐藏
            activity.hintHandler.removeCallbacks(activity.hideHintTask);
            activity.hintHandler.postDelayed(activity.hideHintTask, 1500);
        }
    }
}
