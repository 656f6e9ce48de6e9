/*
 * Opens a new AssistantCardActivity for the same robot as the current one, passing its robotId as
 * the ROBOT_INSTANCE extra.
 */
package com.obvalin.feiliao.ui.activity.discover;

import android.content.Intent;
import android.view.View;

final class AssistantCardStartListener implements View.OnClickListener {

    AssistantCardStartListener(AssistantCardActivity activity) {
        this.activity = activity;
    }

    final AssistantCardActivity activity;

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        // The target class is resolved against the application context, while the start itself
        // goes through the activity.
        intent.setClass(this.activity.getApplicationContext(), AssistantCardActivity.class);
        intent.putExtra("ROBOT_INSTANCE", this.activity.robotId);
        this.activity.startActivity(intent);
    }
}
