/*
 * Login screen for registration accounts. login checks the account and password and asks CinClient
 * for the domain, and getPassword does the same for a digits-only account. The RegResponseCallback
 * fields receive the server answers. startRegisterName and detectAccountType are static helpers
 * that read this screen's inputs and the domain held on loginCallback. Each field's callback type
 * decides what it does, not the field's name; for example, login uses loginCallback, a
 * DomainCheckCallback.
 */
package com.obvalin.feiliao.ui.activity.logon;

import android.content.Intent;
import android.telephony.PhoneNumberUtils;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obvalin.feiliao.ui.extview.ClikableSpanTextView;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

import java.util.regex.Pattern;

public class RegisterAccountActivity extends RegisterBaseActivity {

    EditText accountInput = null;
    EditText passwordInput = null;

    private Button getPasswordButton = null;
    private ClikableSpanTextView resetPasswordText = null;

    private Pattern emailPattern = null;

    private TextWatcher inputWatcher = new AccountTextWatcher(this);

    RegResponseCallback loginCallback = new DomainCheckCallback(this);
    RegResponseCallback domainCallback = new ResetPasswordCallback(this);
    RegResponseCallback checkCallback = new BindAccountCallback(this);
    RegResponseCallback registerCallback = new RegCallback(this);
    RegResponseCallback smsCallback = new GetSmsCallback(this);
    RegResponseCallback getPasswordCallback = new DomainQueryCallback(this);

    /**
     * PhoneNo and Fetion both send EXTRA_TYPE 2 and Email sends 3; None adds no type extra.
     * loginCallback.domain is read here, so that field should already be set. finish() takes this
     * screen off the back stack.
     */
    static void startRegisterName(RegisterAccountActivity activity, RegResponseCallback response, AccountType type) {
        Intent intent = new Intent(activity, RegisterNameActivity.class);
        switch (type) {
            case Fetion:
                intent.putExtra("EXTRA_TYPE", 2);
                break;
            case Email:
                intent.putExtra("EXTRA_TYPE", 3);
                break;
            case PhoneNo:
                intent.putExtra("EXTRA_TYPE", 2);
                break;
            default:
                break;
        }
        intent.putExtra("EXTRA_DOMAIN", activity.loginCallback.domain);
        intent.putExtra("EXTRA_ACCOUNT", activity.accountInput.getText().toString());
        intent.putExtra("EXTRA_PASSWORD", activity.passwordInput.getText().toString());
        intent.putExtra("EXTRA_NAME", response.name);
        intent.putExtra("EXTRA_NICKNAME", response.nickname);
        activity.startActivity(intent);
        activity.finish();
    }

    // 11 digits starting with "1" is a phone number, shorter digit strings a Fetion number
    static AccountType detectAccountType(RegisterAccountActivity activity) {
        AccountType type = AccountType.None;
        String account = activity.accountInput.getText().toString();
        if (account != null && account.length() == 11 && account.startsWith("1") && TextUtils.isDigitsOnly(account)) {
            type = AccountType.PhoneNo;
        } else if (account != null && account.length() > 0 && account.length() < 11 && TextUtils.isDigitsOnly(account)) {
            type = AccountType.Fetion;
        } else if (account.contains("@")) {
            type = AccountType.Email;
        }
        return type;
    }

    /**
     * Enables the get-password button only for an 11-character number that starts with 1 and that
     * isGlobalPhoneNumber accepts, while the password field is empty. Any password text keeps it
     * disabled.
     */
    final void updateLoginButton() {
        String phoneNumber = accountInput.getText().toString();
        getPasswordButton.setEnabled(phoneNumber.length() == 11 && phoneNumber.startsWith("1")
                && PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber) && passwordInput.getText().toString().length() == 0);
    }

    @Override
    protected final int layoutResId() {
        return R.layout.activity_reg_account;
    }

    @Override
    public final void initViews() {

        accountInput = (EditText) findViewById(R.id.et_account);
        passwordInput = (EditText) findViewById(R.id.et_password);
        getPasswordButton = (Button) findViewById(R.id.btn_get_password);

    }

    @Override
    public final void setupTitle() {

        setTitleText(getString(R.string.regaccount_login));
    }

    @Override
    public final void initData() {

        emailPattern = Pattern
                .compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
        resetPasswordText = (ClikableSpanTextView) findViewById(R.id.resetPassword);

        resetPasswordText.setClickableText(resetPasswordText.getText(),
                new String[] { getString(R.string.regaccount_forgetpassword) }, new PleaseWaitCallback(this));

        // Both fields share one watcher and the base class's spaceFilter.
        accountInput.addTextChangedListener(inputWatcher);
        accountInput.setFilters(new InputFilter[] { spaceFilter });

        passwordInput.addTextChangedListener(inputWatcher);
        passwordInput.setFilters(new InputFilter[] { spaceFilter });

        Intent intent = getIntent();
        // A non-blank default_account extra prefills the account and moves focus to the password
        // field.
        if (intent != null && !StringUtils.isBlank(intent.getStringExtra("default_account"))) {
            accountInput.setText(intent.getStringExtra("default_account"));
            passwordInput.requestFocus();
        }
    }

    public void getPassword(View view) {
        // The trim check rejects blank input and isDigitsOnly rejects anything else that is not
        // digits, such as " 123" or an email address. Only a digits-only account goes on to the
        // domain request.
        if (accountInput.getText().toString().trim().length() <= 0
                || !TextUtils.isDigitsOnly(accountInput.getText().toString())) {
            ToastUtils.showShortResource(R.string.regaccount_geterror_regetafter);
        } else {
            showProgressDialog(getString(R.string.regaccount_pleasewait));
            CinClient.getInstance(this).getDomain(getPasswordCallback);
        }
    }

    public void login(View view) {
        if (accountInput.getText().length() > 0 && passwordInput.getText().length() > 0) {
            String target = accountInput.getText().toString();
            // The email pattern is applied only when the account contains @, so any account
            // without @ is sent on unchecked.
            if (target.indexOf("@") >= 0 && !emailPattern.matcher(target).matches()) {
                ToastUtils.showShortResource(R.string.regaccount_accountinvalid_reenter);
            } else {
                showProgressDialog(getString(R.string.regaccount_pleasewait));
                CinClient.getInstance(this).getDomain(loginCallback);
            }
        } else {
            // With both fields empty, the account prompt is the one shown.
            if (accountInput.getText().length() == 0) {
                ToastUtils.showShortResource(R.string.regaccount_inputaccount);
            } else {
                ToastUtils.showShortResource(R.string.regaccount_inputpassword);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputes the get-password button state whenever the screen comes back to the
        // foreground.
        updateLoginButton();
    }

}
