package com.obvalin.feiliao.ui.activity.chat;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.AdapterView;

import com.obvalin.feiliao.ui.extview.chat_view.DrawableImageSpan;

/**
 * Inserts the smiley at position i. Its image and its text come from the same index.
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
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        int j = activity.smileyPanel.getSmileyId(i);
        DrawableImageSpan drawableimagespan = MultipleSendActivity.createSmileySpan(activity, j);
        String s = activity.smileyPanel.getSmileyName(i);
        SpannableStringBuilder spannablestringbuilder = new SpannableStringBuilder(s);
        // Flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge is not drawn as part
        // of the image. The underlying text stays in the input.
        spannablestringbuilder.setSpan(drawableimagespan, 0, s.length(), 33);
        activity.messageEdit.append(spannablestringbuilder);
    }
}
