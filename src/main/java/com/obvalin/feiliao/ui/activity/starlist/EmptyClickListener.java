/*
 * Click listener that does nothing; StarListActivity keeps one as its header click listener.
 */
package com.obvalin.feiliao.ui.activity.starlist;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
    final StarListActivity activity;

    EmptyClickListener(StarListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
    }
}
