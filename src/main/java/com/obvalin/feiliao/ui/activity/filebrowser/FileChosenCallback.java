/*
 * Returns the chosen file to whoever started the browser: the left title action puts the File in
 * the result intent under "file", sets RESULT_OK and finishes, while the right action does
 * nothing.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import android.app.Activity;
import android.content.Intent;

import com.obvalin.feiliao.ui.dialog.TitleActionListener;

import java.io.File;

final class FileChosenCallback implements TitleActionListener {

	final FileBrowserActivity activity;
    private final File file;

    FileChosenCallback(FileBrowserActivity thisref, File file) {
    	activity = thisref;
        this.file=file;
    }

    @Override
    public final void onRightClick() {
    }

    @Override
    public final void onLeftClick() {
        Intent intent = new Intent();
        intent.putExtra("file", file);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
