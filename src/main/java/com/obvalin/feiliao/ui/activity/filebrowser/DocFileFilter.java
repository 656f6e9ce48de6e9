package com.obvalin.feiliao.ui.activity.filebrowser;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts folders, so a search goes down into them, and the files FileIconResolver sorts as
 * doc files.
 */
final class DocFileFilter implements FileFilter {
    @Override
    public final boolean accept(File file) {
        return file.isDirectory() || FileIconResolver.resolveCategory(file) == FileCategory.doc;
    }
}
