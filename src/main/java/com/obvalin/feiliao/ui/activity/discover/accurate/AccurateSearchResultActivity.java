/*
 * Runs an accurate search for the account passed in ACCURATE_ACCOUNT. onCreate shows a searching
 * dialog, registers AccurateSearchCallback on the shared SocialManager, and then issues the
 * request. The callback posts AccurateResultUpdateTask through uiHandler, and that task posts
 * AccurateDismissTask. onDestroy clears the listener.
 */
package com.obvalin.feiliao.ui.activity.discover.accurate;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.SocialManager;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.utils.imagecache.PortraitLoader;
import com.obvalin.feiliao.utils.parse.PhoneNumbers;
import com.obvalin.felio.R;

/**
 * 精确查找结果
 */
public class AccurateSearchResultActivity extends BaseActivity {

    // 图片缓存提供者
    static PortraitLoader imageLoader = PortraitLoader.getInstance();
    // 点击View
    View listenView;
    /**
     * Created with the activity, so it posts onto the thread that built it, where the views may be
     * changed.
     */
    Handler uiHandler = new Handler();

    Dialog tipDialog = null;
    Dialog searchingDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_accurate_search_result);
        if (searchingDialog == null) {
            searchingDialog = DialogFactory.createProgressDialog(this, null,
                    getString(R.string.discovery_searching), true);
        }
        searchingDialog.show();

        listenView = findViewById(R.id.listen_click);
        TextView title = (TextView) findViewById(R.id.main_top_center_controller);
        title.setText(R.string.discovery_searchresult);
        findViewById(R.id.main_top_right_controller).setVisibility(View.INVISIBLE);
        findViewById(R.id.main_top_left_controller).setBackgroundResource(
                R.drawable.common_back_selector);
        findViewById(R.id.main_top_left_controller).setOnClickListener(
                new AccurateResultBackListener(this));

        long phoneNumber = 0L;
        String email = null;
        // The extras bundle must be present; a missing bundle makes this line throw.
        String account = getIntent().getExtras().getString("ACCURATE_ACCOUNT");
        // 判断是否为email
        try {
            // A non-numeric account, such as an email, fails to parse, so the number stays 0 and
            // the text is sent as the email instead.
            phoneNumber = Long.parseLong(account);
        } catch (Exception e) {
            phoneNumber = 0L;
            email = account;
        }
        // 注册查找结果回调
        SocialManager searchResult = AppCore.getInstance().getSocialManager();
        // The listener is registered before requestSocial is called, so it is in place when the
        // request is issued.
        searchResult.setStatusListener(new AccurateSearchCallback(this, searchResult));
        // A number that PhoneNumbers matches as mobile goes in the second argument, and any other
        // number goes in the first. For example, 12345 gives requestSocial(12345, 0, null) if it
        // does not match.
        if (PhoneNumbers.matchesMobilePattern(phoneNumber)) {
            // 手机号码
            searchResult.requestSocial(0L, phoneNumber, email);
        } else {
            // Fetion号码
            searchResult.requestSocial(phoneNumber, 0L, email);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Removes the callback registered in onCreate so that later results are not posted to this
        // finished activity.
        AppCore.getInstance().getSocialManager().setStatusListener(null);
        super.onDestroy();
    }
}
