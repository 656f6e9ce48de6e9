package com.obvalin.feiliao.datastruct;

/**
 * 消息监听接口.
 */
public interface MessageListener {

	/**
	 * Set and cleared through MessageList.setListener and clearListener.
	 */
	void onMessage(BaseMessage message);

}
