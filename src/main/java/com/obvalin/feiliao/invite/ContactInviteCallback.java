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
		// The users go into the contact cache before syncContacts runs, and the success event is
		// sent last.
		AppCore.getInstance().getSyncManager().getContactCache().addAll(userList);
		AppCore.getInstance().getSyncManager().syncContacts(userList);
		// 事件派发
		EventDispatcher.getInstance().dispatch(5, 1048577, Boolean.valueOf(true));
	}

	@Override
	public final void onFailure() {
		// Failure sends the same event with false; only the Boolean payload differs.
		EventDispatcher.getInstance().dispatch(5, 1048577, Boolean.valueOf(false));
	}
}
