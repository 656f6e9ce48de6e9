/*
 * Holds the storage settings: three cache limits that other code sets, and relative directory
 * names that end with the separator so they can be joined.
 */
package com.obvalin.feiliao.config;

import java.io.File;

/**
 * 飞聊存储路径配置
 */
public final class StoragePaths {

	/************************************************
	 * 文件存储相关项
	 ***********************************************/

	/**
	 * 缓存目录最大限制<br/>
	 */
	public static int maxCacheBytes;

	/**
	 * 缓存目录中,飞聊数据的最大文件数
	 */
	public static int maxFileCount;

	/**
	 * 缓存目录最大文件删除重试次数<br/>
	 */
	public static int retryCount;

	/**
	 * Because each name ends with File.separator, joining them gives nested paths; for example,
	 * feiliaoDir + annexDir is "feiliao/annex/" where the separator is "/". Names with a leading
	 * dot are hidden on Unix-like systems. accountDir keeps the literal token %_ACCOUNT_ID_%, so
	 * it is a pattern rather than a usable path. The three int limits above have no initializer
	 * and stay 0 until assigned.
	 */
	public static final String feiliaoDir = "feiliao" + File.separator;
	/**
	 * 当前登录用户存储目录缓存路径<br/>
	 */
	public static final String accountDir = feiliaoDir + "feiliao_%_ACCOUNT_ID_%";

	/**
	 * 附件目录<br/>
	 */
	public static final String annexDir = "annex" + File.separator;
	/**
	 * 语音目录<br/>
	 */
	public static final String audioDir = "audio" + File.separator;

	/**
	 * 崩溃日志存储目录<br/>
	 */
	public static final String crashDir = "crash" + File.separator;

	/**
	 * 文件消息存储目录<br/>
	 */
	public static final String fileDir = "file" + File.separator;

	/**
	 * 图片存储目录<br/>
	 */
	public static final String imageDir = ".image" + File.separator;

	/**
	 * 广告存储目录<br/>
	 */
	public static final String advertiseDir = ".advertise" + File.separator;

	/**
	 * 用户接收文件统一存放目录<br/>
	 */
	public static final String downloadDir = "feiliao_download" + File.separator;

	/**
	 * 拍照内容存储目录<br/>
	 */
	public static final String cameraDir = "camera" + File.separator;

	/**
	 * 主头像存储目录<br/>
	 */
	public static final String mainPortraitDir = "mainportrait" + File.separator;

	/**
	 * fetion存储目录<br/>
	 */
	public static final String fetionDir = ".fetion" + File.separator;

	/**
	 * 动态/录音存储目录<br/>
	 */
	public static final String voiceMoodDir = "voicemood" + File.separator;

	/**
	 * 表情共享目录，多个账户共享表情<br/>
	 */
	public static final String emoticonCommonDir = ".emoticon_common" + File.separator;

	/**
	 * 表情下载存储的zip目录<br/>
	 */
	public static final String zipDir = "zip" + File.separator;

	/**
	 * 表情解压目录<br/>
	 */
	public static final String unzipDir = "unzip" + File.separator;

	/**
	 * 表情缩略图存储目录<br/>
	 */
	public static final String thumbDir = ".thumb" + File.separator;

	/**
	 * 表情描述图标存储目录<br/>
	 */
	public static final String descIconDir = ".desc_icon" + File.separator;

	/**
	 * 表情详情预览图存储目录<br/>
	 */
	public static final String panelDir = ".panel" + File.separator;

	/**
	 * 每个表情包中解压所有内容的目录<br/>
	 */
	public static final String emoticonDir = ".emoticon" + File.separator;
}
