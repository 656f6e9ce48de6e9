package com.obvalin.feiliao.utils.media.voice;

/**
 * 声音配置类
 * 
 */
public final class VoiceConfig {
    /**
     * 文件路径
     */
    String filePath;
    /**
     * 采样频率
     */
    int sampleRate;
    /**
     * 变调系数
     */
    float tempo;
    /**
     * amr模式
     */
    int amrMode;
    /**
     * 是否进行变调
     */
    boolean soundTouchEnabled;
}
