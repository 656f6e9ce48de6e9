/*
 * Reports the result of an SMS invite by dispatching the same event, with true on success and
 * false on failure.
 */
package com.obvalin.feiliao.invite;

import com.b.a.request.Messenger;
import com.obvalin.feiliao.callback.EventDispatcher;

/**
 * 短信邀请的实现类
 */
public final class MessageInviteCallback extends Messenger {
	/**
	 * 短信邀请成功
	 */
	@Override
	public final void onSuccess() {
		EventDispatcher.getInstance().dispatch(4, 1048577, Boolean.valueOf(true));
	}

	/**
	 * 短信邀请失败
	 */
	@Override
	public final void onFailure() {
		EventDispatcher.getInstance().dispatch(4, 1048577, Boolean.valueOf(false));
	}
}
