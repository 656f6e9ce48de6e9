package com.obvalin.feiliao.ui.activity.filebrowser;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts folders, so a search goes down into them, and the files FileIconResolver sorts as
 * image files.
 */
final class ImageFileFilter implements FileFilter {
    @Override
    public final boolean accept(File file) {
        return file.isDirectory() || FileIconResolver.resolveCategory(file) == FileCategory.image;
    }
}
