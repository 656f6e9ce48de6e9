/*
 * When the shield is clicked, it opens BlackListActivity for a result. The result reaches the chat
 * activity's onActivityResult under request code 0xf0001.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.content.Intent;

import com.obvalin.feiliao.ui.activity.setting.BlackListActivity;
import com.obvalin.feiliao.utils.shield.ShieldClickListener;

final class SingleChatBlackListListener
    implements ShieldClickListener
{
    final SingleChatActivity activity;

    SingleChatBlackListListener(SingleChatActivity singleChatActivity)
    {
        activity = singleChatActivity;
    }

    @Override
    public final void onShieldClick()
    {
        Intent intent = new Intent(activity, BlackListActivity.class);
        activity.startActivityForResult(intent, 0xf0001);
    }
}
