package com.obvalin.feiliao.ui.activity.setting;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.ConnectionManager;
import com.obvalin.feiliao.cache.FetionStateListener;
import com.obvalin.feiliao.settings.UserSettings;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.felio.R;

/**
 * No disturb time activity.
 */
public class NoDisturbTimeActivity extends BaseActivity {

	private ImageView topLeftImage;
	private ImageView topRightImage;
	private TextView titleText;
	private TextView saveText;

	private View noDisturbLayout;
	private View beginTimeLayout;
	private View endTimeLayout;

	CheckBox noDisturbCheck;
	TextView beginTimeText;
	TextView endTimeText;

	Resources resources;

	private ProgressDialog progressDialog7;

	/**
	 * No wrapping is done here, so callers must pass a value under one day. Hours are padded to
	 * two digits.
	 */
	static String formatTime(long millis) {
		int hours = (int) (millis / (60 * 60 * 1000));
		int minutes = (int) ((millis % (60 * 60 * 1000)) / (60 * 1000));
		String hour = hours < 10 ? "0" + hours : Integer.toString(hours);
		String minute = minutes < 10 ? "0" + minutes : Integer.toString(minutes);
		return hour + ":" + minute;
	}

	/**
	 * Converts a time of day to milliseconds.
	 * 
	 * @param hour
	 *            the hour
	 * @param minute
	 *            the minute
	 * @return the milliseconds since midnight
	 */
	static int toMillis(int hour, int minute) {
		// Example: 22:30 gives 79200000 + 1800000 = 81000000. The int stays in range for hours up
		// to 596.
		return 3600000 * hour + 60000 * minute;
	}

	/**
	 * Times of day in milliseconds as shown on screen. endTime is an end, not the stored duration.
	 */
	long beginTime = 0, endTime = 0;

	private void updateViews(boolean isEnabled) {
		beginTimeLayout.setEnabled(isEnabled);
		endTimeLayout.setEnabled(isEnabled);
		noDisturbCheck.setChecked(isEnabled);
		// The stored duration is turned back into an end time, wrapped once past midnight.
		// Example: 23:00 (82800000) + 8h (28800000) = 111600000, which becomes 25200000, "07:00".
		// A sum of exactly one day is wrapped too and shows as 00:00.
		beginTime = settingsConfig.disturbFrom;
		long tempEndTime = settingsConfig.disturbFrom + settingsConfig.disturbTo;
		if (tempEndTime >= 24 * 60 * 60 * 1000) {
			endTime = tempEndTime - 24 * 60 * 60 * 1000;
		} else {
			endTime = tempEndTime;
		}
		beginTimeText.setText(formatTime(beginTime));
		endTimeText.setText(formatTime(endTime));

	}

	static void showEnabledState(NoDisturbTimeActivity activity, boolean isEnabled) {
		activity.updateViews(isEnabled);
	}

	static void postCommitResult(NoDisturbTimeActivity activity, boolean success) {
		// Views and dialogs may only be touched on the UI thread. runOnUiThread runs the task at
		// once if already there.
		activity.runOnUiThread(new NoDisturbCommitTask(activity, success));
	}

	/**
	 * Commits the no-disturb period shown on screen, or switches it off.
	 * 
	 * @param activity
	 *            the activity
	 */
	static void commitSettings(NoDisturbTimeActivity activity) {
		if (activity.noDisturbCheck.isChecked()) {
			long begin = activity.beginTime;
			// Example: begin 22:00 (79200000) and end 06:00 (21600000) commit duration 28800000,
			// eight hours. Equal times commit 0.
			long end = activity.endTime;
			// begin and duration; an end before the begin lies on the next day
			long[] period = {begin, end < begin ? end + 86400000L - begin : end - begin};
			activity.showProgressDialog(activity.resources.getString(R.string.dialog_disturb_title));
			activity.msgSettingsManager.commitNoDisturb(period[0], period[1]);
		} else {
			activity.showProgressDialog(activity.resources.getString(R.string.dialog_disturb_title));
			// Switching off is committed as begin 0 and duration 0.
			activity.msgSettingsManager.commitNoDisturb(0L, 0L);
		}
	}

	/**
	 * Whether the settings on screen differ from the saved ones.
	 *
	 * @return true, if there are unsaved changes
	 */
	final boolean hasUnsavedChanges() {
		// Uses the same wrap as commitSettings so it compares like with like. Times are compared
		// only while the saved setting is enabled, so edits made under a saved "off" count only
		// through the check box.
		long endTimeDuration = endTime - beginTime;
		if (endTimeDuration < 0) {
			endTimeDuration = endTimeDuration + 24 * 60 * 60 * 1000;
		}
		return (noDisturbCheck.isChecked() != settingsConfig.isDisturbEnabled) || settingsConfig.isDisturbEnabled && (settingsConfig.disturbFrom != beginTime || settingsConfig.disturbTo != endTimeDuration);
	}

	ConnectionManager msgSettingsManager;

	/**
	 * Confirm or exit.
	 */
	final void confirmOrExit() {
		if (hasUnsavedChanges()) {
			DialogFactory.showCustomConfirmDialog(this, getString(R.string.no_disturb_back_alert), getString(R.string.no_disturb_back_issave), getString(R.string.save_title), getString(R.string.around_dialog_cancel), new NoDisturbConfirmCallback(this));

		} else {
			finish();
		}
	}

	FetionStateListener managerListener = new NoDisturbManagerListener(this);

	private View.OnClickListener backClickListener = new NoDisturbFinishListener(this);

	private View.OnClickListener saveClickListener = new NoDisturbSaveListener(this);

	private CompoundButton.OnCheckedChangeListener checkedListener = new NoDisturbSwitchListener(this);

	private View.OnClickListener beginClickListener = new NoDisturbStartTimePickerListener(this);

	private View.OnClickListener endClickListener = new NoDisturbEndTimePickerListener(this);

	UserSettings settingsConfig;

	/**
	 * Show progress.
	 * 
	 * @param title
	 *            the title
	 */
	@Override
	public final void showProgressDialog(String title) {
		// A new dialog is created on every call, and dismissProgressDialog drops the reference again.
		progressDialog7 = DialogFactory.createProgressDialog(this, null, title, true);
		progressDialog7.show();
	}

	/**
	 * Close progress.
	 */
	@Override
	public final void dismissProgressDialog() {
		// Does nothing when no dialog is showing.
		if ((progressDialog7 != null) && progressDialog7.isShowing()) {
			progressDialog7.dismiss();
			progressDialog7 = null;
		}
	}

	/**
	 * Long save time.
	 */
	long savedBeginTime;
	/**
	 * Long save duration.
	 */
	long savedDuration;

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
		// settingsConfig must be set before updateViews below reads it.
		settingsConfig = AppCore.getInstance().getStorageManager().userSettings;
		msgSettingsManager = AppCore.getInstance().getEventManager();
		setContentView(R.layout.activity_setting_no_disturb_time);
		resources = getResources();

		topLeftImage = (ImageView) findViewById(R.id.main_top_left_controller);
		topRightImage = (ImageView) findViewById(R.id.main_top_right_controller);
		titleText = (TextView) findViewById(R.id.main_top_center_controller);
		saveText = (TextView) findViewById(R.id.card_top_rignt_controller);
		noDisturbLayout = findViewById(R.id.no_disturb_layout);
		beginTimeLayout = findViewById(R.id.begin_time_layout);
		endTimeLayout = findViewById(R.id.end_time_layout);
		noDisturbCheck = (CheckBox) findViewById(R.id.no_disturb_notification);
		beginTimeText = (TextView) findViewById(R.id.begin_time_notification);
		endTimeText = (TextView) findViewById(R.id.end_time_notification);

		topLeftImage.setBackgroundResource(R.drawable.common_back_selector);
		topLeftImage.setOnClickListener(backClickListener);
		topRightImage.setVisibility(View.INVISIBLE);
		saveText.setBackgroundResource(R.drawable.btn_card_chat_bg);
		saveText.setText(R.string.save_title);
		saveText.setVisibility(View.VISIBLE);
		saveText.setOnClickListener(saveClickListener);

		titleText.setText(R.string.no_disturb_setting_title);
		// The check box is set before checkedListener is attached, so this first load does not
		// fire it.
		updateViews(settingsConfig.isDisturbEnabled);

		noDisturbCheck.setOnCheckedChangeListener(checkedListener);
		beginTimeLayout.setOnClickListener(beginClickListener);
		endTimeLayout.setOnClickListener(endClickListener);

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
		// Back asks for confirmation only when there are unsaved changes; otherwise it keeps its
		// default behaviour.
		if (keyCode == KeyEvent.KEYCODE_BACK && hasUnsavedChanges()) {
			confirmOrExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * On pause.
	 * {@inheritDoc}
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// The listener is set in onResume and cleared here, so it is registered only while this
		// screen is in front.
		msgSettingsManager.clearEventListener();
	}

	/**
	 * On resume.
	 * {@inheritDoc}
	 */
	@Override
	protected void onResume() {
		super.onResume();
		msgSettingsManager.setEventListener(managerListener);
	}

}
