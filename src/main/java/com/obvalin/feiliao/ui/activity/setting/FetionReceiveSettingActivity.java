/*
 * Lets the user switch receiving of Fetion messages and, dependent on it, Fetion sync. Both values
 * are copied from the stored FetionSettings into fields in onCreate. refreshSwitchViews redraws
 * both on/off hints and enables the sync row only while receiving is on. postReceiveToggleResult
 * and postSyncToggleResult pass a boolean result to a commit task that runs on the UI thread. The
 * service state listener is attached only between onResume and onPause.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.ConnectionManager;
import com.obvalin.feiliao.cache.FetionStateListener;
import com.obvalin.feiliao.settings.FetionSettings;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.felio.R;

/**
 * 飞信接收设置
 */
public class FetionReceiveSettingActivity extends BaseActivity {

	private ImageView backButton;
	private ImageView topRightController;
	private TextView titleView;
	private View receiveLayout;
	private View syncLayout;
	FetionSettings settings;
	boolean receiveEnabled;
	boolean syncEnabled;
	Resources resources;
	ConnectionManager fetionService;
	private TextView syncTextView = null;

	private TextView receiveNotifyView;
	private TextView syncNotifyView;

	private View.OnClickListener receiveListener = new FetionReceiveMsgToggleListener(this);
	private View.OnClickListener syncListener = new FetionReceiveSyncToggleListener(this);
	private View.OnClickListener backListener = new FetionReceiveFinishListener(this);
	private FetionStateListener serviceListener = new FetionReceiveStateCallback(this);

	// 在界面线程中处理结果
	final void postReceiveToggleResult(boolean result) {
		// runOnUiThread lets this be called from any thread; the commit task receives this
		// activity and the result.
		runOnUiThread(new FetionReceiveMsgCommitTask(this, result));
	}

	// 在界面线程中处理结果
	final void postSyncToggleResult(boolean result) {
		runOnUiThread(new FetionReceiveSyncCommitTask(this, result));
	}

	/**
	 * Example: receive on and sync off shows the hints on and off, the sync text in the enabled
	 * color and a clickable sync row. With receive off, the sync row is disabled whatever
	 * syncEnabled holds.
	 */
	final void refreshSwitchViews() {

		this.receiveNotifyView.setHint(this.receiveEnabled ? R.string.on : R.string.off);
		this.syncNotifyView.setHint(!this.syncEnabled ? R.string.off : R.string.on);
		if (this.receiveEnabled) {
			this.syncTextView.setTextColor(this.resources.getColor(R.color.fetion_receive_text_enable));
			this.syncLayout.setEnabled(true);
		} else {
			this.syncLayout.setEnabled(false);
			this.syncTextView.setTextColor(getResources().getColor(R.color.fetion_receive_text_disable));
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_fetion_receive);
		settings = AppCore.getInstance().getStorageManager().fetionSettings;
		this.fetionService = AppCore.getInstance().getEventManager();
		this.resources = getResources();

		backButton = (ImageView) findViewById(R.id.main_top_left_controller);
		topRightController = (ImageView) findViewById(R.id.main_top_right_controller);
		titleView = (TextView) findViewById(R.id.main_top_center_controller);

		backButton.setBackgroundResource(R.drawable.common_back_selector);
		backButton.setOnClickListener(this.backListener);
		topRightController.setVisibility(View.INVISIBLE);
		titleView.setText(R.string.fetion_receive_title);
		this.receiveLayout = findViewById(R.id.receive_fetion_msg_layout);
		this.syncLayout = findViewById(R.id.synchronize_fetion_layout);

		this.syncTextView = (TextView) findViewById(R.id.sync_fetion_text);
		this.receiveNotifyView = (TextView) findViewById(R.id.receive_fetion_msg_notification);
		this.syncNotifyView = (TextView) findViewById(R.id.synchronize_fetion_notification);

		// Local copies of the settings; the toggle listeners and refreshSwitchViews read these
		// fields.
		this.receiveEnabled = this.settings.receiveMsg;
		this.syncEnabled = this.settings.synFetion;

		this.receiveLayout.setOnClickListener(this.receiveListener);
		this.syncLayout.setOnClickListener(this.syncListener);
		// The first draw uses the values just copied from the settings.
		this.refreshSwitchViews();
	}

	@Override
	protected void onPause() {
		// The service listener is cleared on pause and set again on resume, so state events reach
		// this page only while it is in the foreground.
		this.fetionService.clearEventListener();
		super.onPause();
	}

	@Override
	protected void onResume() {
		this.fetionService.setEventListener(this.serviceListener);
		super.onResume();
	}

}
