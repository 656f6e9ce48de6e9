/*
 * Accepts a file only if its name does not start with a dot and the process can read it.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import java.io.File;
import java.io.FileFilter;

/**
 * Filters hidden/invisible files/directories.
 */
final class ReadableFileFilter implements FileFilter {
    public final boolean accept(File file) {
        return !file.getName().startsWith(".") && file.canRead();
    }
}
