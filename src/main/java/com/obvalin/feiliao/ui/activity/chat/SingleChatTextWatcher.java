/*
 * Watches the one-to-one message field. Through canNotifyTyping, it calls session.releaseSender on
 * the first change that leaves the field non-empty; only afterTextChanged does any work.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * canNotifyTyping limits typing notices to one per burst. Typing "abc" sends one notice, and clearing
 * the field re-arms it.
 */
final class SingleChatTextWatcher
    implements TextWatcher
{
    final SingleChatActivity activity;

    SingleChatTextWatcher(SingleChatActivity singleChatActivity)
    {
        activity = singleChatActivity;
    }

    @Override
    public final void afterTextChanged(Editable editable)
    {
        // The flag goes back to true here when the field empties, and also in
        // SingleChatActionListener.onSendText and SingleChatVideoChooser. While it is false, more
        // typing does nothing.
        if (activity.canNotifyTyping && editable.length() > 0)
        {
            activity.canNotifyTyping = false;
            activity.session.releaseSender();
            return;
        }
        if (editable.length() == 0)
            activity.canNotifyTyping = true;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
}
