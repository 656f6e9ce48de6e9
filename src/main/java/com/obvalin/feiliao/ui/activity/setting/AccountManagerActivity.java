/*
 * Shows the current account identifier and wires the back and change-account buttons to separate
 * listener classes, each built with this activity. The identifier comes from the app core's
 * account settings: the mobile number when it is non-zero, otherwise the email.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.settings.AccountSettings;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.felio.R;

public class AccountManagerActivity extends BaseActivity {
	AccountSettings account;

	private ImageView backButton;

	private ImageView rightButton;

	private TextView titleView;

	private Button changeAccountButton;
	private TextView accountIdView;

	private View.OnClickListener backListener = new AccountManagerFinishListener(
			this);

	private View.OnClickListener changeListener = new AccountChangeClickListener(
			this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_setting_account_manager);

		// Read once on create; the displayed identifier is not refreshed in onResume.
		account = AppCore.getInstance().settings;

		backButton = (ImageView) findViewById(R.id.main_top_left_controller);
		rightButton = (ImageView) findViewById(R.id.main_top_right_controller);
		titleView = (TextView) findViewById(R.id.main_top_center_controller);
		changeAccountButton = (Button) findViewById(R.id.change_account_btn);
		accountIdView = (TextView) findViewById(R.id.current_account);

		backButton.setBackgroundResource(R.drawable.common_back_selector);
		backButton.setOnClickListener(backListener);

		titleView.setText(R.string.change_account);

		// 4 is View.INVISIBLE.
		rightButton.setVisibility(4);
		changeAccountButton.setOnClickListener(changeListener);
		// A mobile number of 0 counts as not set, so the email is shown instead.
		if (account.mobileNumber != 0) {
			accountIdView.setText(String.valueOf(account.mobileNumber));
		} else {
			accountIdView.setText(String.valueOf(account.email));
		}
	}

	/**
	 * Adds nothing beyond the base class behaviour.
	 */
	@Override
	protected void onResume() {
		super.onResume();
	}
}
