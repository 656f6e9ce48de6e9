/*
 * Shows the entry screen before login or sign-up: a swipeable gallery of four manual pictures with
 * a row of indicator dots, login and register buttons, and a one-key sign-up link. initData stores
 * this instance in AppCore.registerActivity, loads the drawables, and may show a forced-logout
 * dialog. In helper mode it hides the login area and the link. It also attaches
 * PreviousPageListener and PreviousFlingListener to the gallery. onClick sets AppCore.sessionFlag
 * to false for login or true for register, then starts the matching screen. Several response
 * callbacks, a Handler and a delayed Runnable are held as package-private fields and bound to this
 * activity.
 */
package com.obvalin.feiliao.ui.activity.logon;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.ui.adapter.DrawableGridAdapter;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.ui.extview.ClikableSpanTextView;
import com.obvalin.feiliao.ui.extview.FlingGallery;
import com.obvalin.feiliao.ui.extview.OnSpanClickListener;
import com.obvalin.felio.R;

/**
 * 注册前页面，展示登录和注册按钮
 */
public class RegisterPreviousActivity extends RegisterBaseActivity implements View.OnClickListener {

    private FlingGallery gallery;
    private boolean pageLoaded = false;
    /**
     * This array sets the page order and the number of indicator dots, and the drawables are
     * loaded in the same order.
     */
    private int[] manualImageIds = new int[] { R.drawable.manual1, R.drawable.manual2,
            R.drawable.manual3, R.drawable.manual4 };
    private Drawable[] manualDrawables = null;

    private LinearLayout indicatorLayout = null;
    private View previousLayout = null;
    private ClikableSpanTextView oneKeyLink = null;

    /**
     * Read from the isHelper extra; when it is true, the login area and the one-key link are
     * hidden.
     */
    boolean isHelper = false;

    /**
     * 更新底部分页进度
     * 
     * @param selection
     */
    void updateIndicator(int selection) {
        // All dots are rebuilt on each call, one per manual image, so four views; a selection
        // outside 0 to 3 leaves every dot in the normal state.
        indicatorLayout.removeAllViews();

        for (int i = 0; i < manualImageIds.length; i++) {
            ImageView imageView = new ImageView(this);
            if (i == selection) {
                imageView.setImageResource(R.drawable.icon_freshmanual_selected);
            } else {
                imageView.setImageResource(R.drawable.icon_freshmanual_normal);
            }
            imageView.setPadding(3, 3, 3, 3);
            indicatorLayout.addView(imageView);
        }
    }

    private OnSpanClickListener oneKeyCallback = new OneKeyRegAction(this);
    RegResponseCallback oneKeyRegCallback = new PreviousNoCallback(this);
    RegResponseCallback loginCallback = new PreviousDomainCallback(this);
    /**
     * Created while the activity is constructed on the main thread, so it posts to the main
     * looper.
     */
    Handler handler = new Handler();
    Runnable delayedTask = new PreviousCredRunnable(this);
    RegResponseCallback credentialCallback = new PreviousCredCallback(this);
    RegResponseCallback passwordCallback = new PreviousPwdCallback(this);

    @Override
    protected final int layoutResId() {
        return R.layout.activity_reg_previous;
    }

    @Override
    public final void initViews() {}

    @Override
    public final void initData() {
        AppCore.getInstance().closeRegisterActivity();
        AppCore.getInstance().registerActivity = this;

        Button login = (Button) findViewById(R.id.btn_login);
        Button register = (Button) findViewById(R.id.btn_register);
        indicatorLayout = (LinearLayout) findViewById(R.id.layout_freshmanual_selection);
        login.setOnClickListener(this);
        register.setOnClickListener(this);

        oneKeyLink = (ClikableSpanTextView) findViewById(R.id.tvOneKeyReg);
        oneKeyLink.setClickableText(oneKeyLink.getText(), new String[] {getString(R.string.one_key_reg)},
                oneKeyCallback);
        oneKeyLink.setLinkColor(getResources().getColor(R.color.login_onekey_login));

        previousLayout = findViewById(R.id.layout_previous_logon);

        // The drawables are loaded on each initData call, in the same index order as
        // manualImageIds.
        manualDrawables = new Drawable[manualImageIds.length];
        for (int i = 0; i < manualImageIds.length; i++) {
            manualDrawables[i] = getResources().getDrawable(manualImageIds[i]);
        }

        Intent intent = getIntent();
        boolean isForceLogout = intent.getBooleanExtra("isForceLogout",
                false);
        if (isForceLogout) {
            // The dialog body comes from AppCore.exitMessage, and a null listener is passed.
            DialogFactory.showCustomConfirmDialog(this, getString(R.string.regaccount_account_abnormal),
                    AppCore.exitMessage, getString(R.string.ok), getString(R.string.cancel), null);
        }

        isHelper = intent.getBooleanExtra("isHelper", false);
        if (isHelper) {
            previousLayout.setVisibility(View.GONE);
            oneKeyLink.setVisibility(View.GONE);
        }

        gallery = (FlingGallery) findViewById(R.id.pictures_gallery);
        gallery.stopLoop();
        // 底部数字监听
        gallery.setOnScrollListener(new PreviousPageListener(this));

        DrawableGridAdapter adapter = new DrawableGridAdapter(this);
        adapter.setDrawables(manualDrawables);
        gallery.setAdapter(adapter);

        // 滑动标示
        gallery.setOnFlingListener(new PreviousFlingListener(this));

        // Draws the dots for the gallery's current index once, before any scroll event arrives.
        updateIndicator(gallery.getCurrentIndex());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // The static flag is set before the next screen starts, so that screen reads the
                // new value.
                AppCore.sessionFlag = false;
                startActivity(new Intent(this, RegisterAccountActivity.class));
                break;

            case R.id.btn_register:
                AppCore.sessionFlag = true;
                startActivity(new Intent(this, RegisterNewAccountActivity.class));
                break;
        }
    }

}
