/*
 * Click handler that sends a request by name using the self contact's id and the activity's stored
 * keyword. It then shows a confirmation toast and closes the activity.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import android.view.View;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class InviteClickListener implements View.OnClickListener
{
    InviteClickListener(AddFetionFriendActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)
    {
        // The name sent is whatever activity.keyword holds at click time.
        activity.searchManager.requestWithName(AppCore.getInstance().getSyncManager().getSelfContact().getContactId(), activity.keyword);
        activity.getBaseContext();
        ToastUtils.showShortResource(R.string.add_fetion_friend_send_invited_reminder);
        activity.finish();
    }

    final AddFetionFriendActivity activity;
}
