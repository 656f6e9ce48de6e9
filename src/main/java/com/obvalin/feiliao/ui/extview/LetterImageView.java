/*
 * Draws a vertical index strip of 28 characters ('@', A to Z and '#') down the right edge,
 * optionally over a nine-patch background. The letters and the gaps between them are sized so that
 * together they fill the view's height.
 */
package com.obvalin.feiliao.ui.extview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.obvalin.felio.R;

public class LetterImageView extends View {
    private Context context = null;

    public LetterImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        this.background = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.contact_list_letter_background);
     }

    public LetterImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.background = (NinePatchDrawable) context.getResources().getDrawable(R.drawable.contact_list_letter_background);
    }
    private NinePatchDrawable background = null;
    private Paint.Align align = Paint.Align.CENTER;

    private int letterCount = 28;
    private boolean showBackground = false;
    private float offset = 0.0f;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setColor(0xf0d7ffff);
        paint.setStyle(Paint.Style.FILL);

        int x;
        // Seven pixels are held back from the height, and all letter sizes and gaps are computed
        // from the rest.
        float totalHeight = getHeight() - 7;
        int totalWidth = getWidth();
        x = 5;

        int color = 0xff959595;
        paint.setColor(color);
        // The letters take five sixths of the height. For a totalHeight of 840, textSize is 840 *
        // 5 / 6 / 28 = 25.
        float textSize = totalHeight * 5.0f / 6.0f / letterCount;
        paint.setTextSize(textSize);
        paint.setTextAlign(align);
        float letterContentHeight = textSize * letterCount;
        // The remaining sixth is split into letterCount - 1 gaps, so with textSize 25 each gap is
        // (840 - 700) / 27, about 5.19 pixels.
        float spaceEachLetterHeight = (totalHeight - letterContentHeight) / (letterCount - 1);
        if(showBackground) {
            // The background covers the full height and is textSize plus 6 pixels wide, ending 5
            // pixels from the right edge.
            this.background.setBounds(new Rect(totalWidth - (int) textSize - 3 - 3 - 5, 0, totalWidth - 5,
		            getHeight()));
            this.background.draw(canvas);
        }
        for (int i = 0; i < letterCount; i++) {

            // Letter i sits on baseline (i + 1) * (textSize + gap), centred textSize / 2 + 3 + x
            // in from the right. Index 0 is '@', 1 to 26 are 'A' to 'Z', and 27 is '#'.
            canvas.drawText(String.valueOf(i == (26 + 1) ? '#' : (i == 0 ? '@' : (char) (i - 1 + 'A'))),
                    totalWidth - textSize / 2.0f - 3 - x, (i + 1) * (textSize + spaceEachLetterHeight), paint);
        }
        if(showBackground) {
            // While the background is shown, each draw requests another redraw of the strip's
            // area.
            invalidate(new Rect(totalWidth - (int) textSize - 3 - 3 - x, 0, totalWidth - x, getHeight()));
        }
    }
}
