package com.obvalin.feiliao.utils.misc;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.utils.bitmap.BitmapUtils;
import com.obvalin.feiliao.utils.media.voice.OpenCoreAmr;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.List;

/**
 * 文件相关工具: directories, reading and writing whole files, sizes as text, and handing files to
 * the media scanner. Read and write failures are printed and reported through the return value.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /**
     * A folder of the app's (AppPaths.allDirsExist): made when it is missing; true when it is there
     * afterwards, so a false tells of a missing or full SD card.
     */
    public static boolean exists(String path) {
        return path != null && createDirs(path);
    }

    /**
     * Makes the directory and any missing parents; true when the directory is there afterwards.
     */
    public static boolean createDirs(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.isDirectory();
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    /**
     * Deletes the directory with everything in it.
     */
    public static boolean deleteDirectory(String path) {
        return path != null && deleteTree(new File(path));
    }

    private static boolean deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        return file.delete();
    }

    /**
     * True when every file was deleted.
     */
    public static boolean deleteFiles(String[] paths) {
        boolean all = true;
        if (paths != null) {
            for (String path : paths) {
                if (!deleteFile(path)) {
                    all = false;
                }
            }
        }
        return all;
    }

    /**
     * The whole content of the file, or null when it cannot be read.
     */
    public static byte[] readBytes(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) file.length());
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * Replaces the file's content with data; the parent directory is made when missing.
     */
    public static boolean writeBytes(File file, byte[] data) {
        OutputStream out = null;
        try {
            out = openForWrite(file);
            if (data != null) {
                out.write(data);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Replaces the file's content with the chunks one after another.
     */
    public static boolean writeChunks(File file, List<byte[]> chunks) {
        OutputStream out = null;
        try {
            out = openForWrite(file);
            for (byte[] chunk : chunks) {
                if (chunk != null) {
                    out.write(chunk);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    public static void copyFile(String from, String to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            if (!copyStreamToFile(in, to)) {
                throw new IOException("cannot write " + to);
            }
        } finally {
            close(in);
        }
    }

    /**
     * Writes everything the stream gives into the file; the stream stays open.
     */
    public static boolean copyStreamToFile(InputStream in, String path) {
        OutputStream out = null;
        try {
            out = openForWrite(new File(path));
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(out);
        }
    }

    /**
     * Saves the bitmap as JPEG. A bare file name is taken in the app's files directory.
     */
    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        File file = new File(path);
        if (!file.isAbsolute()) {
            file = new File(AppCore.getInstance().getAppContext().getFilesDir(), path);
        }
        BitmapUtils.saveBitmap(file, bitmap);
    }

    /**
     * A size in bytes as text with up to two decimals: "512B", "1.46K", "2.5M".
     */
    public static String formatFileSize(long size) {
        if (size > 1024 * 1024) {
            return new BigDecimal(size / 1024.0 / 1024.0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "M";
        } else if (size > 1024) {
            return new BigDecimal(size / 1024.0).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "K";
        }
        return size + "B";
    }

    /**
     * The file behind a content or file Uri, or null when the Uri names none.
     */
    public static File getFileFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA },
                null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                return new File(cursor.getString(0));
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Asks the media scanner to add the file, so galleries show it.
     */
    public static void scanFile(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }

    /**
     * Splits an AMR file of the given length into pieces of about segmentSeconds each, cut
     * between frames, in the cache directory; returns their paths in order.
     */
    public static String[] splitFile(Context context, String path, int durationSeconds, int segmentSeconds) {
        byte[] data = readBytes(new File(path));
        if (data == null) {
            return null;
        }
        int count = Math.max(1, (durationSeconds + segmentSeconds - 1) / segmentSeconds);
        int segmentBytes = (data.length + count - 1) / count;
        String name = new File(path).getName();
        String[] paths = new String[count];
        int start = 0;
        for (int i = 0; i < count; i++) {
            int end = start;
            // Whole frames only: each frame starts with a header byte whose mode gives its size.
            while (end < data.length && (i == count - 1 || end - start < segmentBytes)) {
                int mode = (data[end] >> 3) & 0x0F;
                int frameSize = mode < 8 ? OpenCoreAmr.getFrameSize(mode) : 1;
                end = Math.min(data.length, end + frameSize);
            }
            File piece = new File(context.getCacheDir(), name + "." + i);
            OutputStream out = null;
            try {
                out = new FileOutputStream(piece);
                out.write(data, start, end - start);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            } finally {
                close(out);
            }
            paths[i] = piece.getPath();
            start = end;
        }
        return paths;
    }

    private static OutputStream openForWrite(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return new FileOutputStream(file);
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
