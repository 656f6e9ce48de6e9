/*
 * Starts and stops voice recording for the group chat and holds the activity's wake lock, when one
 * exists, while recording. Start does nothing when external storage is unavailable, but stop
 * always runs.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.ui.extview.chat_view.VoiceInputListener;
import com.obvalin.feiliao.utils.misc.StorageUtils;

final class GroupChatVoiceListener implements VoiceInputListener {
    final GroupChatActivity activity;
    
    GroupChatVoiceListener(GroupChatActivity activity) {
        this.activity = activity;
    }
    
    public final void onVoiceStart() {
        if (StorageUtils.isExternalStorageAvailable()) {
            if (this.activity.wakeLock != null) {
                // The wake lock is acquired before recording starts.
                this.activity.wakeLock.acquire();
            }
            this.activity.startVoiceRecord();
            CrashReporter.getInstance().recordCrash(14006);
        }
    }

    public final void onVoiceStop() {
        // Recording is stopped before the wake lock is released.
        this.activity.stopVoiceRecord();
        if (this.activity.wakeLock != null) {
            this.activity.wakeLock.release();
        }
    }
}
