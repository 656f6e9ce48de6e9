package com.obvalin.feiliao.settings;

/**
 * 统计消息状态接口
 * 
 */
public interface StatisticsObserver {

	/**
	 * 消息发送/接收  流量 统计
	 */
	void onFlow(int flow);

	/**
	 * 统计信息个数
	 */
	void onMessage(MessageType type, boolean isSend);
}
