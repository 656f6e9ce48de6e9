/*
 * Click handler for a CommonMsgView that calls the view's MsgActionListener when one is set.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

import android.view.View;

import com.obvalin.feiliao.datastruct.BaseMessage;

final class CommonMsgClickListener implements View.OnClickListener
{
    final CommonMsgView view;

    CommonMsgClickListener(CommonMsgView commonMsgView)
    {
        view = commonMsgView;
    }

    @Override
    public final void onClick(View v)
    {
        // A view with no holder ignores the click, so onAction runs only when a listener has been
        // assigned.
        if (view.holder != null)
        {
            MsgActionListener holder = view.holder;
            BaseMessage message = view.message;
            holder.onAction();
        }
    }
}
