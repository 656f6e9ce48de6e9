/*
 * Handles the queue head without removing it: it looks up the entry by emoticonId, then calls
 * ensureNode and onFileInfo. Removing the head and starting the next task is left to
 * finishCurrentTask.
 */
package com.obvalin.feiliao.cache;

import com.sdk.client.request.entity.FileDetail;
import com.obvalin.feiliao.datastruct.EmoticonMessage;

final class FirstTaskRunner implements Runnable {

    FirstTaskRunner(EntryCache owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.pendingTasks.size() > 0) {
            EmoticonMessage task = (EmoticonMessage) owner.pendingTasks.get(0);
            FileDetail entry = owner.findEntry(task.emoticonId);

            // If no entry is found, nothing runs and the task stays at the head.
            if (task != null && entry != null) {
                task.ensureNode();
                task.onFileInfo(entry);
            }
        }
    }

    final EntryCache owner;
}
