package com.obvalin.feiliao.ui.activity.chat;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.ui.activity.discover.nearby.AroundPrefs;
import com.obvalin.feiliao.utils.media.voice.VoicePlayer;

/**
 * Listens for proximity sensor events during voice playback.
 *
 * While a voice is playing and USER_PLAY_MODE is off, marks the player as
 * sensor-driven, stops the playback and passes the new proximity state on.
 */
final class ProximitySensorListener implements SensorEventListener {
    float lastSensorValue;
    final BaseChatActivity activity;

    ProximitySensorListener(BaseChatActivity activity) {
        this.activity = activity;
        // Starts at AppCore.proximityMaxRange, so the first event is not taken as following a 0
        // reading.
        this.lastSensorValue = AppCore.proximityMaxRange;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        VoicePlayer player = VoicePlayer.getInstance();
        // Events are ignored unless a voice is playing and USER_PLAY_MODE is false or unset. In
        // that case lastSensorValue is left unchanged.
        if (player.isPlaying() && !AroundPrefs.loadBoolean("USER_PLAY_MODE", false)) {
            player.sensorActive = true;
            // Far when the new reading equals the maximum range or the previous reading was 0 (the
            // ear has moved away); near otherwise.
            boolean isFar = event.values[0] == AppCore.proximityMaxRange || this.lastSensorValue == 0.0f;
            player.stop(true);
            player.setProximityState(!isFar);
            // The reading is stored after handling, for the next event's comparison.
            this.lastSensorValue = event.values[0];
        }
    }
}
