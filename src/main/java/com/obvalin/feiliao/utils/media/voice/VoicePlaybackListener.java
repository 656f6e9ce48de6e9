package com.obvalin.feiliao.utils.media.voice;

/**
 * 语音播放监听器接口
 *
 */
public interface VoicePlaybackListener {
    /**
     * 启动播放
     */
    void onStart();

    /**
     * 播放停止
     */
    void onStop();

    /**
     * 播放发生异常，结束播放
     */
    void onError();
}
