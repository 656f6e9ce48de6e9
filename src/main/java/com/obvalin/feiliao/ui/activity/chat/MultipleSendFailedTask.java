/*
 * Puts the group send screen into its failed layout. The button panel, progress bar and delete
 * button are gone (8). The process panel, retry, cancel and failure text are visible (0).
 */
package com.obvalin.feiliao.ui.activity.chat;

final class MultipleSendFailedTask
    implements Runnable
{
    final MultipleSendActivity activity;

    MultipleSendFailedTask(MultipleSendActivity multipleSendActivity)
    {
        activity = multipleSendActivity;
    }

    @Override
    public final void run()
    {
        activity.buttonPanel.setVisibility(8);
        activity.processPanel.setVisibility(0);
        activity.uploadingProgress.setVisibility(8);
        activity.deleteAttachmentButton.setVisibility(8);
        activity.retryButton.setVisibility(0);
        activity.cancelButton.setVisibility(0);
        activity.uploadFailedText.setVisibility(0);
    }
}
