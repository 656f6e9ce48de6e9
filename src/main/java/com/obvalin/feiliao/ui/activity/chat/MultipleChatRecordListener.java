/*
 * Starts and stops group chat voice recording from the voice button, and holds the activity's wake
 * lock, when one exists, while recording.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.ui.extview.chat_view.VoiceInputListener;
import com.obvalin.feiliao.utils.misc.StorageUtils;

final class MultipleChatRecordListener
    implements VoiceInputListener
{
    final MultipleChatActivity activity;

    MultipleChatRecordListener(MultipleChatActivity multipleChatActivity)
    {
        activity = multipleChatActivity;
    }

    @Override
    public final void onVoiceStart()
    {
        MultipleChatActivity owner = activity;
        // Without external storage a press does nothing: no lock is taken and no recording starts.
        if (StorageUtils.isExternalStorageAvailable())
        {
            if (activity.wakeLock != null)
                activity.wakeLock.acquire();
            activity.startVoiceRecord();
        }
    }

    @Override
    public final void onVoiceStop()
    {
        // Recording stops before the lock is let go.
        activity.stopVoiceRecord();
        if (activity.wakeLock != null)
            activity.wakeLock.release();
    }
}
