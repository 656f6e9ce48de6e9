package com.obvalin.feiliao.datastruct;

/**
 * 消息监听接口.
 */
public interface MessageListener {

	/**
	 * Set and cleared through MultiChatSession.setListener and clearListener.
	 */
	void onMessage(BaseMessage message);

	/**
	 * A broadcast list's message is about to be sent (ChatMessageList.sendMessage).
	 */
	default void onBroadcastSend(BaseMessage message) {
	}

}
