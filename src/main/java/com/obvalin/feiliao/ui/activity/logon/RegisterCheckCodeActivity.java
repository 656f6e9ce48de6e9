/*
 * Verifies the SMS code for a registering phone number. initData reads the number, domain and
 * EXTRA_FROM_LOGIN from the intent and registers an SMS receiver. The receiver can fill codeInput
 * and call nextStep itself, so nextStep is reached both by taps and automatically. nextStep
 * submits the code through CinClient.chkSms, and reGetPassword asks for a new SMS. The receiver
 * registered in initData is released in onDestroy.
 */
package com.obvalin.feiliao.ui.activity.logon;

import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.PhoneNumberUtils;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obvalin.feiliao.ui.extview.ClikableSpanTextView;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

public class RegisterCheckCodeActivity extends RegisterBaseActivity {

	private ClikableSpanTextView changeAccountText = null;

	TextView phoneText = null;
	EditText codeInput = null;
	Button loginButton;
	String domain = null;
	boolean fromLogin = false;
	boolean smsChecked = false;

	private SmsBroadCastReceiver smsReceiver = null;

	private RegResponseCallback resendCallback = new CheckCodeSmsCallback(this);
	RegResponseCallback checkSmsCallback = new SmsVerifyCallback(this);
	RegResponseCallback registerCallback = new RegisterCallback(this);

	@Override
	protected final int layoutResId() {
		return R.layout.activity_reg_check_code;
	}

	@Override
	public final void initViews() {
		phoneText = (TextView) findViewById(R.id.phonenumber);
		changeAccountText = (ClikableSpanTextView) findViewById(R.id.changeAccount);
		codeInput = (EditText) findViewById(R.id.et_checkcode);
		loginButton = (Button) findViewById(R.id.btn_login);
	}

	@Override
	public final void setupTitle() {
		setTitleText(getString(R.string.regaccount_verifysmsdynamicpassword));
	}

	@Override
	public final void initData() {
		Intent intent = getIntent();

		fromLogin = intent.getBooleanExtra("EXTRA_FROM_LOGIN", false);

		codeInput.setFilters(new InputFilter[] { spaceFilter });
		changeAccountText.setClickableText(changeAccountText.getText(),
				new String[] { getString(R.string.regaccount_changephonenumber) }, new RegisterNextStepAction(this));

		if (intent != null && !StringUtils.isBlank(intent.getStringExtra("EXTRA_ACCOUNT"))) {
			phoneText.setText(intent.getStringExtra("EXTRA_ACCOUNT"));
		}

		domain = intent.getStringExtra("EXTRA_DOMAIN");

		smsReceiver = new SmsBroadCastReceiver(this);
		// Only senders holding BROADCAST_SMS can deliver to this receiver, and the high priority
		// orders it ahead of lower-priority receivers of the same ordered broadcast.
		IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		filter.setPriority(2147483637);
		registerReceiver(smsReceiver, filter, android.Manifest.permission.BROADCAST_SMS, null);
	}

	public void nextStep(View view) {
		
		// smsChecked drops repeated taps, including the automatic submit from the SMS receiver.
		if (!smsChecked) {
			if (codeInput.getText().toString().trim().length() > 0) {
				// A code that isGlobalPhoneNumber accepts, such as "123456", is checked with
				// chkSms using phoneText parsed as a long, so phoneText must hold digits only. Any
				// other input, such as "abc123", moves to RegisterEmailPasswordActivity and closes
				// this screen.
				if (PhoneNumberUtils.isGlobalPhoneNumber(codeInput.getText().toString())) {
					showProgressDialog(getString(R.string.regaccount_beingverified));
					smsChecked = true;
					
					CinClient.getInstance(this).chkSms(domain, Long.parseLong(phoneText.getText().toString()), codeInput
							.getText().toString(), checkSmsCallback);
				} else {
					startActivity(new Intent(this, RegisterEmailPasswordActivity.class));
					finish();
				}
			} else {
				ToastUtils.showShortResource(R.string.regaccount_pleaseenteractivationcode);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in initData; unregisterReceiver throws if the receiver was
		// never registered.
		unregisterReceiver(smsReceiver);
		super.onDestroy();
	}

	public void reGetPassword(View view) {
		showProgressDialog(getString(R.string.getting_code));

		// Resends to the number shown in phoneText and leaves smsChecked as it is.
		CinClient.getInstance(this).getSms(phoneText.getText().toString(), resendCallback);
	}
	
	

}
