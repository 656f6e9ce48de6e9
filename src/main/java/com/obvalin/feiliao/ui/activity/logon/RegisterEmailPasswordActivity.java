/*
 * Collects the password step of email sign-up: the password is typed twice, checked against length
 * and digit rules, and forwarded to RegisterNameActivity. initViews puts spaceFilter on both
 * fields. initData wires the password-rule link to PasswordRuleAction and reads the account,
 * domain, rule text and uid from the launching Intent. nextStep runs the checks in order and, if
 * they all pass, starts the name screen and finishes this one.
 */
package com.obvalin.feiliao.ui.activity.logon;

import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.obvalin.feiliao.ui.extview.ClikableSpanTextView;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

/**
 * 邮箱注册填写密码
 */
public class RegisterEmailPasswordActivity extends RegisterBaseActivity {

    private ClikableSpanTextView passwordRuleView = null;
    private EditText passwordInput = null;
    private EditText repeatPasswordInput = null;

    private String account = null;
    private String domain = null;
    private long uid = 0;

    /**
     * Rule text from the Intent, shown as the toast for both the length failure and the short
     * all-digit failure; it is null if the extra was absent.
     */
    String emailRule = null;

    @Override
    protected final int layoutResId() {
        return R.layout.activity_reg_email_password;
    }

    @Override
    public final void initViews() {
        passwordInput = (EditText) findViewById(R.id.et_pwd);
        passwordInput.setFilters(new InputFilter[] {spaceFilter});

        repeatPasswordInput = (EditText) findViewById(R.id.et_pwd_repeat);
        repeatPasswordInput.setFilters(new InputFilter[] {spaceFilter});
    }

    @Override
    public final void setupTitle() {
        setTitleText(getString(R.string.regaccount_setpassword));
    }

    @Override
    public final void initData() {
        passwordRuleView = (ClikableSpanTextView) findViewById(R.id.resetPassword);
        passwordRuleView.setClickableText(passwordRuleView.getText(),
                new String[] {getString(R.string.regaccount_viewpasswordrule)},
                new PasswordRuleAction(this));

        Intent intent = getIntent();
        account = intent.getStringExtra("EXTRA_ACCOUNT");
        domain = intent.getStringExtra("EXTRA_DOMAIN");
        emailRule = intent.getStringExtra("EXTRA_EMAIL_RULE");
        uid = intent.getLongExtra("EXTRA_UID", 0);
    }

    /**
     * 邮箱注册的密码为6-16位，纯数字的密码至少8位
     * 
     * @param view
     */
    public void nextStep(View view) {
        boolean validPassword = false;
        // The trimmed value is used only for the checks; the comparison and the forwarded password
        // read the raw field text.
        String newPassword = passwordInput.getText().toString().trim();

        if (StringUtils.isBlank(newPassword)) {
            ToastUtils.showShortResource(R.string.regaccount_pleaseinputpassword);

        } else if (newPassword.length() < 6
                || newPassword.length() > 16) {
            ToastUtils.showShortText(emailRule);

        } else {
            if (newPassword != null && newPassword.length() != 0) {
                // validPassword turns true at the first non-digit character, so here it means
                // "contains a non-digit".
                for (int i = 0; i < newPassword.length(); i++) {
                    //如果出现了非数字
                    if (!(newPassword.charAt(i) >= '0' && newPassword.charAt(i) <= '9')) {
                        validPassword = true; //包含非数字字符
                        break;
                    }
                }
            }

            // All-digit passwords need at least 8 characters: "1234567" fails, "12345678" passes,
            // and "abc123" (6 characters with letters) passes.
            if (validPassword == false
                    && newPassword.length() < 8) {
                ToastUtils.showShortText(emailRule);
            } else if (!passwordInput.getText().toString().equals(repeatPasswordInput.getText().toString())) {
                ToastUtils.showShortResource(R.string.regaccount_inputpasswordtwicenotsame_reenter);
            } else {
                Intent intent = new Intent(this, RegisterNameActivity.class);
                // RegisterNameActivity reads extra_is_email to choose its sendMail path over the
                // other register calls.
                intent.putExtra("extra_is_email", true);
                intent.putExtra("EXTRA_DOMAIN", domain);
                intent.putExtra("EXTRA_ACCOUNT", account);
                intent.putExtra("EXTRA_PASSWORD", passwordInput.getText().toString());
                startActivity(intent);
                // This screen is finished, so going back from the name screen does not return
                // here.
                finish();
            }
        }
    }
}
