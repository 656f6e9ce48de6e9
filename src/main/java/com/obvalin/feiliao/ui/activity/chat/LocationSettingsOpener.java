package com.obvalin.feiliao.ui.activity.chat;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.obvalin.feiliao.ui.dialog.TitleActionListener;

/**
 * Opens the device location settings screen.
 *
 * Attempts to launch ACTION_LOCATION_SOURCE_SETTINGS first; if that activity
 * is not found it falls back to the general device settings screen.
 */
final class LocationSettingsOpener implements TitleActionListener {
    final BaseChatActivity activity;

    LocationSettingsOpener(BaseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onLeftClick() {
        Intent intent = new Intent();
        intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(268435456);
        try {
            this.activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setAction("android.settings.SETTINGS");
            try {
                this.activity.startActivity(intent);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * The right button does nothing.
     */
    @Override
    public final void onRightClick() {
    }
}
