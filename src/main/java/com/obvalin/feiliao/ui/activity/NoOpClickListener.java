/*
 * Click listener that keeps a reference to its activity but does nothing when clicked, so a view
 * given it takes taps with no effect.
 */
package com.obvalin.feiliao.ui.activity;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    
    final VideoRecordActivity activity;

    NoOpClickListener(VideoRecordActivity activity){
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
    }
}
