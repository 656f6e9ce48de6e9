package com.obvalin.feiliao.invite;

import com.b.a.request.AbstractListListener;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.callback.EventDispatcher;

import java.util.ArrayList;

/**
 * 联系人邀请的实现类
 */
public final class ContactInviteCallback extends AbstractListListener {
	/**
	 * 邀请成功回调
	 */
	@Override
	public final void onListReceived(ArrayList userList) {
		// The users join the buddy list, which is then applied as type-1 contacts as when the
		// server sends it (onStatus 80); the success event is sent last.
		AppCore.getInstance().getSyncManager().getBuddies().addAll(userList);
		AppCore.getInstance().getSyncManager().onStatus((byte) 80);
		// 事件派发
		EventDispatcher.getInstance().dispatch(5, 1048577, Boolean.valueOf(true));
	}

	@Override
	public final void onFailure() {
		// Failure sends the same event with false; only the Boolean payload differs.
		EventDispatcher.getInstance().dispatch(5, 1048577, Boolean.valueOf(false));
	}
}
