/*
 * Applies the choice made in the search source dialog. Index 0 switches to the local search panel
 * and adapter, but only when external storage is mounted; index 1 switches to the cloud views,
 * empties the cloud list and starts a cloud load unless one is already running. searchMode records
 * the choice so the dialog preselects it next time.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import android.os.Environment;
import android.view.View;

import com.obvalin.felio.R;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.ui.dialog.ChoiceCallback;
import com.obvalin.feiliao.utils.system.ToastUtils;

final class SourceChoiceListener implements ChoiceCallback {
    final SearchSourceListener owner;

    SourceChoiceListener(SearchSourceListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onChoiceSelected(CharSequence[] charSequence, int which) {
        if (which == 0) {
            owner.activity.cloudTitleView.setVisibility(View.GONE);
            owner.activity.cloudBackground.setVisibility(View.GONE);
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                //SD卡已挂载
                owner.activity.searchPanel.setVisibility(View.VISIBLE);
                owner.activity.resultListView.setAdapter(owner.activity.localAdapter);
                owner.activity.searchMode = 0;
            } else {
                // Without mounted storage the mode and adapter stay as they were.
                ToastUtils.showShortResource(R.string.filesearch_checksdcard);
            }
        } else if (which == 1) {
            owner.activity.cloudTitleView.setVisibility(View.VISIBLE);
            owner.activity.cloudBackground.setVisibility(View.VISIBLE);
            owner.activity.searchPanel.setVisibility(View.GONE);
            owner.activity.hideFooter();
            owner.activity.cloudAdapter.clear();
            owner.activity.showLoadingDialog();
            owner.activity.resultListView.setAdapter(owner.activity.cloudAdapter);
            // The request is skipped while isCloudLoading is set; the CloudFileCallback runnables
            // clear it once a page arrives, the load ends or it fails.
            if (!owner.activity.isCloudLoading)
                AppCore.getInstance().getMediaPager().loadCloudFiles(owner.activity.fileFilter, (long) owner.activity.cloudAdapter.getCount());
            owner.activity.isCloudLoading = true;
            owner.activity.isCloudLoading = true;
            owner.activity.searchMode = 1;
        }
    }
}
