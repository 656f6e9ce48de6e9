/*
 * Drives the dialog that picks where to search: the left button opens a two-item choice with the
 * current searchMode preselected, and the right button closes the activity.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import com.obvalin.felio.R;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.ui.dialog.TitleActionListener;

final class SearchSourceListener implements TitleActionListener {
    final FileSearchActivity activity;

    SearchSourceListener(FileSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLeftClick() {
        // Item order matters: SourceChoiceListener treats index 0 as local and 1 as cloud.
        String[] items = {activity.getString(R.string.file_localdoc), activity.getString(R.string.file_remotedoc)};
        DialogFactory.showChoiceDialog(activity, false, 0, activity.getString(R.string.please_choice), items, activity.searchMode, new SourceChoiceListener(this));
    }

    @Override
    public final void onRightClick() {
        activity.finish();
    }
}
