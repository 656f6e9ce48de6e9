/*
 * Maps each FileType to one shared FileFilter instance created once when the class loads, so
 * repeated lookups reuse the same filter objects.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import java.io.FileFilter;

public final class FileFilters {

    private static final FileFilter imageFilter = new ImageFileFilter();
    private static final FileFilter applicationFilter = new ApplicationFileFilter();
    private static final FileFilter audioFilter = new AudioFileFilter();
    private static final FileFilter videoFilter = new VideoFileFilter();
    private static final FileFilter docFilter = new DocFileFilter();

    /**
     * Each of the five FileType constants has a case, so the result is non-null for any of them; a
     * null fileType throws NullPointerException at the switch.
     */
    public static FileFilter filterFor(FileType fileType) {
        FileFilter filter = null;

        switch (fileType) {
            case image:
                filter = imageFilter;
                break;

            case application:
                filter = applicationFilter;
                break;

            case audio:
                filter = audioFilter;
                break;

            case video:
                filter = videoFilter;
                break;

            case doc:
                filter = docFilter;
                break;
        }

        return filter;
    }
}
