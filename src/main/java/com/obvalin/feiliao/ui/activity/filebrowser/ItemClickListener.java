/*
 * Handles taps in the cloud file list. A tap on the footer shows the loading dialog and requests
 * the next page of cloud images, using the current item count as the offset; a tap on any other
 * row opens a send dialog whose confirm button returns that file to the caller through
 * SendFileCallback.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import android.view.View;
import android.widget.AdapterView;

import com.cloud.sdk.request.model.ColorCloudFileInfo;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.utils.misc.FileUtils;
import com.obvalin.felio.R;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final SelectPicturesActivity activity;

    ItemClickListener(SelectPicturesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent,
                                  View view, int position, long id) {
        if (view.equals(this.activity.footerView)) {
            this.activity.showLoadingDialog();
            // cloudLoaded marks a request in flight, so a second footer tap before a pager
            // callback clears it shows the dialog but sends no duplicate request.
            if (!this.activity.cloudLoaded) {
                AppCore instance = AppCore.getInstance();
                instance.getMediaPager().loadCloudFiles(FileType.image, Long.valueOf(this.activity.listAdapter.getCount()));
            }
            this.activity.cloudLoaded = true;

            return;
        }

        // Footers come after the items, so position indexes listAdapter directly.
        ColorCloudFileInfo item = (ColorCloudFileInfo) this.activity.listAdapter.getItem(position);
        String name = item.getContentName();
        // The size goes into the result as plain number text, while the dialog shows it formatted.
        String size = String.valueOf(item.getContentSize());

        DialogFactory.showFileDialog(activity,
                this.activity.getString(R.string.filebrow_sendfile), FileIconResolver.resolveIcon(name),
                name, FileUtils.formatFileSize(item.getContentSize().longValue()),
                item.getUpdateTime().longValue(), new SendFileCallback(this, item, name, size));
    }
}
