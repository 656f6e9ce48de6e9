/*
 * Closes the FetionContactListActivity when pressed; onCreate attaches it to the top-left back
 * control.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import android.view.View;

final class FetionBackClickListener
    implements View.OnClickListener
{
    FetionBackClickListener(FetionContactListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.finish();
    }

    final FetionContactListActivity activity;
}
