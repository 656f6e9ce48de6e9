/*
 * Turns a tap in the smiley grid of the group send screen into an image span and appends it to
 * messageEdit.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.AdapterView;

import com.obvalin.feiliao.ui.extview.chat_view.DrawableImageSpan;

/**
 * Inserts the smiley at the clicked position. Its image and its text come from the same index.
 */
final class MultipleSendItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    final MultipleSendActivity activity;

    MultipleSendItemClickListener(MultipleSendActivity multipleSendActivity)
    {
        activity = multipleSendActivity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id)
    {
        int smileyId = activity.smileyPanel.getSmileyId(position);
        DrawableImageSpan imageSpan = MultipleSendActivity.createSmileySpan(activity, smileyId);
        String smileyName = activity.smileyPanel.getSmileyName(position);
        SpannableStringBuilder spannable = new SpannableStringBuilder(smileyName);
        // The span covers the whole name, for example 0 to 4 for a four-character name. Flag 33 is
        // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text typed next to it does not join the span.
        spannable.setSpan(imageSpan, 0, smileyName.length(), 33);
        // append adds at the end of the field, not at the cursor. The text underneath stays the
        // smiley name, and the span only draws the image over it.
        activity.messageEdit.append(spannable);
    }
}
