/*
 * Opens the assistant card for the robot shown in WebActivity's title bar by passing its id as a
 * long ROBOT_INSTANCE extra.
 */
package com.obvalin.feiliao.ui.activity.discover;

import android.content.Intent;
import android.view.View;

final class WebRobotClickListener implements View.OnClickListener
{
    final WebActivity activity;
    private final String robotId;

    WebRobotClickListener(WebActivity activity, String robotId)
    {
        this.activity = activity;
        this.robotId = robotId;
    }

    @Override
    public final void onClick(View v)
    {

        Intent intent = new Intent();
        intent.setClass(activity.getApplicationContext(), AssistantCardActivity.class);
        // The id arrives as a string, so a non-numeric value throws NumberFormatException here.
        intent.putExtra("ROBOT_INSTANCE", Long.parseLong(robotId));
        activity.startActivity(intent);
    }
}
