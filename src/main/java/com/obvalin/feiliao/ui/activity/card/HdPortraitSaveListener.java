/*
 * Saves the shown HD portrait to the download directory when a dialog choice is selected; the
 * labels and id passed in are not used. An existing file is kept and reported with a toast. After
 * a successful save, a toast shows the path and FileUtils.scanFile is called with the file. An
 * IOException is printed and reported as a failed save.
 */
package com.obvalin.feiliao.ui.activity.card;

import com.obvalin.feiliao.datastruct.PortraitImageLoader;
import com.obvalin.feiliao.paths.AppPaths;
import com.obvalin.feiliao.ui.dialog.ChoiceCallback;
import com.obvalin.feiliao.utils.misc.FileUtils;
import com.obvalin.feiliao.utils.bitmap.BitmapUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

import java.io.File;
import java.io.IOException;

/**
 * 高清头像存储
 */
final class HdPortraitSaveListener implements ChoiceCallback {

    final ViewStarPortraitActivity activity;
    private final PortraitImageLoader portrait;

    HdPortraitSaveListener(ViewStarPortraitActivity activity, PortraitImageLoader portrait) {
        this.activity = activity;
        this.portrait = portrait;
    }

    @Override
    public final void onChoiceSelected(CharSequence[] labels, int id) {
        // The name joins contact id and portrait id, so contact 123 with portrait 4 gives
        // 123_4.jpg.
        String fileName = activity.contact.getContactId() + "_" + portrait.portraitId + ".jpg";
        String filePath = AppPaths.downloadDir + fileName;
        try {
            File file = new File(filePath);
            // Skipping when the file exists means a second save of the same portrait never
            // overwrites the first.
            if (!file.exists()) {
                BitmapUtils.saveBitmap(file, portrait.getFullImage());
                ToastUtils.showLongTextNow(activity.getString(R.string.save_as) + filePath);
                FileUtils.scanFile(activity, file);
            }
            else {
                ToastUtils.showLongResourceNow(R.string.file_exist);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            ToastUtils.showLongResourceNow(R.string.save_failed);
        }
    }
}
