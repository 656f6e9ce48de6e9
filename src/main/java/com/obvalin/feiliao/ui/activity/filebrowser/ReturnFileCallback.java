/*
 * Dialog callback whose left button ends the activity with RESULT_OK (-1), carrying the chosen
 * File as a Serializable extra under "file"; the right button does nothing.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import android.content.Intent;

import com.obvalin.feiliao.ui.dialog.TitleActionListener;

import java.io.File;

final class ReturnFileCallback implements TitleActionListener {
    final SelectPicturesActivity activity;
    private final File file;

    ReturnFileCallback(SelectPicturesActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public final void onLeftClick() {
        Intent action = new Intent();
        action.putExtra("file", file);
        this.activity.setResult(-1, action);
        this.activity.finish();
    }

    @Override
    public final void onRightClick() {
    }
}
