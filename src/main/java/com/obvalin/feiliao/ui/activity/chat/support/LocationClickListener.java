package com.obvalin.feiliao.ui.activity.chat.support;

import android.view.View;

import com.obvalin.feiliao.datastruct.LocationInfo;
import com.obvalin.feiliao.datastruct.LocationMessage;

/**
 * Handles click on a location message bubble.
 */
final class LocationClickListener implements View.OnClickListener {
    final ChatSupportManager owner;

    LocationClickListener(ChatSupportManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        LocationMessage msg = (LocationMessage) view.getTag();
        // Stored coordinates are divided by one million; for example, 116397000 becomes 116.397.
        LocationInfo info = new LocationInfo(
            ((double) msg.getLatitude()) / 1000000.0d,
            ((double) msg.getLongitude()) / 1000000.0d,
            msg.getContent()
        );
        this.owner.chatActivity.showLocation(false, info);
    }
}
