/*
 * Checks the first step of sign-up: the terms box must be ticked, and the entered account is
 * classed as a mobile number or an email address before the server is asked for a domain. nextStep
 * treats an 11-digit string starting with 1 as a mobile number and runs anything else through
 * simple email shape checks. A pass shows a progress dialog and calls CinClient.getDomain with
 * GetDomainCallback; a failure shows a toast. initData links the agreement text to
 * UserAgreementDialog and puts spaceFilter on the account field.
 */
package com.obvalin.feiliao.ui.activity.logon;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.obvalin.feiliao.ui.extview.ClikableSpanTextView;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

/**
 * 新用户注册
 */
public class RegisterNewAccountActivity extends RegisterBaseActivity {

    private ClikableSpanTextView changeAccountLink = null;
    private CheckBox agreeCheckBox = null;

    /**
     * Package-private, so other classes in this package can read the entered account.
     */
    EditText accountInput = null;

    RegResponseCallback mobileCallback = new GetDomainCallback(this);
    RegResponseCallback emailCallback = new NewAccountGetSmsCallback(this);
    RegResponseCallback retryCallback = new GetEmailUidCallback(this);

    @Override
    protected final int layoutResId() {
        return R.layout.activity_reg_new_account;
    }

    @Override
    public final void initViews() {}

    @Override
    public final void setupTitle() {
        setTitleText(getString(R.string.regaccount_register));
    }

    @Override
    public final void initData() {
        changeAccountLink = (ClikableSpanTextView) findViewById(R.id.changeAccount);
        changeAccountLink.setClickableText(changeAccountLink.getText(), new String[] {getString(R.string.regnewaccount_user_agreement)},
                new UserAgreementDialog(this));

        agreeCheckBox = (CheckBox) findViewById(R.id.agree);

        accountInput = (EditText) findViewById(R.id.et_account);

        // Only spaceFilter is applied; there is no length filter on the account.
        accountInput.setFilters(new InputFilter[] {spaceFilter});
    }

    public void nextStep(View view) {
        boolean isPassed = false;

        if (agreeCheckBox.isChecked()) {
            String account = accountInput.getText().toString().trim();
            if (account.length() > 0) {
                // The mobile test needs exactly 11 characters, a leading '1' and only digits:
                // "13912345678" passes, while "23912345678" or any 10-digit string falls through
                // to the email checks.
                if (account == null || (account != null && account.length() != 11)
                        || !account.startsWith("1")
                        || !TextUtils.isDigitsOnly(account)) {
                    //此时当成邮箱地址验证
                    if (account == null || (account != null && account.indexOf("..") != -1)) {
                        isPassed = false;
                    } else {
                        // index is the first '@'; the checks below compare it with the last '.'.
                        int index = account.indexOf("@");
                        if (index == -1) {
                            isPassed = false;
                        } else if (index > account.lastIndexOf('.')) {//如果@的位置在.的位置之后了，直接提示格式错误
                            isPassed = false;
                        } else if (index + 1 == account.lastIndexOf('.')) {
                            isPassed = false;
                        } else if (account.endsWith(".")
                                || account.endsWith("@")) {
                            isPassed = false;
                        } else if (account.startsWith(".")
                                || account.startsWith("@")) {
                            isPassed = false;
                        }else{
                            isPassed = true;
                        }
                    }
                } else {
                    //此时是手机号
                    isPassed = true;
                }

                if (!isPassed) {
                    ToastUtils.showShortResource(R.string.regaccount_accountinvalid_reenter);
                } else {
                    showProgressDialog(getString(R.string.regaccount_pleasewait));
                    // Mobile and email accounts both send the same getDomain request.
                    CinClient.getInstance(this).getDomain(mobileCallback);
                }
            } else {
                ToastUtils.showShortResource(R.string.regaccount_inputaccount);
            }
        } else {
            ToastUtils.showShortResource(R.string.regaccount_readandagreeuseagreeement);
        }
    }
}
