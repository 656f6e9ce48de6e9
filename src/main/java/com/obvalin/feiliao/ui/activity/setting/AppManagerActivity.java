/*
 * Settings screen that lists app entries, with each row wired to its own listener class built with
 * this activity. On create it scans the contact list model's group items for the one whose entry
 * id is -1000 and keeps it as fetionContact. The static openFetionContact opens that item's card
 * screen, or shows a toast when no such item was found.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.ContactListModel;
import com.obvalin.feiliao.datastruct.ConversationItem;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.ui.activity.card.ObvalinRobotCardActivity;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

import java.util.List;

public class AppManagerActivity extends BaseActivity {
	private ImageView backButton;

	private ImageView rightButton;

	private TextView titleView;

	private View sinaLayout;

	private View cmblogLayout;

	private View diaryLayout;

	private View friendRecommendLayout;

	private View fetionFriendLayout;

	/**
	 * Stays null when no group item matches on create, which makes openFetionContact show the
	 * toast.
	 */
	ConversationItem fetionContact;

	ContactListModel contactService;

	private View.OnClickListener backListener = new AppManagerCloseClickListener(
			this);

	private View.OnClickListener diaryListener = new AppManagerDiaryClickListener(
			this);

	private View.OnClickListener friendRecommendListener = new AppManagerRecommendClickListener(
			this);

	private View.OnClickListener fetionFriendListener = new AppManagerFetionClickListener(
			this);

	private View.OnClickListener cmblogListener = new AppManagerNoopClickListener(
			this);
	private View.OnClickListener sinaListener = new AppManagerNoopSecondClickListener(
			this);

	/**
	 * 打开飞信联系人名片，没有时提示
	 */
	static void openFetionContact(AppManagerActivity activity) {
		if (activity.fetionContact != null) {
			Intent intent = new Intent();
			// The item travels as an extra under the key fetion_displayItem, so ConversationItem
			// must be a type that putExtra accepts.
			intent.putExtra("fetion_displayItem", activity.fetionContact);
			intent.setClass(activity.getBaseContext(), ObvalinRobotCardActivity.class);
			activity.startActivity(intent);
		} else {
			ToastUtils.showShortResource(R.string.app_manager_no_fetion_contact);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_setting_app_manager);

		backButton = (ImageView) findViewById(R.id.main_top_left_controller);
		rightButton = (ImageView) findViewById(R.id.main_top_right_controller);
		titleView = (TextView) findViewById(R.id.main_top_center_controller);

		sinaLayout = findViewById(R.id.toggle_sina_layout);
		cmblogLayout = findViewById(R.id.toggle_cmblog_layout);
		diaryLayout = findViewById(R.id.toggle_diary_layout);
		friendRecommendLayout = findViewById(R.id.friend_recommend_layout);
		fetionFriendLayout = findViewById(R.id.fetion_friend_layout);

		contactService = AppCore.getInstance().getContactListModel();
		List<ConversationItem> list = contactService.getGroupItems();
		// The scan stops at the first match, so later items with the same id are ignored; an empty
		// list leaves fetionContact null.
		for (int i = 0; i < list.size(); i++) {
			ConversationItem temp = list.get(i);
			if (temp.getEntryId() == -1000L) {
				fetionContact = temp;
				break;
			}
		}

		backButton.setBackgroundResource(R.drawable.common_back_selector);
		backButton.setOnClickListener(backListener);

		titleView.setText(R.string.app_manager);
		// 4 is View.INVISIBLE.
		rightButton.setVisibility(4);
		sinaLayout.setOnClickListener(sinaListener);
		cmblogLayout.setOnClickListener(cmblogListener);
		diaryLayout.setOnClickListener(diaryListener);
		friendRecommendLayout.setOnClickListener(friendRecommendListener);
		fetionFriendLayout.setOnClickListener(fetionFriendListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
