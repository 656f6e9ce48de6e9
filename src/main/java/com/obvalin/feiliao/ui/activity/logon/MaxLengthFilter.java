/*
 * Caps a text field at 8 characters by trimming each insertion to the room that is left.
 */
package com.obvalin.feiliao.ui.activity.logon;

import android.text.InputFilter;
import android.text.Spanned;

final class MaxLengthFilter implements InputFilter {

    final RegisterBaseActivity activity;
    
    MaxLengthFilter(RegisterBaseActivity a) {
        activity = a;
    }
    
    @Override
    public final CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {
        // 强行限制输入长度 MAX=8
        if (dest.length() >= 8) {
            source = "";
        } else if (dest.length() - (dend - dstart) + (end - start) > 8) {
            source = source.subSequence(start, start + 8 - (dest.length() - (dend - dstart)));
        }

        return source;
    }
}
