/*
 * Adds the load-more footer only when none is attached and the list currently shows a
 * SearchResultAdapter, then sets the cloud list adapter; setAdapter comes after addFooterView so
 * the list wraps the new adapter together with the footer.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

final class ShowPicturesFooterRunnable implements Runnable {
    final SelectPicturesActivity activity;

    ShowPicturesFooterRunnable(SelectPicturesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if ((this.activity.listView.getFooterViewsCount() <= 0) && ((this.activity.listView.getAdapter() instanceof SearchResultAdapter))) {
            this.activity.listView.addFooterView(this.activity.footerView);
            this.activity.listView.setAdapter(this.activity.listAdapter);
        }
    }
}
