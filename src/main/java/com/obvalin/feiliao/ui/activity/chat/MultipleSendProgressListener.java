package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.datastruct.BaseMessage;
import com.obvalin.feiliao.datastruct.MessageListener;
import com.obvalin.feiliao.utils.Logger;

/**
 * Tracks upload progress for the multiple-send screen. imageSend takes priority when both
 * imageSend and voiceSend are set.
 */
final class MultipleSendProgressListener
    implements MessageListener
{
    final MultipleSendActivity activity;

    MultipleSendProgressListener(MultipleSendActivity multiplesendactivity)
    {
        activity = multiplesendactivity;
    }

    @Override
    public final void onMessage(BaseMessage basemessage)
    {
        if (activity.imageSend != null)
        {
            Logger.logInfoWithTag("MultipleSendActivity", (new StringBuilder("Image:")).append(activity.imageSend.getTransferState()).append("//").append(activity.imageSend.getProgress()).toString());
            // Image transfer states 3, 4 and 1 map to the same actions as voice statuses 2, 3 and
            // 1. The two code sets differ.
            switch (activity.imageSend.getTransferState())
            {
            default:
                break;

            case 3:
                MultipleSendActivity.access$300(activity);
                break;

            case 4:
                MultipleSendActivity.access$400(activity);
                break;

            case 1:
                activity.uploadProgress.setProgress(activity.imageSend.getProgress());
                break;
            }
        } else
        if (activity.voiceSend != null)
        {
            Logger.logInfoWithTag("MultipleSendActivity", (new StringBuilder("Voice:")).append(activity.voiceSend.getStatus()).append("//").append(activity.voiceSend.getProgress()).toString());
            switch (activity.voiceSend.getStatus())
            {
            default:
                break;

            case 2:
                MultipleSendActivity.access$300(activity);
                break;

            case 3:
                MultipleSendActivity.access$400(activity);
                break;

            case 1:
                activity.uploadProgress.setProgress(activity.voiceSend.getProgress());
                break;
            }
        }
        // This is checked on the incoming message, not on the tracked one, and runs whatever the
        // branches above did.
        if (basemessage.getStatus() == 2)
            activity.handler.post(new MultipleSendSuccessTask(this));
        else
        if (basemessage.getStatus() == 4)
            activity.handler.post(new MultipleSendFailureTask(this));
    }

}
