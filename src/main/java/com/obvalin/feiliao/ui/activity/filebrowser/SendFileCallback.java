/*
 * Dialog callback for a cloud file: the left button finishes the activity with the file's content
 * ID, name and size text as extras, and the right button does nothing.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import android.content.Intent;

import com.cloud.sdk.request.model.ColorCloudFileInfo;
import com.obvalin.feiliao.ui.dialog.TitleActionListener;

final class SendFileCallback implements TitleActionListener {
    final ItemClickListener parent;
    private final ColorCloudFileInfo item;
    private final String fileName;
    private final String fileSize;

    SendFileCallback(ItemClickListener parent,
                     ColorCloudFileInfo item, String fileName, String fileSize) {
        this.parent = parent;
        this.item = item;
        this.fileName = fileName;
        this.fileSize = fileSize;
    }

    @Override
    public final void onLeftClick() {
        Intent action = new Intent();
        action.putExtra("contentid", this.item.getContentId());
        action.putExtra("filename", this.fileName);
        action.putExtra("filesize", this.fileSize);
        // Result code 1 equals RESULT_FIRST_USER, distinct from the RESULT_OK used for local
        // files, so the caller can tell a cloud pick from a local one.
        this.parent.activity.setResult(1, action);
        this.parent.activity.finish();
    }

    @Override
    public final void onRightClick() {
    }
}
