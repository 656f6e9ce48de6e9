/*
 * Long-click handler for a CommonMsgView that reads the view's holder and message but invokes
 * nothing. It always returns false, so the long press is not consumed.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

import android.view.View;

import com.obvalin.feiliao.datastruct.BaseMessage;

final class CommonMsgLongClickListener implements View.OnLongClickListener
{
    final CommonMsgView view;

    CommonMsgLongClickListener(CommonMsgView commonMsgView)
    {
        view = commonMsgView;
    }

    @Override
    public final boolean onLongClick(View v)
    {
        if (view.holder != null)
        {
            MsgActionListener holder = view.holder;
            BaseMessage message = view.message;
        }
        return false;
    }
}
