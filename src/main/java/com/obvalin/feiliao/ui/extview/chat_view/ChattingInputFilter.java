/*
 * Input filter that keeps a ChattingInputEditText from gaining typed text: any inserted characters
 * are dropped, and a pure deletion is undone by returning the span of dest it would remove.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

import android.text.InputFilter;
import android.text.Spanned;

final class ChattingInputFilter implements InputFilter
{
    final ChattingInputEditText editText;

    ChattingInputFilter(ChattingInputEditText chattingInputEditText)
    {
        editText = chattingInputEditText;
    }

    @Override
    public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
    {
        // Rejects typed text and keeps the text a deletion would remove
        if (source.length() > 0)
        {
            return "";
        }
        else
        {
            return dest.subSequence(dstart, dend);
        }
    }
}
