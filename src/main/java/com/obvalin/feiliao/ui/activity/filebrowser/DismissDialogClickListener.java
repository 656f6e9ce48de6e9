/*
 * Click listener that closes the activity's managed dialog with id 0, the dialog ThumbnailLoadTask
 * shows once a preview bitmap has been decoded.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {
    final SelectPicturesActivity activity;

    DismissDialogClickListener(SelectPicturesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.dismissDialog(0);
    }
}
