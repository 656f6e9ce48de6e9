/*
 * Save action for ViewImageActivity's choice dialog that ignores which item was picked. It reads
 * and decodes the source file, writes the bitmap to a new file, reports the outcome in a toast and
 * has the saved file scanned.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.graphics.BitmapFactory;
import android.os.Environment;

import com.obvalin.feiliao.paths.AppPaths;
import com.obvalin.feiliao.ui.dialog.ChoiceCallback;
import com.obvalin.feiliao.utils.bitmap.BitmapUtils;
import com.obvalin.feiliao.utils.misc.FileUtils;
import com.obvalin.feiliao.utils.misc.StorageUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

import java.io.File;
import java.io.IOException;

/**
 * The only choice, save to the device: the viewed image goes into the camera pictures, or the
 * temp directory without external storage, unless a file of that name is there already.
 */
final class SaveImageListener implements ChoiceCallback {
    final ViewImageActivity activity;

    private final File source;

    SaveImageListener(ViewImageActivity activity, File source) {
        this.activity = activity;
        this.source = source;
    }

    @Override
    public void onChoiceSelected(CharSequence[] items, int index) {
        String dir = AppPaths.downloadDir;
        if (StorageUtils.isExternalStorageAvailable()) {
            // With external storage the target is the public DCIM directory, with a slash appended
            // so the file name can be joined by plain concatenation.
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/";
        }
        // The source file name is kept, so saving the same image twice hits the exists check and
        // stops with a toast instead of overwriting.
        File target = new File(dir + this.source.getName());
        if (target.exists()) {
            ToastUtils.showLongResourceNow(R.string.file_exist);
            return;
        }
        try {
            byte[] data = FileUtils.readBytes(this.source);
            BitmapUtils.saveBitmap(target, BitmapFactory.decodeByteArray(data, 0, data.length));
            ToastUtils.showLongTextNow(this.activity.getString(R.string.save_as) + target.getPath());
            FileUtils.scanFile(this.activity, target);
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showLongResourceNow(R.string.save_failed);
        }
    }
}
