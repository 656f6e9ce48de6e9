/*
 * Shows a small menu of help, update check, market and feedback rows, each wired in onCreate to
 * its own click listener. The static checkUpdate guards on the isUpdating value passed in, sets
 * the field and starts a background update task.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.ui.activity.logon.LogonNetwork;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

/**
 * Others activity.
 */
public class OthersActivity extends BaseActivity {

	/**
	 * Set to true by checkUpdate just before the update task is queued.
	 */
	boolean isUpdating = false;

	private ImageView topLeftImage;
	private ImageView topRightImage;
	private TextView titleText;

	private View checkUpdatesLayout;
	private View tiroHelperLayout;
	private View androidMarketLayout;
	private View feedbackLayout;

	/**
	 * Starts an update check unless one is already running.
	 * 
	 * @param activity
	 *            the activity
	 * @param isUpdating
	 *            whether a check is already running
	 */
	static void checkUpdate(OthersActivity activity, boolean isUpdating) {
		// If a check is marked running, only a toast is shown; otherwise the flag is set before
		// the task goes to LogonNetwork.executeTask.
		if (isUpdating) {
			ToastUtils.showLongResource(R.string.setting_update);
		} else {
			ToastUtils.showLongResource(R.string.setting_updating);
			activity.isUpdating = true;
			LogonNetwork.executeTask(new OthersUpdateCheckCallback(activity, (byte) 0));
		}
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
		setContentView(R.layout.activity_setting_others_manager);

		topLeftImage = (ImageView) findViewById(R.id.main_top_left_controller);
		topRightImage = (ImageView) findViewById(R.id.main_top_right_controller);
		titleText = (TextView) findViewById(R.id.main_top_center_controller);
		checkUpdatesLayout = findViewById(R.id.check_updates_layout);
		tiroHelperLayout = findViewById(R.id.tiro_helper_layout);
		androidMarketLayout = findViewById(R.id.android_market_layout);
		feedbackLayout = findViewById(R.id.feedback_layout);

		topLeftImage.setBackgroundResource(R.drawable.common_back_selector);
		topLeftImage.setOnClickListener(backClickListener);
		topRightImage.setVisibility(View.INVISIBLE);
		titleText.setText(R.string.others_title);


		tiroHelperLayout.setOnClickListener(tiroClickListener);

		feedbackLayout.setOnClickListener(feedbackClickListener);
		checkUpdatesLayout.setOnClickListener(updateClickListener);
		androidMarketLayout.setOnClickListener(marketClickListener);

	}


	/**
	 * Listeners are created at field initialization with this activity, before onCreate binds the
	 * rows they serve.
	 */
	private View.OnClickListener backClickListener = new OthersFinishListener(this);
	private View.OnClickListener tiroClickListener = new OthersHelpClickListener(this);
	private View.OnClickListener updateClickListener = new OthersUpdateClickListener(this);
	private View.OnClickListener marketClickListener = new OthersMarketClickListener(this);
	private View.OnClickListener feedbackClickListener = new OthersFeedbackClickListener(this);
}
