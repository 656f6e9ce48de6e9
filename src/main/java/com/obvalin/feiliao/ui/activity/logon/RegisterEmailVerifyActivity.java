/*
 * Shows the address the verification mail went to and lets the user open it, resend the mail, or
 * go back to account entry. initData reads the account, address, password, name and nickname from
 * the Intent and shows the address. reSendMail shows a progress dialog and passes those same
 * stored values to CinClient.sendMail, with a SendMailCallback bound to this activity receiving
 * the result.
 */
package com.obvalin.feiliao.ui.activity.logon;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

/**
 * 邮箱验证
 */
public class RegisterEmailVerifyActivity extends RegisterBaseActivity {

    private TextView emailView = null;

    private String account = null;
    /**
     * Package-private, unlike the other fields, so other classes in this package can reach it.
     */
    String emailAddress = null;
    private String password = null;
    private String name = null;
    private String nickname = null;

    private RegResponseCallback resendCallback = new SendMailCallback(this);

    @Override
    protected final int layoutResId() {
        return R.layout.activity_reg_email_verify;
    }

    @Override
    public final void initViews() {}

    /**
     * Starts RegisterAccountActivity with the account prefilled through default_account, then
     * closes this screen.
     */
    public void backToAccount(View view) {
        Intent intent = new Intent(this, RegisterAccountActivity.class);
        intent.putExtra("default_account", account);
        startActivity(intent);
        finish();
    }

    @Override
    public final void setupTitle() {
        setTitleText(getString(R.string.regaccount_verifyemail));
    }

    @Override
    public final void initData() {
        Intent intent = getIntent();
        account = intent.getStringExtra("EXTRA_ACCOUNT");
        emailAddress = intent.getStringExtra("EXTRA_EMAIL_ADDRESS");
        password = intent.getStringExtra("EXTRA_PASSWORD");
        name = intent.getStringExtra("EXTRA_NAME");
        nickname = intent.getStringExtra("EXTRA_NICKNAME");

        emailView = (TextView) findViewById(R.id.email);
        emailView.setText(emailAddress);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void openEmail(View view) {
        try {
            // If no activity can handle the parsed address, startActivity throws
            // ActivityNotFoundException and the toast asks the user to contact service.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(emailAddress)));
        } catch (Exception e) {
            ToastUtils.showShortResource(R.string.regaccount_cannotresolveemail_contactservice);
            e.printStackTrace();
        }
    }

    public void reSendMail(View view) {
        showProgressDialog(getString(R.string.regaccount_pleasewait));
        // The resend reuses the values from the launching Intent; the reply goes to
        // resendCallback.
        CinClient.getInstance(this).sendMail(account, password, name, nickname, resendCallback);
    }
}
