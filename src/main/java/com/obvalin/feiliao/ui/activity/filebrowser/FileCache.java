/*
 * Resolves a named cache directory, using a fixed folder on external storage when that storage
 * reports mounted and the app's internal cache directory otherwise. Each resolved directory is
 * created if needed and given a .nomedia marker so media scanners skip it. clear() lists the root
 * directory, which a null name resolves to, and recursively deletes the files under each entry.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import android.content.Context;
import android.os.Environment;

import com.obvalin.feiliao.utils.Logger;

import java.io.File;
import java.io.IOException;

public class FileCache {
    private static final String TAG = FileCache.class.getSimpleName();
    private Context context = null;

    public FileCache(Context context) {
        this.context = context;
    }

    /**
     * Returns how many plain files were deleted; directories are descended into but not removed
     * themselves, so a subfolder holding two files yields 2 and is left in place, empty.
     */
    private static int deleteRecursive(File fileOrDirectory) {
        int deletedFilesCount = 0;

        if (fileOrDirectory.exists()
                && fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            for (int i = 0; i < files.length; i++)
                if (files[i].isDirectory()) {
                    deletedFilesCount += deleteRecursive(files[i]);
                } else if (files[i].delete()) {
                    deletedFilesCount++;
                }
        } else if (fileOrDirectory.exists()
                && fileOrDirectory.delete()) {
            deletedFilesCount++;
        }

        return deletedFilesCount;
    }

    public final File getCacheFile(String name) {
        String dirName;
        // A null name becomes the empty string, so the root cache directory itself is returned.
        if (name == null) {
            dirName = "";
        } else {
            dirName = name;
        }

        File photoDir = new File(this.context.getCacheDir(), dirName);
        // The external path replaces the internal one whenever storage is mounted, and in that
        // case the internal directory is never created.
        if (Environment.getExternalStorageState().equals("mounted")) {
            photoDir = new File(Environment.getExternalStorageDirectory(), "data/FeiLiaoFileBroswer/.cache/" + dirName);
        }

        if (!photoDir.exists()) {
            photoDir.mkdirs();
        }

        File noMediaFile = new File(photoDir, ".nomedia");
        try {
            // createNewFile returns false without error when the marker already exists, so
            // repeated calls are fine; an IOException is only logged and the directory is still
            // returned.
            noMediaFile.createNewFile();
        } catch (IOException e) {
            Logger.logErrorWithThrowable(TAG, "Error : ", e);
        }

        return photoDir;
    }

    public final void clear() {
        File cacheFile = getCacheFile(null);
        if (cacheFile == null) {
            return;
        }

        String[] list = cacheFile.list();
        if (list == null || list.length <= 0) {
            return;
        }

        String[] entries = getCacheFile(null).list();
        for (String element : entries) {
            File f = new File(getCacheFile(null), element);
            deleteRecursive(f);
        }
    }

}
