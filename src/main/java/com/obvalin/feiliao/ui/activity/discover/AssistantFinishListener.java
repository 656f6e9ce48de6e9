/*
 * Click handler that closes the AssistantCardActivity it was created for by calling finish on it.
 */
package com.obvalin.feiliao.ui.activity.discover;

import android.view.View;

final class AssistantFinishListener implements View.OnClickListener {

    AssistantFinishListener(AssistantCardActivity host) {
        this.activity = host;
    }

    final AssistantCardActivity activity;

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
