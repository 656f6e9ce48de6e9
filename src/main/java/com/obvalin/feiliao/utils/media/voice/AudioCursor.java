/*
 * Holds a read position that starts at zero and a total length, tied to the owning
 * VoicePlaybackManager.
 */
package com.obvalin.feiliao.utils.media.voice;

// 音频指针
final class AudioCursor {
    final VoicePlaybackManager owner;
    // 当前可读取位置
    int readPosition;
    // 当前总长度
    int length;

    AudioCursor(VoicePlaybackManager owner, int length) {
        this.owner = owner;
        this.readPosition = 0;
        this.length = length;
    }
}
