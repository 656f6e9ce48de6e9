/*
 * Handles the preview's confirm click by delegating entirely to saveCroppedImage on the preview
 * activity.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.view.View;

final class PreviewConfirmClickListener implements View.OnClickListener
{
    final ChatChangeBgPreviewActivity activity;

    PreviewConfirmClickListener(ChatChangeBgPreviewActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View v)
    {
        activity.saveCroppedImage();
    }
}
