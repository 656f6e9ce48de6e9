/*
 * Title-bar callback: the left button opens a single-choice dialog between local and cloud
 * sources, handled by PictureSourceChoiceListener, and the right button finishes the activity.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.ui.dialog.TitleActionListener;
import com.obvalin.felio.R;

final class SourcePickerCallback implements TitleActionListener {
    final SelectPicturesActivity activity;

    SourcePickerCallback(SelectPicturesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLeftClick() {
        String[] picOptions = new String[]{this.activity.getString(R.string.file_localdoc),
                this.activity.getString(R.string.file_remotedoc)};

        // The preselected index is the current searchMode. Index 0 is local and 1 is cloud,
        // matching PictureSourceChoiceListener.
        DialogFactory.showChoiceDialog(this.activity, false, 0,
                this.activity.getString(R.string.please_choice), picOptions,
                this.activity.searchMode, new PictureSourceChoiceListener(this));
    }

    @Override
    public final void onRightClick() {
        this.activity.finish();
    }
}
