package com.obvalin.feiliao.utils.system;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.obvalin.feiliao.application.AppCore;

/**
 * 播放新消息声音的后台任务
 * 
 */
final class PlayRingtoneTask implements Runnable {
	final SoundManager soundManager;
	/**
	 * 要播放的内置音频编号
	 */
	private final int soundId = 0;

	PlayRingtoneTask(SoundManager soundManager) {
		this.soundManager = soundManager;
	}

	@Override
	public void run() {
		// The AudioManager is cached on the shared SoundManager.
		if (soundManager.audioManager == null) {
			soundManager.audioManager = (AudioManager) AppCore.getInstance()
					.getSystemService(Context.AUDIO_SERVICE);
		}
		// Only silent mode skips playback; vibrate mode still plays.
		if (soundManager.audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
			final int volume = soundManager.audioManager
					.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
			final Application application = AppCore.getInstance().getApplication();
			// Calling getInstance loads the sound table before getSoundData reads it.
			SoundManager.getInstance();
			final MediaPlayer player = SoundManager.getPlayer(application,
					SoundManager.getSoundData(soundId), soundId);
			// A cached player that is already playing is left alone, not restarted.
			if (player != null && !player.isPlaying()) {
				player.setVolume(volume, volume);
				player.start();
			}
		}
	}
}
