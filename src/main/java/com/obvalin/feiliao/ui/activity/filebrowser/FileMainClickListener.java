/*
 * Routes taps on the file main screen's category rows to the matching activity, each started for a
 * result with request code 0. The picture row opens SelectPicturesActivity; the document,
 * application, audio and video rows open FileSearchActivity with their FileType under "filter".
 * These five pass a string resource id as "title" along with the isCloudFile flag. The storage row
 * opens FileBrowserActivity with no extras, and only when external storage is mounted.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class FileMainClickListener implements View.OnClickListener {
	
	final FileMainActivity activity;
    
    FileMainClickListener(FileMainActivity thisref) {
    	activity = thisref;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = null;

        if (view.equals(activity.picLayout)) {
            intent = new Intent(activity, SelectPicturesActivity.class);
            // The title travels as an int resource id, not as resolved text.
            intent.putExtra("title", R.string.file_picture);
            intent.putExtra("isCloudFile", activity.isCloudFile);
        } else if (view.equals(activity.sdCardLayout)) {
            String sdcardStatus = Environment.getExternalStorageState();
            // Any state other than MEDIA_MOUNTED, including a read-only mount, shows a toast and
            // opens nothing.
            if (!Environment.MEDIA_MOUNTED.equals(sdcardStatus)) {
                ToastUtils.showShortResource(R.string.filebrow_checksdcard);
                return;
            }
            intent = new Intent(activity, FileBrowserActivity.class);
        } else if (view.equals(activity.docLayout)) {
            intent = new Intent(activity, FileSearchActivity.class);
            // FileType is an enum, so it is passed as a Serializable extra.
            intent.putExtra("filter", FileType.doc);
            intent.putExtra("title", R.string.file_document);
            intent.putExtra("isCloudFile", activity.isCloudFile);
        } else if (view.equals(activity.appLayout)) {
            intent = new Intent(activity, FileSearchActivity.class);
            intent.putExtra("filter", FileType.application);
            intent.putExtra("title", R.string.file_app);
            intent.putExtra("isCloudFile", activity.isCloudFile);
        } else if (view.equals(activity.audioLayout)) {
            intent = new Intent(activity, FileSearchActivity.class);
            intent.putExtra("filter", FileType.audio);
            intent.putExtra("title", R.string.file_audio);
            intent.putExtra("isCloudFile", activity.isCloudFile);
        } else if (view.equals(activity.videoLayout)) {
            intent = new Intent(activity, FileSearchActivity.class);
            intent.putExtra("filter", FileType.video);
            intent.putExtra("title", R.string.file_video);
            intent.putExtra("isCloudFile", activity.isCloudFile);
        }

        activity.startActivityForResult(intent, 0);
    }
}
