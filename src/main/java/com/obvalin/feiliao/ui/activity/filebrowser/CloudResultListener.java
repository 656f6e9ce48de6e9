/*
 * Handles the dialog buttons for a chosen cloud file: the left button returns the file's content
 * id, name and size to the caller and closes the activity, and the right one does nothing.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import android.content.Intent;

import com.cloud.sdk.request.model.ColorCloudFileInfo;
import com.obvalin.feiliao.ui.dialog.TitleActionListener;

final class CloudResultListener implements TitleActionListener {
    final FileSearchActivity activity;
    private final ColorCloudFileInfo contentInfo;
    private final String fileName;
    private final String fileSize;

    CloudResultListener(FileSearchActivity activity, ColorCloudFileInfo contentInfo, String fileName, String fileSize) {
        this.activity = activity;
        this.contentInfo = contentInfo;
        this.fileName = fileName;
        this.fileSize = fileSize;
    }

    @Override
    public final void onLeftClick() {
        Intent intent = new Intent();
        intent.putExtra("contentid", contentInfo.getContentId());
        intent.putExtra("filename", fileName);
        intent.putExtra("filesize", fileSize);
        // Result code 1, unlike the RESULT_OK (-1) used for local files, lets the caller tell a
        // cloud pick apart.
        activity.setResult(1, intent);
        activity.finish();
    }

    @Override
    public final void onRightClick() {
    }
}
