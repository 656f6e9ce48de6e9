package com.obvalin.feiliao.ui.activity.filebrowser;

import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {
    final SelectPicturesActivity activity;

    DismissDialogClickListener(SelectPicturesActivity paramSelectPicturesActivity) {
        this.activity = paramSelectPicturesActivity;
    }

    @Override
    public final void onClick(View paramView) {
        // Dismisses managed dialog 0, the one ThumbnailLoadTask shows after a bitmap loads.
        this.activity.dismissDialog(0);
    }
}
