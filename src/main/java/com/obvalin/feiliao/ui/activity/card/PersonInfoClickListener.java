/*
 * Opens PersonBasicInfoActivity for a result on click, after recording event 15001 through
 * CrashReporter. The result comes back to MyCardActivity under request code 1.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.content.Intent;
import android.view.View;

import com.obvalin.feiliao.callback.CrashReporter;

final class PersonInfoClickListener implements View.OnClickListener
{
    final MyCardActivity activity;

    PersonInfoClickListener(final MyCardActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view)
    {
        CrashReporter.getInstance().recordCrash(15001);
        Intent intent;
        intent = new Intent(activity, PersonBasicInfoActivity.class);
        activity.startActivityForResult(intent, 1);
    }
}
