/*
 * ImageSpan that draws a drawable aligned to the bottom of the text line.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public final class DrawableImageSpan extends ImageSpan
{
    public DrawableImageSpan(Drawable drawable)
    {
        super(drawable, ALIGN_BOTTOM);
    }
}
