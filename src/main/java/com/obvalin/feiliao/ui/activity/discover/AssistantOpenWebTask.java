/*
 * Finishes a card request on the UI side. The progress indicator is hidden whatever the outcome,
 * and only on success is a WebActivity opened for the returned URL, with the card's name and robot
 * id.
 */
package com.obvalin.feiliao.ui.activity.discover;

import android.content.Intent;

final class AssistantOpenWebTask implements Runnable {

    AssistantOpenWebTask(AssistantCardResultListener host, boolean succeeded, String extra) {
        this.host = host;
        this.successful = succeeded;
        this.url = extra;
    }

    final AssistantCardResultListener host;
    private final boolean successful;
    private final String url;

    @Override
    public final void run() {
        host.activity.hideProgress();

        if (this.successful) {
            Intent intent = new Intent(host.activity, (Class<?>) WebActivity.class);
            intent.putExtra("url", this.url);
            intent.putExtra("name", host.activity.card.getDisplayName());
            intent.putExtra("ROBOT_ID", String.valueOf(host.activity.robotId));
            // The card's thumbnail is stored in the shared cardMap under the robot id string
            // before startActivity, so the entry is already present when WebActivity is launched.
            AssistantCardActivity.cardMap.put(String.valueOf(host.activity.robotId),
                    host.activity.card.getThumbnail());
            host.activity.startActivity(intent);
        }
    }
}
