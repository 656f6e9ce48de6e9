/*
 * Main settings menu. onCreate binds each row to its own click listener, and onResume refreshes
 * the live labels (blacklist count, current skin name and sent-traffic amount) from AppCore's
 * managers and stored settings. Results from child screens under request codes 983041 and 983042
 * can be passed on to this activity's caller, which then closes the menu. The D-pad left and right
 * keys are consumed, and every other key gets the default handling.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.config.ResourceTable;
import com.obvalin.feiliao.settings.ReportSettings;
import com.obvalin.feiliao.settings.UserStatistics;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.utils.system.AppUtils;
import com.obvalin.felio.R;

import java.text.DecimalFormat;

/**
 * Setting options activity.
 */
public class SettingActivity extends BaseActivity {


	ImageView topLeftImage;
	ImageView topRightImage;
	TextView titleText;

	private View manageAppLayout;
	private View checkUpdatesLayout;
	private View logoutLayout;
	private View receiveLayout;
	private View feedbackLayout;
	private View tiroLayout;
	UserStatistics trafficStatsConfig;

	private View blacklistLayout;

	private View chatBgLayout;
    private View skinLayout;
	private View trafficLayout;
	private View exitLayout;
	private View marketLayout;
	private View deleteAllLayout;
	private View msgOptionsLayout;

	private TextView blacklistNotification;
	private TextView trafficNotification;
	private TextView skinNotificationLabel;
    private TextView skinNotification;

	private TextView versionText;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// For request 983041 with result 983042, and for request 983042 with result 983041, the
		// same result code is passed on to the caller and this screen finishes; any other
		// combination leaves it open. super is called in every case.
		if (requestCode == 983041) {
			if (resultCode == 983042) {
				setResult(983042);

				finish();
			}

		}

		if (requestCode == 983042) {
			if (resultCode == 983041) {
				setResult(983041);
				finish();
			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * On create.
	 * 
	 * @param savedInstanceState
	 *            the saved instance state
	 *            {@inheritDoc}
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_options_main);

		// Traffic statistics and skin settings are fetched here and read later in onResume.
		trafficStatsConfig = AppCore.getInstance().getStorageManager().userStatistics;
		skinConfig = AppCore.getInstance().getStorageManager().reportSettings;

		topLeftImage = (ImageView) findViewById(R.id.main_top_left_controller);
		topRightImage = (ImageView) findViewById(R.id.main_top_right_controller);
		titleText = (TextView) findViewById(R.id.main_top_center_controller);
		msgOptionsLayout = findViewById(R.id.msg_options_layout);
		skinLayout = findViewById(R.id.skin_manager_layout);
        skinNotification = (TextView) findViewById(R.id.skin_manager_notification);
		chatBgLayout = findViewById(R.id.global_chat_bg_manager_layout);
		checkUpdatesLayout = findViewById(R.id.check_updates_layout);
		tiroLayout = findViewById(R.id.tiro_helper_layout);
		marketLayout = findViewById(R.id.android_market_layout);
		feedbackLayout = findViewById(R.id.feedback_layout);
		trafficLayout = findViewById(R.id.traffic_statistics_layout);
		manageAppLayout = findViewById(R.id.app_manager_layout);
		receiveLayout = findViewById(R.id.fetion_msg_setting);
		exitLayout = findViewById(R.id.exit_feliao_layout);
		deleteAllLayout = findViewById(R.id.layout_setting_delete_all_messages);
		blacklistLayout = findViewById(R.id.blacklist_layout);
		logoutLayout = findViewById(R.id.Logout_layout);
        skinNotificationLabel = (TextView) findViewById(R.id.skin_manager_notification);
		trafficNotification = (TextView) findViewById(R.id.traffic_statistics_notification);
		blacklistNotification = (TextView) findViewById(R.id.blacklist_notification);
		versionText = (TextView) findViewById(R.id.layout_setting_msg_version);
		// The installed version name is inserted into the version string resource.
		versionText.setText(getString(R.string.chat_setting_version, AppUtils.getAppVersionName(this)));
		// The top-left button uses the cancel icon and is wired to backClickListener.
		topLeftImage.setBackgroundResource(R.drawable.common_cancel);
		topLeftImage.setOnClickListener(backClickListener);
		topRightImage.setVisibility(View.INVISIBLE);
		titleText.setText(R.string.setting_title);

		msgOptionsLayout.setOnClickListener(msgOptionsClickListener);
		skinLayout.setOnClickListener(skinClickListener);
		chatBgLayout.setOnClickListener(chatBgClickListener);
		blacklistLayout.setOnClickListener(blacklistClickListener);
		tiroLayout.setOnClickListener(tiroClickListener);
		feedbackLayout.setOnClickListener(feedbackClickListener);
		checkUpdatesLayout.setOnClickListener(updateClickListener);
		marketLayout.setOnClickListener(marketClickListener);

		trafficLayout.setOnClickListener(trafficClickListener);
		manageAppLayout.setOnClickListener(appManagerClickListener);
		receiveLayout.setOnClickListener(fetionClickListener);
		exitLayout.setOnClickListener(exitClickListener);
		deleteAllLayout.setOnClickListener(deleteAllClickListener);

		logoutLayout.setOnClickListener(logoutClickListener);

	}

	/**
	 * Every listener here is created during field initialization with this activity, before
	 * onCreate has bound the rows.
	 */
	private View.OnClickListener backClickListener = new SettingCloseClickListener(this);

	private View.OnClickListener deleteAllClickListener = new SettingClearChatClickListener(this);

	private View.OnClickListener appManagerClickListener = new SettingAppManagerClickListener(this);

	private View.OnClickListener fetionClickListener = new SettingFetionReceiveClickListener(this);

	private View.OnClickListener msgOptionsClickListener = new SettingMsgOptionsClickListener(this);

    ReportSettings skinConfig;

    private View.OnClickListener skinClickListener = new SettingSkinManagerClickListener(this);

	private View.OnClickListener chatBgClickListener = new SettingChatBgClickListener(this);

	private View.OnClickListener blacklistClickListener = new SettingBlackListClickListener(this);

	private View.OnClickListener logoutClickListener = new SettingAccountManagerClickListener(this);

	private View.OnClickListener tiroClickListener = new SettingHelpClickListener(this);

	private View.OnClickListener updateClickListener = new SettingCheckUpdateClickListener(this);

	private View.OnClickListener marketClickListener = new SettingMarketClickListener(this);

	private View.OnClickListener feedbackClickListener = new SettingFeedbackClickListener(this);

	private View.OnClickListener trafficClickListener = new SettingDataFlowClickListener(this);

	private View.OnClickListener exitClickListener = new SettingExitClickListener(this);

	/**
	 * On resume.
	 * {@inheritDoc}
	 */
	@Override
	protected void onResume() {
		// The labels are refreshed here rather than in onCreate, so they show current values each
		// time the screen resumes, including after a child screen closes.
		super.onResume();

		// The flagged count from the sync manager is shown with a unit suffix appended.
		blacklistNotification.setText(String.valueOf(AppCore.getInstance().getSyncManager().getFlaggedCount()) + "人");

        // themeTitleStyleIndex selects a row of the theme table, and column 1 of that row is the
        // label shown.
        skinNotification.setText(ResourceTable.themeTopStyles[skinConfig.themeTitleStyleIndex][1]);

		String saved = getResources().getString(R.string.already_save);
		DecimalFormat df = new DecimalFormat("0.0");
		// The send count is divided by 10 and shown with one decimal, then formatted into the
		// already_save string as a hint. Example: 1234 becomes 123.4.
		long kb = trafficStatsConfig.getTotalSendCount();
		trafficNotification.setHint(String.format(saved, df.format(kb / 10f)));
	}

	/**
	 * On key down.
	 * 
	 * @param keyCode
	 *            the key code
	 * @param event
	 *            the event
	 *            {@inheritDoc}
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back, Home and every other key except D-pad left and right go to the default handler;
		// D-pad left and right return true, so they are consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_HOME) {
			return super.onKeyDown(keyCode, event);
		} else if ((keyCode == KeyEvent.KEYCODE_DPAD_LEFT) || (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
