/*
 * Callback for the assistant's answer to the footer button that moves its whole reaction onto the
 * UI thread of SingleChatActivity. There the progress dialog is closed first, and a failed answer
 * ends at that point with nothing opened.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.app.ProgressDialog;
import android.content.Intent;

import com.obvalin.feiliao.datastruct.RobotInfo;
import com.obvalin.feiliao.datastruct.ResultCallback;
import com.obvalin.feiliao.ui.activity.discover.AssistantCardActivity;
import com.obvalin.feiliao.ui.activity.discover.WebActivity;

/**
 * The assistant answered the footer button: the progress dialog closes and, on success, the page
 * it returned opens.
 */
final class DialogResultListener implements ResultCallback {
    final SingleChatActivity activity;

    private final ProgressDialog progress;

    private final RobotInfo robot;

    DialogResultListener(SingleChatActivity activity, ProgressDialog progress, RobotInfo robot) {
        this.activity = activity;
        this.progress = progress;
        this.robot = robot;
    }

    @Override
    public final void onResult(final boolean success, final String url) {
        // The answer may come from the network thread.
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progress.isShowing()) {
                    progress.dismiss();
                }
                if (success) {
                    // The contact id is turned into a string once, so the map key and the ROBOT_ID
                    // extra are the same value.
                    String robotId = String.valueOf(robot.getContactId());
                    // The thumbnail goes into the shared AssistantCardActivity.cardMap before
                    // WebActivity is started.
                    AssistantCardActivity.cardMap.put(robotId, robot.getThumbnail());
                    Intent intent = new Intent(activity, WebActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("name", robot.getDisplayName());
                    intent.putExtra("ROBOT_ID", robotId);
                    activity.startActivity(intent);
                }
            }
        });
    }
}
