package com.obvalin.feiliao.ui.activity.filebrowser;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.obvalin.felio.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Sorts files into the browser's kinds by their extension, gives the icon of each kind, and opens
 * a file with the app the system chooses for its type.
 */
public final class FileIconResolver {
    private static final List<String> IMAGE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp");
    private static final List<String> APPLICATION = Arrays.asList("apk");
    private static final List<String> AUDIO = Arrays.asList("mp3", "amr", "wav", "wma", "ogg", "aac", "m4a", "mid");
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "avi", "rm", "rmvb", "wmv", "mkv", "flv", "mov");
    private static final List<String> DOC = Arrays.asList("txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf");

    private FileIconResolver() {
    }

    /**
     * The lower-case text after the last dot of the name, or "" when there is none.
     */
    private static String extensionOf(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    /**
     * The kind of a file name or path; a name with an unknown extension is "other".
     */
    private static FileCategory categoryOf(String name) {
        String extension = extensionOf(name);
        if (IMAGE.contains(extension)) {
            return FileCategory.image;
        } else if (APPLICATION.contains(extension)) {
            return FileCategory.application;
        } else if (AUDIO.contains(extension)) {
            return FileCategory.audio;
        } else if (VIDEO.contains(extension)) {
            return FileCategory.video;
        } else if (DOC.contains(extension)) {
            return FileCategory.doc;
        }
        return FileCategory.other;
    }

    /**
     * A directory is a folder; any other file is sorted by its name.
     */
    public static FileCategory resolveCategory(File file) {
        return file.isDirectory() ? FileCategory.floder : categoryOf(file.getName());
    }

    /**
     * The icon of the kind of the given file name or path.
     */
    public static int resolveIcon(String name) {
        switch (categoryOf(name)) {
            case image:
                return R.drawable.file_icon_image;
            case application:
                return R.drawable.file_icon_app;
            case audio:
                return R.drawable.file_icon_audio;
            case video:
                return R.drawable.file_icon_video;
            case doc:
                return R.drawable.file_icon_doc;
            default:
                return R.drawable.file_icon_default;
        }
    }

    /**
     * Opens the file for viewing with the MIME type its extension maps to, or any type when none
     * does.
     */
    public static void openFile(File file, Context context) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extensionOf(file.getName()));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        context.startActivity(intent);
    }
}
