/*
 * Collects a name and an optional nickname on the last registration form and submits them through
 * one of several CinClient calls. initData reads the mode flags and credentials from the Intent,
 * relabels the button for email sign-up, and puts spaceFilter and lengthFilter on both fields.
 * login picks the request. Email sign-up sends mail with NameSendMailCallback. One-key sign-up
 * calls getPwd with the credential and mobile number. Otherwise EXTRA_TYPE 1, 2 or 3 selects one
 * of three register calls; all of these report to RegNameCallback.
 */
package com.obvalin.feiliao.ui.activity.logon;

import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

/**
 * 注册填写名字
 * 
 */
public class RegisterNameActivity extends RegisterBaseActivity {

    /**
     * The button is relabelled with the register text only in email mode.
     */
    private Button loginButton = null;
    private boolean isEmailRegister = false;
    EditText nameInput = null;
    EditText nicknameInput = null;
    private String domain = null;
    String account = null;
    String password = null;
    private int registerType = 0;

    private boolean isOneKey = false;
    private String credential = null;
    /**
     * Package-private; it is filled from EXTRA_MOBILE_NO, and in type 1 it is overwritten by the
     * parsed account.
     */
    long mobileNo = 0;

    private RegResponseCallback registerCallback = new RegNameCallback(this);
    private RegResponseCallback emailRegisterCallback = new NameSendMailCallback(this);

    @Override
    protected final int layoutResId() {
        return R.layout.activity_reg_fill_name;
    }

    @Override
    public final void initViews() {
        nameInput = (EditText) findViewById(R.id.et_name);
        nicknameInput = (EditText) findViewById(R.id.et_nickname);
    }

    @Override
    public final void setupTitle() {
        setTitleText(getString(R.string.regaccount_basic_information));
    }

    @Override
    public final void initData() {
        loginButton = (Button) findViewById(R.id.btn_login);

        Intent intent = getIntent();
        if (intent != null) {
            isEmailRegister = intent.getBooleanExtra("extra_is_email", false);
            if (isEmailRegister) {
                loginButton.setText(getString(R.string.regaccount_register));
            }
        }
        // Both fields get spaceFilter followed by lengthFilter.
        nameInput.setFilters(new InputFilter[] {spaceFilter, lengthFilter});
        nicknameInput.setFilters(new InputFilter[] {spaceFilter, lengthFilter});

        if (intent != null) {
            // The name is prefilled only when the extra is non-blank; an empty or all-space value
            // leaves the field as it is.
            if (!StringUtils.isBlank(intent.getStringExtra("EXTRA_NAME"))) {
                nameInput.setText(intent.getStringExtra("EXTRA_NAME"));
            }
        }

        domain = intent.getStringExtra("EXTRA_DOMAIN");
        account = intent.getStringExtra("EXTRA_ACCOUNT");
        password = intent.getStringExtra("EXTRA_PASSWORD");
        registerType = intent.getIntExtra("EXTRA_TYPE", 0);

        isOneKey = intent.getBooleanExtra("EXTRA_IS_ONE_KEY", false);
        credential = intent.getStringExtra("EXTRA_CREDENTIAL");
        mobileNo = intent.getLongExtra("EXTRA_MOBILE_NO", 0);
    }

    public void login(View view) {
        // The emptiness check uses trimmed text, while the name sent below is the raw field text.
        if (nameInput.getText().toString().trim().length() == 0) {
            ToastUtils.showShortResource(R.string.regaccount_usernamesocialnicknamenotempty);

        } else {
            String name = nameInput.getText().toString();
            String nickname = nicknameInput.getText().toString();

            // Order decides the path: the email flag wins over one-key, and one-key wins over
            // EXTRA_TYPE, so an Intent with both flags takes the mail path.
            if (isEmailRegister) {
                showProgressDialog(getString(R.string.regaccount_pleasewait));
                CinClient.getInstance(this).sendMail(account, password, name, "",
                        emailRegisterCallback);

            } else if (isOneKey) {
                showProgressDialog(getString(R.string.regaccount_pleasewait));
                CinClient.getInstance(this)
                        .getPwd(credential, mobileNo, name, "", registerCallback);

            } else {
                switch (this.registerType) {
                    case 1:
                        showProgressDialog(getString(R.string.regaccount_pleasewait));
                        // parseLong throws NumberFormatException when the account is not a number
                        // or is outside the long range; this case has no catch, and the progress
                        // dialog is already shown.
                        mobileNo = Long.parseLong(account);
                        CinClient.getInstance(this).regSms(domain, account, password, name, "",
                                registerCallback);
                        break;

                    case 2:
                        showProgressDialog(getString(R.string.regaccount_pleasewait));
                        CinClient.getInstance(this).regFetionUser(domain, account, password, name,
                                "", registerCallback);
                        break;
                    case 3:
                        showProgressDialog(getString(R.string.regaccount_pleasewait));
                        try {
                            // The value is stored on the shared registerCallback object, so it
                            // stays set for any later request made from this screen.
                            registerCallback.emailAddress = account;
                            CinClient.getInstance(this).regMail(domain, account, password, name,
                                    "", registerCallback);
                        } catch (Exception e) {
                            // On failure, the dialog opened above is dismissed before the toast so
                            // the screen is not left blocked.
                            dismissProgressDialog();
                            ToastUtils.showShortResource(R.string.regaccount_activation_fails);
                            e.printStackTrace();
                        }
                        break;

                    default:
                        // Any other type, including the default 0 when EXTRA_TYPE is absent, shows
                        // only a retry toast and opens no dialog.
                        ToastUtils.showShortResource(R.string.regaccount_requestfail_tryagain);
                }
            }
        }
    }
}
