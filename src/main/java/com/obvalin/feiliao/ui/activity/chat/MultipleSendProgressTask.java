/*
 * Puts the group send screen into the layout that shows the delete button. The process panel and
 * delete button are visible (0); the button panel, progress bar, retry, cancel and failure text
 * are gone (8).
 */
package com.obvalin.feiliao.ui.activity.chat;

final class MultipleSendProgressTask
    implements Runnable
{
    final MultipleSendActivity activity;

    MultipleSendProgressTask(MultipleSendActivity multipleSendActivity)
    {
        activity = multipleSendActivity;
    }

    @Override
    public final void run()
    {
        activity.buttonPanel.setVisibility(8);
        activity.processPanel.setVisibility(0);
        activity.uploadingProgress.setVisibility(8);
        activity.deleteAttachmentButton.setVisibility(0);
        activity.retryButton.setVisibility(8);
        activity.cancelButton.setVisibility(8);
        activity.uploadFailedText.setVisibility(8);
    }
}
