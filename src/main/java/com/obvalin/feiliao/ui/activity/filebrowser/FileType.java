package com.obvalin.feiliao.ui.activity.filebrowser;

/**
 * 文件类型
 * 
 */
public enum FileType {
    /** 图片文件 */
    image,
    /** 应用程序文件 */
	application,
    /** 音频文件 */
	audio,
    /** 视频文件 */
	video,
    /** 文档文件 */
	doc
}
