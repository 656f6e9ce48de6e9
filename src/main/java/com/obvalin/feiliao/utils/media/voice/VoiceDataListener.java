package com.obvalin.feiliao.utils.media.voice;

/**
 * 语音数据读取监听接口
 *
 */
public interface VoiceDataListener {
    /**
     * 开始读取
     */
    void onStart();

    /**
     * 已读取动作，将数据传送给接收对象
     *
     * @param data   数据
     * @param length 数据长度
     */
    void onData(byte[] data, int length);

    /**
     * 持续录音中
     *
     * @param duration 持续时间
     */
    void onProgress(int duration);

    /**
     * 录音结束
     */
    void onStop();
}
