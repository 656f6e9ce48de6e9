/*
 * Callback that CommonMsgClickListener invokes when a message view is tapped.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

public interface MsgActionListener
{
    public abstract void onAction();
}
