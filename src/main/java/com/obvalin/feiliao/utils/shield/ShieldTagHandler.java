/*
 * Turns the text between shield tags into a clickable ShieldSpan while HTML is parsed into an
 * Editable. An opening tag records the current output length, and the closing tag spans from there
 * to the new length. Only one start offset is held, so each span begins at the latest opening tag.
 */
package com.obvalin.feiliao.utils.shield;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;

import org.xml.sax.XMLReader;

public final class ShieldTagHandler implements Html.TagHandler {
    ShieldClickListener listener;
    private int startOffset = 0;
    private int endOffset = 0;

    public ShieldTagHandler() {
    }

    public ShieldTagHandler(ShieldClickListener listener) {
        this.listener = listener;
    }

    public static final String getStartTag() {
        return "<shield>";
    }

    public static final String getEndTag() {
        return "</shield>";
    }

    @Override
    public final void handleTag(boolean opening, String tag, Editable output,
            XMLReader xmlReader) {
        // Tag names match case-insensitively.
        if (tag.toLowerCase().equals("shield")) {
            if (opening) {
                this.startOffset = output.length();
            } else {
                this.endOffset = output.length();
                output.setSpan(new ShieldSpan(this), this.startOffset,
                        this.endOffset, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
