/*
 * Keeps the single root directory for on-card image files and hands out CacheFile handles whose
 * paths resolve against it. getInstance creates the root directory when it is absent and builds
 * the instance on the first call that has both directories non-null. Later calls return that first
 * instance and ignore their arguments, apart from the mkdirs on rootDir.
 */
package com.obvalin.feiliao.utils.imagecache;

import java.io.Closeable;
import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * 卡上缓存图片
 */
public final class DiskCache implements Closeable {

    private static final Charset charset = Charset.forName("UTF-8");

    final File rootDir;

    private final File fallbackDir;

    static final Map folderNames = new HashMap();

    private DiskCache(final File rootDir, final File fallbackDir) {
        this.rootDir = rootDir;
        this.fallbackDir = fallbackDir;
    }

    private static DiskCache instance;

    public static DiskCache getInstance(final File rootDir, final File fallbackDir) {
        // rootDir is used here before the null check below, so callers must pass a non-null
        // directory.
        if (!rootDir.exists() || !rootDir.isDirectory()) {
            rootDir.mkdirs();
        }

        if (instance == null) {
            if (rootDir != null && fallbackDir != null) {
                instance = new DiskCache(rootDir, fallbackDir);
            }
        }
        return instance;
    }

    public final CacheFile getFile(final String name, final int mode) {
        return new CacheFile(this, name, mode);
    }

    @Override
    public final void close() {
    }

    // 按图片类型区分的缓存子目录
    static {
        // Type codes 0 to 5 each map to one subfolder, and CacheFile uses these codes to choose
        // one.
        folderNames.put(Integer.valueOf(0), "/.contact/mulportrait/");
        folderNames.put(Integer.valueOf(1), "/.fetion/");
        folderNames.put(Integer.valueOf(2), "/.syscontact/");
        folderNames.put(Integer.valueOf(3), "/.robot/mulportrait/");
        folderNames.put(Integer.valueOf(4), "/.selfcontact/mulportrait/");
        folderNames.put(Integer.valueOf(5), "/.sessiongroup/");
    }
}
