/*
 * Binds a mobile number to the account in two steps on a ViewFlipper. The first page validates the
 * typed number and asks LogonNetwork to send an SMS code; the next lets the user enter that code,
 * request it again or submit it. Network results arrive in callback objects that return control
 * through the static post helpers, which queue runnables on handler. The phone, sessionId,
 * countdown, binding and progressDialog fields are state shared with those callbacks and
 * runnables. A picture-code path (requestPictureCode, commitVerifyCode) reuses the same progress
 * dialog.
 */
package com.obvalin.feiliao.ui.activity.logon;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.ui.extview.ClikableSpanTextView;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.feiliao.utils.parse.PhoneNumbers;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    static final String TAG = BindPhoneActivity.class.getSimpleName();

    ViewFlipper flipper;
    private ClikableSpanTextView changeAccountText;
    EditText accountInput;
    Button regetButton;
    Button bindButton;
    private Button getCodeButton;
    EditText checkCodeInput;
    private TextView phoneNumberText;
    private TextView leftController;
    private TextView rightController;
    private TextView centerController;

    ImageView verifyCodeImage = null;
    private EditText verifyCodeInput = null;
    private Button resetWebButton = null;

    private String phone = "";
    String sessionId = "";

    private boolean codeSent = false;
    boolean binding = false;

    private TextWatcher textWatcher = new ButtonEnableWatcher(this);

    /**
     * Countdown value, reset to 60 each time the code is requested again before countdownRunnable
     * is re-posted.
     */
    int countdown = 60;
    Runnable countdownRunnable = new BindPhoneCountdownRunnable(this);
    Handler handler = new Handler();
    ProgressDialog progressDialog = null;
    /**
     * Set from phone just before verifyCodeAsync is called.
     */
    long boundPhone;

    public static void showToast(String content) {
        ToastUtils.showLongText(content);
    }

    /**
     * Any string Long.parseLong rejects, such as "138 0013" or a value beyond the long range,
     * counts as not matching instead of throwing.
     */
    private static boolean matchesMobileInput(String phoneNumber) {
        try {
            return PhoneNumbers.matchesMobilePattern(Long.parseLong(phoneNumber));
        } catch (NumberFormatException e) {
            return false;
        }
    }
    
    /**
     * One dialog is created lazily and reused. Each call replaces its message, so successive steps
     * show their own text in the same dialog.
     */
    private void showProgress(String message) {
        if (progressDialog == null) {
            progressDialog = DialogFactory.createProgressDialog(this, null, message, true);
        }
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    /**
     * Dismisses the dialog that showProgress put up, if it is showing.
     */
    final void dismissCancelableProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * handler was created with the activity, so runnables posted through these helpers run on the
     * thread that owns the activity's views, not on the caller's thread.
     */
    static void postCodeSent(BindPhoneActivity activity) {
        activity.handler.post(new SwitchToNextViewTask(activity));
    }

    static void postCodeFailed(BindPhoneActivity activity) {
        activity.handler.post(new BindPhoneDismissRunnable(activity));
    }

    static void postBindDone(BindPhoneActivity activity) {
        activity.handler.post(new BindPhoneFlipRunnable(activity));
    }

    /**
     * Clears the flag that the bind button sets, so another bind attempt is accepted.
     */
    static void resetBinding(BindPhoneActivity activity) {
        activity.binding = false;
    }
    
    /**
     * Submits the typed picture code together with sessionId. onClick also reaches this method
     * from resetWebButton.
     */
    public void commitVerifyCode(View view) {
        showProgress(getString(R.string.bindphone_submitwaitting));
        String verifyCode = verifyCodeInput.getText().toString();
        LogonNetwork.bindPhoneAsync(sessionId, verifyCode, new RequestState(this));
    }
    

    public final void requestPictureCode() {
        showProgress(getString(R.string.bindphone_gettingvertificationcodewait));
        LogonNetwork.fetchPictureCodeAsync(new BindPhoneCaptchaCallback(this));
    }

    @Override
    public void onClick(View view) {
        // While codeSent is set, a new request is refused. Otherwise the number is checked in turn
        // for being blank, failing the mobile pattern, and being unreadable by parseMobileNumber,
        // with a toast for each failure.
        if (view == getCodeButton) {
            String phoneNumber = accountInput.getText().toString();
            if (codeSent) {
                ToastUtils.showLongText(this.getString(R.string.bindphone_getvertification_withoutreget));
            } else {
                if (StringUtils.isBlank(phoneNumber)) {
                    ToastUtils.showLongText(this.getString(R.string.bindphone_pleaseinput_phone));
                    // 手机号码不合法
                } else if (!matchesMobileInput(phoneNumber)) {
                    ToastUtils.showLongText(this.getString(R.string.bindphone_phonenumberinputerror));
                } else {
                    Long phoneNum = PhoneNumbers.parseMobileNumber(phoneNumber);
                    if (phoneNum == null) {
                        ToastUtils.showLongText(this.getString(R.string.bindphone_phonenumberinputerror));
                    } else {
                        showProgress(getString(R.string.getting_code));
                        LogonNetwork.sendVerifyCodeAsync(phoneNum.longValue(), new BindPhoneCallback(this));
                        // phone keeps the parsed number's decimal text; the reget and bind paths
                        // turn it back into a long with Long.parseLong.
                        phone = phoneNum.toString();
                        phoneNumberText.setText(phone);
                    }
                }
            }

        } else if (view == regetButton) {
            showProgress(getString(R.string.getting_code));
            // Removing any queued countdownRunnable first keeps an earlier one from running
            // alongside the restarted count.
            handler.removeCallbacks(countdownRunnable);
            countdown = 60;
            handler.post(countdownRunnable);
            // Relies on phone holding a number from a successful get-code tap; with the initial
            // empty string Long.parseLong would throw NumberFormatException.
            LogonNetwork.sendVerifyCodeAsync(Long.parseLong(phone), new BindPhoneRetryCallback(this));
        } else if (view == bindButton) {
            String verifyCode = checkCodeInput.getText().toString();
            // binding blocks a second submit until resetBinding clears it. It is set before the
            // request goes out, so quick double taps are also refused.
            if (binding) {
                ToastUtils.showLongText(this.getString(R.string.binding_phone));
            } else if (checkCodeInput.getText().length() <= 0) {// 校验验证码
                // Only an empty code is rejected locally; its content is not checked here.
                ToastUtils.showLongText(this.getString(R.string.enter_code));
            } else {
                binding = true;
                showProgress(getString(R.string.binding_phone));
                boundPhone = Long.parseLong(phone);
                LogonNetwork.verifyCodeAsync(boundPhone, verifyCode, new BindPhoneCountdownCallback(this));
            }
        } else if (view == resetWebButton) {
            commitVerifyCode(view);
        }
    }

    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone_flipper);
        flipper = (ViewFlipper) findViewById(R.id.flipper);
        changeAccountText = (ClikableSpanTextView) findViewById(R.id.changeAccount);
        accountInput = (EditText) findViewById(R.id.et_account);
        checkCodeInput = (EditText) findViewById(R.id.et_checkcode);
        phoneNumberText = (TextView) findViewById(R.id.phonenumber);
        regetButton = (Button) findViewById(R.id.btn_reget_password);
        bindButton = (Button) findViewById(R.id.btn_login);
        getCodeButton = (Button) findViewById(R.id.get_code);
        bindButton.setEnabled(false);

        verifyCodeImage = (ImageView) findViewById(R.id.iv_verify_code);
        verifyCodeImage.setImageResource(R.drawable.smiley_13);
        verifyCodeInput = (EditText) findViewById(R.id.et_verify_code);

        resetWebButton = (Button) findViewById(R.id.btn_reset_web);
        regetButton.setOnClickListener(BindPhoneActivity.this);
        bindButton.setOnClickListener(BindPhoneActivity.this);
        getCodeButton.setOnClickListener(BindPhoneActivity.this);
        resetWebButton.setOnClickListener(BindPhoneActivity.this);
        accountInput.addTextChangedListener(textWatcher);
        checkCodeInput.addTextChangedListener(textWatcher);

        // Makes the change-mobile phrase inside changeAccountText clickable and routes taps to
        // BindPhoneResetListener.
        changeAccountText.setClickableText(changeAccountText.getText(),
                new String[] { getString(R.string.change_moblie) }, new BindPhoneResetListener(this));

        leftController = (TextView) findViewById(R.id.main_top_left_controller);
        rightController = (TextView) findViewById(R.id.main_top_right_controller);
        centerController = (TextView) findViewById(R.id.main_top_center_controller);
        // The title bar keeps only its centre text; GONE also removes the side controllers from
        // the layout.
        leftController.setVisibility(View.GONE);
        rightController.setVisibility(View.GONE);
        centerController.setText(getString(R.string.title_bind_phone));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

}
