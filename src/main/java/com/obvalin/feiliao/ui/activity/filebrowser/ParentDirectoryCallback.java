/*
 * Treats the browser's right title action as going up one level. At the storage root it closes the
 * browser; otherwise it lists the parent directory, then makes that directory current and shows
 * its canonical path in the title.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import com.obvalin.feiliao.ui.dialog.TitleActionListener;

import java.io.File;

final class ParentDirectoryCallback implements TitleActionListener {

    final FileBrowserActivity activity;

    ParentDirectoryCallback(FileBrowserActivity thisref) {
        this.activity = thisref;
    }

    @Override
    public final void onRightClick() {
        if (FileBrowserActivity.sdCardRoot.equals(activity.currentFile)) {
            activity.finish();
        } else {
            activity.hideStatusBar();
            File parentDirectory = activity.currentFile.getParentFile();
            activity.showFiles(activity.getSortedFiles(parentDirectory));
            activity.currentFile = parentDirectory;
            FileBrowserActivity.showCanonicalPath(activity.titleTextView, activity.currentFile);
        }
    }

    @Override
    public final void onLeftClick() {
    }
}
