/*
 * Starts and stops one-to-one voice recording from the voice button. It holds the activity's wake
 * lock, if there is one, while recording, and records 13008 with CrashReporter after a start.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.ui.extview.chat_view.VoiceInputListener;
import com.obvalin.feiliao.utils.misc.StorageUtils;

final class SingleChatRecordListener
    implements VoiceInputListener
{
    final SingleChatActivity activity;

    SingleChatRecordListener(SingleChatActivity singleChatActivity)
    {
        activity = singleChatActivity;
    }

    @Override
    public final void onVoiceStart()
    {
        SingleChatActivity owner = activity;
        // With no external storage a press does nothing, so neither the lock nor the record is
        // taken.
        if (StorageUtils.isExternalStorageAvailable())
        {
            if (activity.wakeLock != null)
                activity.wakeLock.acquire();
            activity.startVoiceRecord();
            CrashReporter.getInstance().recordCrash(13008);
        }
    }

    @Override
    public final void onVoiceStop()
    {
        activity.stopVoiceRecord();
        if (activity.wakeLock != null)
            activity.wakeLock.release();
    }
}
