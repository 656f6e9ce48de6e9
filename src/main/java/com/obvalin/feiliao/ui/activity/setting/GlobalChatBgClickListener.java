/*
 * Single click handler shared by the chat background screen's controls, which dispatches on the
 * view id. The top-left control finishes the screen and one item opens the theme list. The camera,
 * album and apply-to-all items each record their own event code before acting.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.view.View;

import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.felio.R;

/**
 * 全局聊天背景点击监听器
 */
/* package */final class GlobalChatBgClickListener implements View.OnClickListener {

	// component fields
	final GlobalChatBgSettingActivity activity;

	// constructors
	/* package */GlobalChatBgClickListener(GlobalChatBgSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
			case R.id.main_top_left_controller:
				activity.finish();
				break;

			case R.id.global_chat_bg_select_themelist:
				GlobalChatBgSettingActivity.openThemeList(activity);
				break;

			case R.id.global_chat_bg_take_photo:
				CrashReporter.getInstance().recordCrash(19002);
				activity.openCamera();
				break;

			case R.id.global_chat_bg_select_photoalbum:
				CrashReporter.getInstance().recordCrash(19003);
				activity.openGallery();
				break;

			case R.id.global_chat_bg_apply_to_all:
				CrashReporter.getInstance().recordCrash(19004);
				GlobalChatBgSettingActivity.applyToAllChats(activity);
				break;

			// Any view id not listed is ignored, so a new control needs its own case here.
			default:
				break;
		}
	}
}
