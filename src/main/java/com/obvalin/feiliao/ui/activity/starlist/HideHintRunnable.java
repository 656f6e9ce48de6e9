/*
 * Posted with a delay after a letter is picked, it hides the floating letter hint with GONE.
 */
package com.obvalin.feiliao.ui.activity.starlist;

import android.view.View;

final class HideHintRunnable implements Runnable {
    final BaseStarListActivity activity;

    HideHintRunnable(BaseStarListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.hintView.setVisibility(View.GONE);
    }
}
