/*
 * Wraps a short sample array with a read offset and a sample count; the no-argument form marks the
 * buffer empty and leaves samples null.
 */
package com.obvalin.feiliao.utils.media.voice;

/**
 * 语音数据缓存
 * 
 */
public final class PcmBuffer {
    /**
     * 数据列表
     */
    short[] samples;
    /**
     * 读取位置
     */
    int offset;
    /**
     * 数组大小
     */
    int count;
    /**
     * 缓存数据是否为空
     */
    boolean empty;

    PcmBuffer() {
        empty = true;
    }

    PcmBuffer(short[] pcmBuffer, int pcmLength) {
        empty = false;
        samples = pcmBuffer;
        offset = 0;
        count = pcmLength;
    }
}
