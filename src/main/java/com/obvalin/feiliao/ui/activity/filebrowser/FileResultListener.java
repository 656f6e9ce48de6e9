/*
 * Handles the dialog buttons for a chosen local file: the left button returns the File itself with
 * RESULT_OK and finishes the activity, while the right button does nothing.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import android.app.Activity;
import android.content.Intent;

import com.obvalin.feiliao.ui.dialog.TitleActionListener;

import java.io.File;

final class FileResultListener implements TitleActionListener {
    final FileSearchActivity activity;
    private final File file;

    FileResultListener(FileSearchActivity activity, File file) {
        this.activity = activity;
        this.file = file;
    }

    @Override
    public final void onLeftClick() {
        Intent intent = new Intent();
        // File is Serializable, so it travels as a Serializable extra.
        intent.putExtra("file", file);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    @Override
    public final void onRightClick() {
    }
}
