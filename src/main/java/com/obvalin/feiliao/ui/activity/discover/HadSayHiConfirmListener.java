/*
 * Handles the confirm dialog for clearing the list: the left button shows a progress dialog, sends
 * the visiting-card request through the sync manager and reports code 27003, while the right
 * button does nothing.
 */
package com.obvalin.feiliao.ui.activity.discover;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.ui.dialog.TitleActionListener;
import com.obvalin.felio.R;

final class HadSayHiConfirmListener implements TitleActionListener
{
    final HadSayHiActivity activity;

    HadSayHiConfirmListener(HadSayHiActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onLeftClick()
    {
        activity.showProgressDialog(activity.getString(R.string.had_sayhi_clearall));
        AppCore.getInstance().getSyncManager().requestVisitingCard();
        CrashReporter.getInstance().recordCrash(27003);
    }

    @Override
    public final void onRightClick()
    {
    }
}
