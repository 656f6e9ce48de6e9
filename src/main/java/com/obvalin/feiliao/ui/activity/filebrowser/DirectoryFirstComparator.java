/*
 * Sorts File objects with directories before regular files, then by full path ignoring case.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import java.io.File;
import java.util.Comparator;

final class DirectoryFirstComparator implements Comparator {

	final FileBrowserActivity activity;

    DirectoryFirstComparator(FileBrowserActivity thisref) {
    	activity = thisref;
    }

    @Override
    public final int compare(Object fileA, Object fileB) {
        if (((File) fileA).isDirectory()) {
            if (((File) fileB).isFile()) {
                return -1;
            }
        } else if (((File) fileB).isDirectory()) {
            return 1;
        }

        // Reached when both are directories, both are files, or either is neither, as for a path
        // that no longer exists.
        return ((File) fileA).getPath().compareToIgnoreCase(((File) fileB).getPath());
    }
}
