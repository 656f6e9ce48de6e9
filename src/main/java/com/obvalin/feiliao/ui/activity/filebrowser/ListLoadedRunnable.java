/*
 * Applies a loaded page of cloud files on the UI thread: it logs the count, clears the in-flight
 * flag, replaces the list adapter's items, shows the load-more footer only when the page holds
 * exactly 15 entries, then refreshes the list and closes the loading dialog.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.felio.R;

import java.util.List;

final class ListLoadedRunnable implements Runnable {
    final FileListCallback callback;
    private final List list;

    ListLoadedRunnable(FileListCallback callback,
                       List list) {
        this.callback = callback;
        this.list = list;
    }

    @Override
    public final void run() {
        StringBuilder sb = new StringBuilder();
        sb.append("getPicFiles num: ").append(this.list.size());
        Logger.logInfoWithTag(callback.activity.logTag, sb.toString());

        // An empty page also shows a no-files toast; the adapter is still set to the empty list
        // and the footer is hidden.
        if (this.list.size() == 0) {
            this.callback.activity.dismissLoadingDialog();
            SelectPicturesActivity activity = this.callback.activity;
            SelectPicturesActivity.showToast(R.string.noCloudFiles);
        }
        callback.activity.cloudLoaded = false;
        callback.activity.listAdapter.setItems(this.list);

        int listSize = this.list.size();
        AppCore instance = AppCore.getInstance();
        instance.getMediaPager();
        // A full page means more files may follow
        if (listSize == 15) {
            callback.activity.showFooterView();
        } else {
            callback.activity.hideFooterView();
        }
        this.callback.activity.refreshList();
        this.callback.activity.dismissLoadingDialog();
    }
}
