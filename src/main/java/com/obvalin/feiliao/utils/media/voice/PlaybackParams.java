/*
 * Carries the start position and output route that VoicePlaybackManager.prepare stores for
 * playback.
 */
package com.obvalin.feiliao.utils.media.voice;

final class PlaybackParams {
    final VoicePlaybackManager owner;
    
    PlaybackParams(VoicePlaybackManager owner) {
        this.owner = owner;
    }
    
    // 起始位置
    int startPosition;
    // 音频播放设备
    AudioOutputRoute route;
}
