/*
 * Handles a tap on a grid image: the URI that ImageAdapter.getView put on the view's tag becomes
 * the activity's pending URI, and the file preview dialog opens for it.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import android.net.Uri;
import android.view.View;

final class ItemCheckClickListener implements View.OnClickListener {
    final ImageAdapter adapter;

    ItemCheckClickListener(ImageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        SelectPicturesActivity.pendingUri = (Uri) view.getTag();
        SelectPicturesActivity.showFileDialogForPreview(this.adapter.activity);
    }
}
