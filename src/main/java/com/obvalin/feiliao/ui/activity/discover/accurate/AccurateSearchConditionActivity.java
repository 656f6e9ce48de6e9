/*
 * Lets the user type an account. If the text parses as a number or looks like an email, it opens
 * AccurateSearchResultActivity with that account; otherwise it shows a toast.
 * AccurateSearchTextWatcher keeps the search button disabled while the box is empty, and the back
 * button finishes the screen.
 */
package com.obvalin.feiliao.ui.activity.discover.accurate;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

/**
 * 精确查找设置条件Activity
 */
public class AccurateSearchConditionActivity extends BaseActivity implements View.OnClickListener {
    // 编辑框
    EditText accountInput;
    /**
     * Package-visible so that AccurateSearchTextWatcher can enable and disable it.
     */
    Button searchButton;

    private TextWatcher textWatcher = new AccurateSearchTextWatcher(this);

    /**
     * 输入的帐号是否正确
     * 
     * @return true:蜂信号码 or 邮箱/手机号码 false:不正确
     */
    private boolean isAccountFormatValid() {
        // Any string that Long.parseLong accepts counts as valid, such as 12345. Anything else
        // must match the email pattern: word parts joined by -, + or ., then @, then a domain
        // containing at least one dot.
        String accountString = accountInput.getText().toString();
        boolean isRightFormat = false;
        try {
            Long.parseLong(accountString);
            isRightFormat = true;
        } catch (Exception e) {
            isRightFormat = accountString
                    .matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
        }
        return isRightFormat;
    }

    @Override
    public void onClick(View v) {
        if (isAccountFormatValid()) {
            // 跳转至精确查找结果
            Intent intent = new Intent();
            intent.setClass(this, AccurateSearchResultActivity.class);
            // FLAG_ACTIVITY_NO_USER_ACTION keeps this launch from counting as the user leaving
            // this screen, so onUserLeaveHint is not called for it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.putExtra("ACCURATE_ACCOUNT", accountInput.getText().toString());
            startActivity(intent);

            // recordCrash(26002) runs only after a valid search has been started, never for a
            // rejected account.
            CrashReporter.getInstance().recordCrash(26002);
        } else {
            ToastUtils.showLongResource(R.string.discovery_enterrightemail_phonenumber_fetion);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_accurate_search);
        accountInput = (EditText) findViewById(R.id.accurate_account);
        searchButton = (Button) findViewById(R.id.discovery_accurate_search_button);
        TextView title = (TextView) findViewById(R.id.main_top_center_controller);
        title.setText(R.string.discovery_accurate_search);

        findViewById(R.id.main_top_right_controller).setVisibility(View.INVISIBLE);
        findViewById(R.id.main_top_left_controller).setBackgroundResource(
                R.drawable.common_back_selector);

        findViewById(R.id.main_top_left_controller).setOnClickListener(
                new AccurateSearchBackListener(this));
        searchButton.setOnClickListener(this);
        // The watcher is attached after accountInput and searchButton are looked up, because it
        // reads both through this activity.
        accountInput.addTextChangedListener(textWatcher);
        super.onCreate(savedInstanceState);
    }
}
