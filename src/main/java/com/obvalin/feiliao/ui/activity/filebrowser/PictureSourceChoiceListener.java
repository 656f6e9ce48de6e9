/*
 * Applies the user's choice between local pictures and cloud files by switching view visibility
 * and recording searchMode. Choice 0 hides the footer and cloud views and then, only if external
 * storage is mounted, shows the search panel and picture grid. Choice 1 shows the cloud views and
 * list, clears the list adapter, shows the loading dialog and requests the first page of cloud
 * images.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import android.os.Environment;
import android.view.View;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.ui.dialog.ChoiceCallback;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class PictureSourceChoiceListener implements ChoiceCallback {
    final SourcePickerCallback parent;

    PictureSourceChoiceListener(SourcePickerCallback parent) {
        this.parent = parent;
    }

    @Override
    public final void onChoiceSelected(CharSequence[] source, int item) {
        if (item == 0) {
            this.parent.activity.hideFooterView();
            this.parent.activity.cloudTitleView.setVisibility(View.GONE);
            this.parent.activity.cloudBackground.setVisibility(View.GONE);

            String status = Environment.getExternalStorageState();
            // Without mounted storage the cloud views are already hidden, but the grid is not
            // shown and searchMode keeps its previous value.
            if (!"mounted".equals(status)) {
                SelectPicturesActivity activity = this.parent.activity;
                ToastUtils.showShortResource(R.string.filebrow_checksdcard);
                return;
            }

            this.parent.activity.searchPanel.setVisibility(View.VISIBLE);
            this.parent.activity.listView.setVisibility(View.GONE);
            this.parent.activity.gridView.setVisibility(View.VISIBLE);
            this.parent.activity.searchMode = 0;
        } else if (item == 1) {
            this.parent.activity.cloudTitleView.setVisibility(View.VISIBLE);
            this.parent.activity.cloudBackground.setVisibility(View.VISIBLE);
            this.parent.activity.searchPanel.setVisibility(View.GONE);
            // Clearing first makes getCount return 0, so the request below starts at offset 0.
            this.parent.activity.listAdapter.clear();

            this.parent.activity.showLoadingDialog();

            this.parent.activity.gridView.setVisibility(View.GONE);
            this.parent.activity.listView.setVisibility(View.VISIBLE);
            // Skipped while a cloud request is already in flight; the pager callbacks clear the
            // flag.
            if (!this.parent.activity.cloudLoaded) {
                AppCore instance = AppCore.getInstance();
                instance.getMediaPager().loadCloudFiles(FileType.image, Long.valueOf(this.parent.activity.listAdapter.getCount()));
            }
            this.parent.activity.cloudLoaded = true;
            this.parent.activity.searchMode = 1;
        }
    }
}
