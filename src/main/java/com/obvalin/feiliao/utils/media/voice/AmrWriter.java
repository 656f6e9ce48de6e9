package com.obvalin.feiliao.utils.media.voice;

import com.obvalin.feiliao.utils.misc.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Voice files: the AMR frames of a voice one after another, as the encoder gives them and the
 * network carries them.
 */
public final class AmrWriter {
    private AmrWriter() {
    }

    /**
     * Writes the chunks in order as the whole file.
     */
    public static void write(List chunks, String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            for (Object chunk : chunks) {
                out.write((byte[]) chunk);
            }
        } finally {
            out.close();
        }
    }

    /**
     * The frames of the voice file, or null when it cannot be read.
     */
    public static byte[] readAudioBytes(String path) {
        return FileUtils.readBytes(new File(path));
    }

    /**
     * The number of AMR bytes in the voice file; 0 when there is none.
     */
    public static int pcmLength(String path) {
        return (int) new File(path).length();
    }

    /**
     * The text file kept beside a voice file: the same name with ".txt" for its extension.
     */
    public static String toCoverPath(String path) {
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        return (dot > path.lastIndexOf(File.separatorChar) ? path.substring(0, dot) : path) + ".txt";
    }
}
