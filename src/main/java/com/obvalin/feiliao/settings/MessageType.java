package com.obvalin.feiliao.settings;

public enum MessageType {
	text(983041), // 普通消息
	image(983042), // 图片
	audio(983043), // 音频
	video(983044), // 视频
	file(983045), // 文件
	location(983046), // 位置
	scrach(983047), // 涂鸦
	kiss(983048), // 飞吻
	card(983049); // 名片 
	
	/**
	 * StatisticsCollector switches on these literal values, so changing a code stops it being
	 * counted.
	 */
	int code;

	MessageType(int group) {
		this.code = group;
	}
}
