/*
 * Follows the upload on the group send screen. The attached image, or else the voice message,
 * drives the progress bar and the progress or failed layouts through static MultipleSendActivity
 * calls. The status of the message passed in decides whether a success or a failure task is posted
 * to the activity's handler.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.datastruct.BaseMessage;
import com.obvalin.feiliao.datastruct.MessageListener;
import com.obvalin.feiliao.utils.Logger;

final class MultipleSendProgressListener
    implements MessageListener
{
    final MultipleSendActivity activity;

    MultipleSendProgressListener(MultipleSendActivity multipleSendActivity)
    {
        activity = multipleSendActivity;
    }

    @Override
    public final void onMessage(BaseMessage message)
    {
        // The image is checked first, so when both imageMessage and audioMessage are set, only the
        // image is followed. The image uses getTransferState codes 3, 4 and 1, while the voice
        // message uses getStatus codes 2, 3 and 1 for the same three outcomes.
        if (activity.imageMessage != null)
        {
            Logger.logInfoWithTag("MultipleSendActivity", (new StringBuilder("Image:")).append(activity.imageMessage.getTransferState()).append("//").append(activity.imageMessage.getProgress()).toString());
            switch (activity.imageMessage.getTransferState())
            {
            default:
                break;

            case 3:
                MultipleSendActivity.postProgress(activity);
                break;

            case 4:
                MultipleSendActivity.postFailed(activity);
                break;

            case 1:
                // For example, an image at state 1 with progress 40 sets the bar to 40.
                activity.uploadingProgress.setProgress(activity.imageMessage.getProgress());
                break;
            }
        } else
        if (activity.audioMessage != null)
        {
            Logger.logInfoWithTag("MultipleSendActivity", (new StringBuilder("Voice:")).append(activity.audioMessage.getStatus()).append("//").append(activity.audioMessage.getProgress()).toString());
            switch (activity.audioMessage.getStatus())
            {
            default:
                break;

            case 2:
                MultipleSendActivity.postProgress(activity);
                break;

            case 3:
                MultipleSendActivity.postFailed(activity);
                break;

            case 1:
                activity.uploadingProgress.setProgress(activity.audioMessage.getProgress());
                break;
            }
        }
        // This check is on the message passed in, not on the image or voice fields, and it runs
        // after them.
        if (message.getStatus() == 2)
            activity.handler.post(new MultipleSendSuccessTask(this));
        else
        if (message.getStatus() == 4)
            activity.handler.post(new MultipleSendFailureTask(this));
    }

}
