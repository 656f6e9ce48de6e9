/*
 * Names one cached image on external storage as the root directory, then a subfolder chosen by
 * type, then the name with ".jpg". Both methods give null while storage is not mounted.
 */
package com.obvalin.feiliao.utils.imagecache;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public final class CacheFile {

    final DiskCache cache;

    private final String name;

    private final int type;

    /**
     * 创建cachefile
     */
    CacheFile(final DiskCache cache, final String name, final int type) {
        this.cache = cache;
        this.name = name;
        this.type = type;
    }

    public final OutputStream openOutputStream() throws FileNotFoundException {
        return getFile() != null ? new FileOutputStream(getFile()) : null;
    }

    public final File getFile() {
        File file = null;
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            String folderName = (String) DiskCache.folderNames.get(Integer.valueOf(type));
            // Plain concatenation works because every folder name starts and ends with a slash; a
            // type with no entry puts the text "null" into the path.
            file = new File(cache.rootDir.toString() + folderName, name + ".jpg");
        }
        return file;
    }

}
