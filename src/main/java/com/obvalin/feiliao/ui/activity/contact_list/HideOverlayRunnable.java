/*
 * Hides the letter overlay. LetterSelectListener posts this 1500 ms after each letter pick, and
 * reposting restarts that delay.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import android.view.View;

final class HideOverlayRunnable implements Runnable
{
    HideOverlayRunnable(BaseContactListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.overlayLetterView.setVisibility(View.GONE);
    }

    final BaseContactListActivity activity;
}
