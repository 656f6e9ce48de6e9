/*
 * Removes newline, space, full-width space U+3000, tab and carriage return from text entering a
 * field.
 */
package com.obvalin.feiliao.ui.activity.logon;

import android.text.InputFilter;
import android.text.Spanned;

final class WhitespaceFilter implements InputFilter {

    final RegisterBaseActivity activity;
    
    WhitespaceFilter(RegisterBaseActivity a) {
        activity = a;
    }
    
    @Override
    public final CharSequence filter(CharSequence source, int start, int end,
            Spanned dest, int dstart, int dend) {
        CharSequence rtn = source;
        // Null or empty input passes through unchanged.
        if (source != null && source.length() != 0) {
            // A single typed char is blanked only if it is one of these; longer input such as a
            // pasted "a b" has all of them removed, giving "ab", and start and end are not
            // consulted.
            if (source.length() == 1) {
                char ch = source.charAt(0);
                if (ch == '\n' || ch == ' ' || ch == '\u3000' || ch == '\t'
                        || ch == '\r') {
                    rtn = "";
                }
            } else
                rtn = source.toString().replaceAll("\n", "")
                        .replaceAll(" ", "").replaceAll("\u3000", "")
                        .replaceAll("\t", "").replaceAll("\r", "");
        }
        return rtn;
    }

}
