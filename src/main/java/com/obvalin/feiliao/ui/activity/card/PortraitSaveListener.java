/*
 * Saves the portrait shown in ViewPortraitActivity to the download directory when a dialog choice
 * is selected; the labels and choice id are ignored. This is the same flow HdPortraitSaveListener
 * follows for the HD viewer. It shows a toast with the saved path and scans the new file, reports
 * an existing file without overwriting it, or reports an IOException as a failed save.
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

final class PortraitSaveListener implements ChoiceCallback {

    final ViewPortraitActivity activity;
    private final PortraitImageLoader portrait;

    PortraitSaveListener(ViewPortraitActivity activity, PortraitImageLoader portrait) {
        this.activity = activity;
        this.portrait = portrait;
    }

    @Override
    public final void onChoiceSelected(CharSequence[] labels, int id) {
        // The file name is contactId_portraitId.jpg, so contact 55 with portrait 2 is saved as
        // 55_2.jpg.
        String fileName = activity.contact.getContactId() + "_" + portrait.portraitId + ".jpg";
        String filePath = AppPaths.downloadDir + fileName;
        try {
            File file = new File(filePath);
            // A file that already exists is left untouched, and no new bitmap is written.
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
