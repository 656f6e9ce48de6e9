/*
 * Shows the message notification options (popup preview, vibration, ring, a no-disturb period and
 * the listen mode) and routes user actions to listener objects built around this activity.
 * onCreate loads the checkbox states from the shared UserSettings and registers a status listener
 * with the ConnectionManager, which onDestroy clears again. The static onShakeRemindResult and
 * onVoiceRemindResult close the progress dialog and resync the boxes from the stored settings. The
 * no-disturb line is rebuilt from settings on creation and again when its settings screen returns.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.ConnectionManager;
import com.obvalin.feiliao.cache.MsgOptionsStateListener;
import com.obvalin.feiliao.settings.UserSettings;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.ui.activity.discover.nearby.AroundPrefs;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

/**
 * Message options activity.
 */
public class MsgOptionsActivity extends BaseActivity {

	private ImageView topLeftImage;
	private ImageView topRightImage;
	private TextView titleText;

	private View msgPopwinLayout;
	private View vibrationLayout;
	private View ringLayout;
	private View noDisturbLayout;


	private TextView noDisturbText;

	private long noDisturbStart;
	private long noDisturbDuration;
	private boolean noDisturbEnabled;

	private CheckBox msgPopwinCheck;
	CheckBox vibrationCheck;
	CheckBox ringCheck;
	
	private View listenModeLayout;
	TextView listenModeText;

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

		// Settings and manager are assigned, and the listener registered, before the layout is
		// inflated; the listener object itself was built during field initialization.
		msgSettingsConfig = AppCore.getInstance().getStorageManager().userSettings;
		msgSettingsManager = AppCore.getInstance().getEventManager();
		msgSettingsManager.setStatusListener(managerListener);
		setContentView(R.layout.activity_setting_msg_options);

		topLeftImage = (ImageView) findViewById(R.id.main_top_left_controller);
		topRightImage = (ImageView) findViewById(R.id.main_top_right_controller);
		titleText = (TextView) findViewById(R.id.main_top_center_controller);
		
		msgPopwinLayout = findViewById(R.id.popwidow_preview_layout);
		// The popup preview row is hidden, though its checkbox is still loaded and wired below.
		msgPopwinLayout.setVisibility(View.GONE);
		vibrationLayout = findViewById(R.id.vibration_remind_layout);
		ringLayout = findViewById(R.id.ring_remind_layout);
		noDisturbLayout = findViewById(R.id.no_disturb_time_layout);
		msgPopwinCheck = (CheckBox) findViewById(R.id.popwidow_preview_ch);
		vibrationCheck = (CheckBox) findViewById(R.id.vibration_remind_ch);
		ringCheck = (CheckBox) findViewById(R.id.ring_remind_ch);
		noDisturbText = (TextView) findViewById(R.id.no_disturb_time_notification);
		listenModeLayout = findViewById(R.id.listen_mode_layout);
		listenModeText = (TextView) findViewById(R.id.listen_mode_show);

		topLeftImage.setBackgroundResource(R.drawable.common_back_selector);
		topLeftImage.setOnClickListener(topLeftClickListener);
		topRightImage.setVisibility(View.INVISIBLE);
		titleText.setText(R.string.msg_options_title);
		msgPopwinCheck.setChecked(msgSettingsConfig.msgPopwinShow);
		vibrationCheck.setChecked(msgSettingsConfig.shakeRemind);
		ringCheck.setChecked(msgSettingsConfig.voiceRemind);
		
		msgPopwinLayout.setOnClickListener(previewClickListener);
		vibrationLayout.setOnClickListener(vibrationClickListener);
		ringLayout.setOnClickListener(ringClickListener);
		noDisturbLayout.setOnClickListener(noDisturbClickListener);
		
		msgPopwinCheck.setOnCheckedChangeListener(popupCheckedListener);
		vibrationCheck.setOnCheckedChangeListener(vibrationCheckedListener);
		ringCheck.setOnCheckedChangeListener(ringCheckedListener);
		// Runs after noDisturbText is bound because it writes into that view.
		showNoDisturbPeriod();

		listenModeLayout.setOnClickListener(new MsgOptionsEarphoneClickListener(this));
		// AroundPrefs is initialized with this activity before the flag is read; a missing flag
		// counts as false and shows the auto-switch label.
		AroundPrefs.init(this);
		listenModeText.setText(AroundPrefs.loadBoolean("LISTEN_BY_ERAPHONE", false) ? getString(R.string.receiver_play) : getString(R.string.auto_switch));

	}

	/**
	 * Formats milliseconds since midnight as HH:mm, subtracting one day once so an end time past
	 * midnight wraps. Example: start 23:00 (82800000) plus 8 h (28800000) gives 111600000; minus
	 * 86400000 leaves 25200000, shown as 07:00.
	 */
	private static String formatTime(long millis) {
		if (millis >= 24 * 60 * 60 * 1000) {
			millis -= 24 * 60 * 60 * 1000;
		}
		int hours = (int) (millis / (60 * 60 * 1000));
		// Minutes come from the remainder within the hour, and seconds are dropped. Example:
		// 5400000 gives 1 hour and 30 minutes, 01:30.
		int minutes = (int) ((millis % (60 * 60 * 1000)) / (60 * 1000));
		String hour = hours < 10 ? "0" + hours : Integer.toString(hours);
		String minute = minutes < 10 ? "0" + minutes : Integer.toString(minutes);
		return hour + ":" + minute;
	}

	/**
	 * Called when the ring remind setting was committed.
	 * 
	 * @param activity
	 *            the activity
	 * @param success
	 *            whether the commit succeeded
	 */
	static void onVoiceRemindResult(MsgOptionsActivity activity, boolean success) {
		// Both outcomes reset the box from the stored setting, so after a failure the box shows
		// the saved value again; only a failure shows a toast.
		activity.dismissProgressDialog();
		if (success) {
			activity.ringCheck.setChecked(activity.msgSettingsConfig.voiceRemind);
		} else {
			activity.ringCheck.setChecked(activity.msgSettingsConfig.voiceRemind);
			activity.getApplicationContext();
			ToastUtils.showShortResource(R.string.msg_setting_commit_failed);
		}
	}

	/**
	 * Called when the vibration remind setting was committed.
	 * 
	 * @param activity
	 *            the activity
	 * @param success
	 *            whether the commit succeeded
	 */
	static void onShakeRemindResult(MsgOptionsActivity activity, boolean success) {
		activity.dismissProgressDialog();
		if (success) {
			activity.vibrationCheck.setChecked(activity.msgSettingsConfig.shakeRemind);
		} else {
			activity.vibrationCheck.setChecked(activity.msgSettingsConfig.shakeRemind);
			activity.getApplicationContext();
			ToastUtils.showShortResource(R.string.msg_setting_commit_failed);
		}
	}

	/**
	 * Shows the no-disturb period, or that it is switched off.
	 */
	private void showNoDisturbPeriod() {
				
		// disturbTo is treated as a duration added to disturbFrom, not as an absolute end time.
		noDisturbEnabled = msgSettingsConfig.isDisturbEnabled;
		noDisturbStart = msgSettingsConfig.disturbFrom;
		noDisturbDuration = msgSettingsConfig.disturbTo;
		
	
		if (!noDisturbEnabled) {
			// When disabled, the stored times are still copied into the fields but not shown.
			noDisturbText.setText(R.string.already_off);
		} else {
			noDisturbText.setText(formatTime(noDisturbStart) + "-" + formatTime(noDisturbStart + noDisturbDuration));
		}
		
	}
	
	
	/**
	 * Refreshes the no-disturb period after returning from its settings.
	 * 
	 * @param requestCode
	 *            the request code
	 * @param resultCode
	 *            the result code
	 * @param data
	 *            the data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the request code is checked, so the period is re-read whatever result the
		// no-disturb screen returned.
		if (requestCode == REQUEST_NO_DISTURB) {
			showNoDisturbPeriod();
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the listener registered in onCreate before the activity is destroyed.
		msgSettingsManager.setStatusListener(null);
		super.onDestroy();
	}

	/**
	 * onActivityResult refreshes the no-disturb line only for this request code.
	 */
	private static final int REQUEST_NO_DISTURB = 0x000F0001;

	ConnectionManager msgSettingsManager;
	UserSettings msgSettingsConfig;

	/**
	 * These listeners are built with this activity during field initialization, before onCreate,
	 * so they hold the activity reference and reach its fields when events arrive.
	 */
	MsgOptionsStateListener managerListener = new MsgOptionsCallback(this);

	private View.OnClickListener topLeftClickListener = new MsgOptionsFinishListener(this);

	private CompoundButton.OnCheckedChangeListener vibrationCheckedListener = new MsgOptionsVibrationCheckListener(this);

	private CompoundButton.OnCheckedChangeListener ringCheckedListener = new MsgOptionsRingCheckListener(this);
	
	private CompoundButton.OnCheckedChangeListener popupCheckedListener = new MsgOptionsPopupCheckListener(this);

	private View.OnClickListener previewClickListener = new MsgOptionsPlaceholderClickListener(this);

	private View.OnClickListener vibrationClickListener = new MsgOptionsPlaceholderClickListenerTwo(this);

	private View.OnClickListener ringClickListener = new MsgOptionsPlaceholderClickListenerThree(this);
	
	private View.OnClickListener noDisturbClickListener = new MsgOptionsNoDisturbClickListener(this);

}
