/*
 * Shows only the progress bar inside the process panel and hides the button panel and the other
 * controls. It sets the same seven views as MultipleSendProgressTask and MultipleSendFailedTask,
 * so a view added to one layout must be set in all three.
 */
package com.obvalin.feiliao.ui.activity.chat;

final class MultipleSendShowModeTask
    implements Runnable
{
    final MultipleSendActivity activity;

    MultipleSendShowModeTask(MultipleSendActivity multipleSendActivity)
    {
        activity = multipleSendActivity;
    }

    @Override
    public final void run()
    {
        activity.buttonPanel.setVisibility(8);
        activity.processPanel.setVisibility(0);
        activity.uploadingProgress.setVisibility(0);
        activity.deleteAttachmentButton.setVisibility(8);
        activity.retryButton.setVisibility(8);
        activity.cancelButton.setVisibility(8);
        activity.uploadFailedText.setVisibility(8);
    }
}
