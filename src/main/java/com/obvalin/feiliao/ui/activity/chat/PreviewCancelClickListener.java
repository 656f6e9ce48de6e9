/*
 * Closes the background preview, setting RESULT_CANCELED before finish so the starting activity
 * receives a cancellation.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.app.Activity;
import android.view.View;

final class PreviewCancelClickListener implements View.OnClickListener
{
    final ChatChangeBgPreviewActivity activity;

    PreviewCancelClickListener(ChatChangeBgPreviewActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
