/*
 * Feeds each touch event to the gallery's gesture detector, then reports the gallery's consumed
 * flag instead of the detector's own result.
 */
package com.obvalin.feiliao.ui.extview;

import android.view.MotionEvent;

final class FlingGalleryTouchHandler implements TouchHandler {
    FlingGalleryTouchHandler(FlingGallery gallery) {
    	this.gallery = gallery;
    }

    @Override
    public final boolean handleTouch(MotionEvent ev) {
    	gallery.detector.onTouchEvent(ev);
        return gallery.consumed;
    }
    
    final FlingGallery gallery;
}
