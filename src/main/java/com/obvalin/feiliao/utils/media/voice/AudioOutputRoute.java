package com.obvalin.feiliao.utils.media.voice;

/**
 * 音频播放设备
 * 
 */
public enum AudioOutputRoute {
	/**
	 * Play with speaker
	 */
	PlayWithSpeaker,

	/**
	 * Play with phone receiver
	 */
	PlayWithPhoneReceiver
}
