/*
 * Draws a strip of a held bitmap along the bottom of the layout, before the layout's own drawing.
 * Drawing happens only while scaledBitmap is set. clearBackground drops the reference without
 * recycling it. saveBackground hands the bitmap and path to ImageSaveTask on a new thread, so the
 * caller does not wait for it.
 */
package com.obvalin.feiliao.ui.activity.chat.support;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obvalin.feiliao.cache.ChatThemeManager;
import com.obvalin.feiliao.utils.system.DensityUtil;

/**
 * A LinearLayout that draws a custom chat background image behind its content.
 *
 * Draws the bottom part of the background bitmap, sized by a fixed 50dp bar
 * height plus an offset, and saves a background on a separate thread.
 */
public class CustomChatLinearLayout extends LinearLayout {
    /**
     * Fixed location of the default background image inside the theme directory.
     */
    public static final String backgroundPath = new StringBuilder(String.valueOf(ChatThemeManager.themeDir)).append("default_chat_bg.jpg").toString();
    Bitmap scaledBitmap = null;
    int scaledWidth = 0;
    int scaledHeight = 0;
    private Paint paint = null;
    int leftOffset = 0;
    int bottomOffset = 0;
    private Rect srcRect = null;
    private RectF dstRect = null;
    private int bottomBarHeight = 0;

    public CustomChatLinearLayout(Context context) {
        this(context, null);
    }

    public CustomChatLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint();
        // Computed once; onDraw reuses it along with the Paint and rectangles created here instead
        // of allocating on every frame.
        this.bottomBarHeight = DensityUtil.dipToPx(getContext(), 50.0f);
        this.srcRect = new Rect();
        this.dstRect = new RectF();
    }

    public final void clearBackground() {
        this.scaledBitmap = null;
    }

    public final void saveBackground(Bitmap bitmap, String path) {
        new Thread(new ImageSaveTask(this, bitmap, path)).start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Source and destination rectangles are equal, so pixels copy 1:1: with height 1000, bar
        // 150 and bottomOffset 0, bitmap rows 850 to 1000 land on the same view rows.
        if (this.scaledBitmap != null && getWidth() > 0) {
            this.srcRect.set(0, (getHeight() - this.bottomBarHeight) - this.bottomOffset, getWidth(), getHeight());
            this.dstRect.set(0.0f, (float) ((getHeight() - this.bottomBarHeight) - this.bottomOffset), (float) getWidth(), (float) getHeight());
            canvas.drawBitmap(this.scaledBitmap, this.srcRect, this.dstRect, this.paint);
        }
        super.onDraw(canvas);
    }
}
