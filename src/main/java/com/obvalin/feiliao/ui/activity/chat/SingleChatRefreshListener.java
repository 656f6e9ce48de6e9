/*
 * On a message action, opens the contact card of the one-to-one chat through openContactCard.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.ui.extview.chat_view.MsgActionListener;

final class SingleChatRefreshListener
    implements MsgActionListener
{
    final SingleChatActivity activity;

    SingleChatRefreshListener(SingleChatActivity singleChatActivity)
    {
        activity = singleChatActivity;
    }

    @Override
    public final void onAction()
    {
        activity.openContactCard();
    }
}
