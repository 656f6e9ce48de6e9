/*
 * Removes the activity's footer view from the list when any footer is attached; posting it while
 * no footer is attached does nothing.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

final class HidePicturesFooterRunnable implements Runnable {
    final SelectPicturesActivity activity;

    HidePicturesFooterRunnable(SelectPicturesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (this.activity.listView.getFooterViewsCount() > 0)
            this.activity.listView.removeFooterView(this.activity.footerView);
    }
}
