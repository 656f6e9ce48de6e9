package com.obvalin.feiliao.ui.activity.chat.support;

import android.view.View;

import com.obvalin.feiliao.datastruct.CardMessage;
import com.obvalin.feiliao.utils.ActivityLauncher;

/**
 * 名片图片点击进入大图界面
 */
final class BusinessCardClickListener implements View.OnClickListener {

	final ChatSupportManager controller;

	BusinessCardClickListener(ChatSupportManager chatSupportManager) {
		controller = chatSupportManager;
	}

	@Override
	public final void onClick(View v) {
		// The tag must be a CardMessage. Its file id is the contact whose card opens.
		CardMessage cardMessage = (CardMessage) v.getTag();
		ActivityLauncher.startFeiliaoCard(controller.chatActivity, cardMessage.getCardUserId());
	}
}
