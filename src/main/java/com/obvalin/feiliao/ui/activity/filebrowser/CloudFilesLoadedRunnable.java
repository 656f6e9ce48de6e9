/*
 * Applies a loaded page of cloud files to the activity's cloud list on the UI thread, clearing the
 * loading flag and deciding from the page size whether the list footer is shown.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import com.obvalin.felio.R;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.system.ToastUtils;

import java.util.List;

final class CloudFilesLoadedRunnable implements Runnable {

    final CloudFileCallback owner;

    CloudFilesLoadedRunnable(CloudFileCallback owner, List cloudFiles) {
        this.owner = owner;
        this.cloudFiles = cloudFiles;
    }

    private final List cloudFiles;

    @Override
    public final void run() {
        Logger.logInfoWithTag(owner.activity.logTag, "getCloudFiles num: " + cloudFiles.size());
        // An empty page also hides the dialog and toasts that there are no cloud files; the steps
        // below still run for it.
        if (cloudFiles.size() == 0) {
            owner.activity.hideFooter();
            owner.activity.hideProgressDialog();
            ToastUtils.showShortResource(R.string.noCloudFiles);
        }
        owner.activity.isCloudLoading = false;
        owner.activity.cloudAdapter.setItems(cloudFiles);

        //满页(15条)时显示底部视图
        if (cloudFiles.size() == 15) {
            owner.activity.showFooter();
        } else {
            owner.activity.hideFooter();
        }

        owner.activity.updateCloudList();
        owner.activity.hideProgressDialog();

    }
}
