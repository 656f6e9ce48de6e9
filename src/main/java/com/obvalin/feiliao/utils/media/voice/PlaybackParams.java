package com.obvalin.feiliao.utils.media.voice;

final class PlaybackParams {
    final VoicePlayer2 owner;
    
    /**
     * startPosition and route stay 0 and null until play sets them.
     */
    PlaybackParams(VoicePlayer2 owner) {
        this.owner = owner;
    }
    
    // 起始位置
    int startPosition;
    // 音频播放设备
    AudioOutputRoute route;
}
