/*
 * Offers reset of a forgotten password by SMS or by web page, and returns to account entry on
 * back. initData reads the account, the web address and the SMS code from the Intent, with
 * built-in fallbacks for the last two. resetBySms needs a non-empty new password and then shows a
 * confirm dialog whose ResetPasswordConfirmListener continues the flow. resetByWeb opens the
 * address and sets returnOnResume, so the next onResume goes to RegisterAccountActivity. The back
 * key always leaves through returnToAccount.
 */
package com.obvalin.feiliao.ui.activity.logon;

import android.content.Intent;
import android.net.Uri;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

/**
 * 忘记密码设置新密码
 */
public class RegisterResetPasswordActivity extends RegisterBaseActivity {
    private String account = null;

    private String resetWebUrl = null;
    /**
     * Package-private; it holds the built-in default from initData when the extra is missing.
     */
    long resetSmsCode = 0;

    EditText newPasswordInput = null;

    /**
     * Set only after the web page opens successfully, and checked in onResume.
     */
    private boolean returnOnResume = false;

    /** 关闭忘记密码 */
    private View.OnClickListener backListener = new ResetPasswordCloseListener(this);

    /**
     * Starts a new RegisterAccountActivity with the account prefilled through default_account,
     * then finishes this screen.
     */
    final void returnToAccount() {
        Intent intent = new Intent(this, RegisterAccountActivity.class);
        intent.putExtra("default_account", account);
        startActivity(intent);
        finish();
    }

    @Override
    protected final int layoutResId() {
        return R.layout.activity_reg_reset_password;
    }

    @Override
    public final void initViews() {
        newPasswordInput = (EditText) findViewById(R.id.et_new_pwd);
    }

    @Override
    public final void setupTitle() {
        setTitleText(getString(R.string.regaccount_forgetpassword_title));
        // The title back button is set up only when leftController exists.
        if (leftController != null) {
            leftController.setVisibility(View.VISIBLE);
            leftController.setBackgroundResource(R.drawable.common_back_selector);
            leftController.setOnClickListener(backListener);
        }
    }

    @Override
    public final void initData() {
        Intent intent = getIntent();
        account = intent.getStringExtra("EXTRA_ACCOUNT");
        newPasswordInput.setFilters(new InputFilter[] {spaceFilter});

        resetWebUrl = intent.getStringExtra("EXTRA_RESET_WEB");
        // A missing, empty or blank extra falls back to the built-in address.
        if (StringUtils.isBlank(resetWebUrl)) {
            resetWebUrl = "http://my.feixin.10086.cn/password/find/";
        }
        // The default code applies only when the extra is absent.
        resetSmsCode = intent.getLongExtra("EXTRA_RESET_SMS", 12520050L);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // The back key is consumed by returning true, so the default handling does not run;
        // returnToAccount does the finishing itself.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnToAccount();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For example, after the user returns from the browser, the flag is set and this screen
        // hands over to account entry.
        if (returnOnResume) {
            returnToAccount();
        }
    }

    public void resetBySms(View view) {
        if (newPasswordInput.getText().toString().trim().length() == 0) {
            ToastUtils
                    .showShortResource(R.string.regaccount_pleasewritenewpasswordtoinputbox);
        } else {
            DialogFactory.showCustomConfirmDialog(
                    this,
                    getString(R.string.regaccount_forgetpassword),
                    getString(R.string.regaccount_newpasssmssend_waitnotice),
                    getString(R.string.sysmessage_know), null,
                    new ResetPasswordConfirmListener(this));
        }
    }

    public void resetByWeb(View view) {
        // 到web页重置密码
        try {

            // If no app handles the address, startActivity throws before the flag is set, so the
            // user sees the toast and stays on this screen.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(resetWebUrl)));

            returnOnResume = true;
        } catch (Exception e) {
            ToastUtils.showShortResource(R.string.regaccount_requestfail_tryagain);
            e.printStackTrace();
        }
    }
}
