/*
 * Runnable that deletes one directory; EntryCache runs it on its own thread after removing a
 * package.
 */
package com.obvalin.feiliao.cache;

import com.obvalin.feiliao.utils.misc.FileUtils;

final class DirDeleteTask implements Runnable {

    DirDeleteTask(EntryCache owner, String path) {
        this.owner = owner;
        dirPath = path;
    }

    @Override
    public final void run() {
        FileUtils.deleteDirectory(dirPath);
    }

    final EntryCache owner;
    private final String dirPath;
}
