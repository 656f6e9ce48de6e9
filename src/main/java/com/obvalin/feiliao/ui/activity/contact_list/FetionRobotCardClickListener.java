/*
 * Opens the robot card screen for the activity's Fetion display item when the top-right avatar
 * button is clicked.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import android.view.View;

final class FetionRobotCardClickListener
    implements View.OnClickListener
{
    FetionRobotCardClickListener(FetionContactListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        FetionContactListActivity.openRobotCard(activity);
    }

    final FetionContactListActivity activity;
}
