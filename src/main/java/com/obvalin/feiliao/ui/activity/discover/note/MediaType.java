package com.obvalin.feiliao.ui.activity.discover.note;

/**
 * 多媒体类型枚举
 */
public enum MediaType {
    /**
     * With NOT, the popup's first row opens the annex selector.
     */
    NOT, // 无
    IMAGE, // 图像
    AUDIO; // 音频
}
