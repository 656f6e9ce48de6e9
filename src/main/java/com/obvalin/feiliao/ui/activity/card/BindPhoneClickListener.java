/*
 * Opens BindPhoneActivity when the view is clicked, after recording event 15012 through
 * CrashReporter. The result comes back to MyCardActivity under request code 8.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.content.Intent;
import android.view.View;

import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.ui.activity.logon.BindPhoneActivity;

final class BindPhoneClickListener implements View.OnClickListener
{
    final MyCardActivity activity;

    BindPhoneClickListener(final MyCardActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view)
    {
        CrashReporter.getInstance().recordCrash(15012);
        Intent intent;
        intent = new Intent(activity, BindPhoneActivity.class);
        activity.startActivityForResult(intent, 8);
    }
}
