/*
 * Handles the detail page's two buttons using the host activity's package-private fields. The
 * download button checks for a network connection, passes the package to cloneAndSave, deletes the
 * old file when the status is 6, enqueues the downloader and switches the page to its progress
 * layout. The control button pauses when the package status is 1 or 2 and otherwise resumes after
 * the same network check.
 */
package com.obvalin.feiliao.ui.activity.faceshop;

import android.view.View;

import com.obvalin.feiliao.utils.system.NetworkType;
import com.obvalin.feiliao.utils.system.NetworkUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

import java.io.File;

/**
 * 点击事件响应对象
 */
final class EmoticonPackageDetailClickListener implements View.OnClickListener {

	/**
	 * 宿主Activity
	 */
	final EmoticonPackageDetailActivity activity;
	
	/**
	 * 构造方法
	 * @param activity 宿主Activity
	 */
	EmoticonPackageDetailClickListener(EmoticonPackageDetailActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public final void onClick(View v) {
        if (v.getId() == R.id.emoticon_package_download_btn) { // 用户点击下载按钮
            if (NetworkType.NONE == NetworkUtils.getNetworkType(activity)) {
                ToastUtils.showLongResourceNow(R.string.badNet);
            } else {
                // The package goes to cloneAndSave before any file is deleted or the downloader is
                // enqueued.
                activity.emoticonManager.cloneAndSave(activity.currentPackage);
                
                // writeChunk skips every chunk the existing file's length already covers. Deleting
                // the old file for status 6 makes the new download start from an empty file; the
                // boolean result of delete is ignored.
                if(activity.currentPackage.getStatus() == 6){
                    File delFile = new File(activity.currentPackage.getFilePath());
                    if (delFile.exists()) {
                        delFile.delete();
                    }
                }
                
                activity.downloadTaskManager.enqueue(activity.packageDownloader);
                // The status is read from the downloader's info after enqueueing. Code 2 shows the
                // downloading text; code 1 first sets that text and then replaces it with the
                // waiting text. Any other code leaves the download button visible.
                int status = activity.packageDownloader.getInfo().getStatus();
                if (status == 1 || status == 2) {
                    activity.downloadButton.setVisibility(View.GONE);
                    activity.downloadLayout.setVisibility(View.VISIBLE);
                    activity.controlInfoView.setText(R.string.emoticon_downloading);
                    if (status == 1) {
                        activity.controlInfoView.setText(R.string.emoticon_download_wait);
                    }
                    activity.controlButton.setSelected(true);
                    activity.showDownloadProgress();
                }
            }
        } else if (v.getId() == R.id.emoticon_package_download_control_btn) { // 用户点击暂停/继续按钮
            
            // Codes 2 and 1 are treated as running, so this click cancels the download. Any other
            // code resumes it.
            if (activity.currentPackage.getStatus() == 2
                    || activity.currentPackage.getStatus() == 1) {
                activity.controlButton.setSelected(false);
                activity.controlInfoView.setText(R.string.emoticon_download_pause);
                activity.downloadTaskManager.cancel(activity.packageDownloader);
            } else {
                if (NetworkType.NONE == NetworkUtils.getNetworkType(activity)) {
                    ToastUtils.showLongResourceNow(R.string.badNet);
                } else {
                    activity.controlButton.setSelected(true);
                    activity.controlInfoView.setText(R.string.emoticon_downloading);
                    activity.downloadTaskManager.enqueue(activity.packageDownloader);
                }
            }
        }
    }
}
