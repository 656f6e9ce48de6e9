/*
 * Touch listener that passes each event to the gallery's handleTouch and returns that result as
 * its consumed flag.
 */
package com.obvalin.feiliao.ui.extview;

import android.view.MotionEvent;
import android.view.View;

final class FlingGalleryOnTouchListener implements View.OnTouchListener
{
    FlingGalleryOnTouchListener(FlingGallery gallery)
    {
    	this.gallery = gallery;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        return gallery.handleTouch(event);
    }
    
    final FlingGallery gallery;
}
