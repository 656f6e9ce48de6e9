/*
 * Shared base for the registration screens. It keeps one progress dialog that subclasses show and
 * dismiss around CinClient requests, and it ties an analytics session to resume and pause when
 * ServerConfig holds a session key. showError and requestVerifyCode handle failed responses.
 * onRegisterSuccess turns a successful response into stored credentials and initialized app
 * services, then calls login(). Messages and the login start are posted with runOnUiThread, so
 * callbacks can trigger them from any thread.
 */
package com.obvalin.feiliao.ui.activity.logon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.NavTaskScheduler;
import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.config.ServerConfig;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.Credentials;
import com.obvalin.feiliao.datastruct.SelfContact;
import com.obvalin.feiliao.paths.AppPaths;
import com.obvalin.feiliao.service.FeiliaoService;
import com.obvalin.feiliao.ui.activity.main_frame.MainContainerActivity;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.feiliao.utils.system.StorageUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;
import com.mobileagent.MobileAgent;

/**
 * Base for the registration screens. Subclasses supply layoutResId and fill in initViews, initData
 * and setupTitle, which onCreate calls in that order.
 */
public class RegisterBaseActivity extends Activity {

    /**
     * Set in onCreate only when a session key exists; it gates every later MobileAgent call.
     */
    private boolean analyticsEnabled = false;

    protected ImageView leftController;
    private ImageView rightController;
    private TextView centerController;

    protected InputFilter spaceFilter = new WhitespaceFilter(this);
    protected InputFilter lengthFilter = new MaxLengthFilter(this);

    protected Dialog progressDialog = null;

    /**
     * FLAG_ACTIVITY_NO_USER_ACTION keeps this launch from counting as a user-initiated departure,
     * so onUserLeaveHint is not called on the current activity.
     */
    static void startMainContainer(RegisterBaseActivity activity) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.setClass(activity, MainContainerActivity.class);
        activity.startActivity(intent);
    }

    static void startFeiliaoService(RegisterBaseActivity activity) {
        Intent intent = new Intent();
        intent.setClass(activity.getBaseContext(), FeiliaoService.class);
        activity.startService(intent);
    }

    protected final void setTitleText(CharSequence text) {
        if (centerController != null) {
            centerController.setText(text);
        }
    }

    /**
     * An existing dialog is reused, and message is applied only when the dialog is created. A
     * later call with other text therefore shows the old text until dismissProgressDialog clears
     * the field.
     */
    protected final void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = DialogFactory.createProgressDialog(this, null, message, false);
        }
        progressDialog.show();
    }

    /**
     * dismiss may throw once the window is gone, so the error is only logged. Nulling the field
     * makes the next showProgressDialog build a fresh dialog.
     */
    protected final void dismissProgressDialog() {
        try {
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initViews() {
    }

    protected int layoutResId() {
        return 0;
    }

    public void setupTitle() {
    }

    public void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base returns 0, so every subclass must override layoutResId.
        setContentView(layoutResId());
        initViews();
        // initData runs before the title views are looked up, so setTitleText does nothing there.
        // Titles belong in setupTitle.
        initData();
        // Looked up only after initData. Layouts without these ids leave the fields null, which
        // the checks below and setTitleText allow for.
        leftController = (ImageView) findViewById(R.id.main_top_left_controller);
        rightController = (ImageView) findViewById(R.id.main_top_right_controller);
        centerController = (TextView) findViewById(R.id.main_top_center_controller);

        // INVISIBLE hides the side controllers but keeps their space, so the centre title does not
        // shift.
        if (leftController != null) {
            leftController.setVisibility(View.INVISIBLE);
        }
        if (rightController != null) {
            rightController.setVisibility(View.INVISIBLE);
        }
        setupTitle();

        // Analytics starts only with a non-blank session key. A failing initSession is only logged
        // and leaves analyticsEnabled set.
        if (!StringUtils.isBlank(ServerConfig.sessionKey)) {
            analyticsEnabled = true;
            try {
                MobileAgent.initSession(this, "YOUR_APP_ID", ServerConfig.sessionKey);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (analyticsEnabled) {
            MobileAgent.resumeSession(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (analyticsEnabled) {
            MobileAgent.pauseSession(this);
        }
    }

    /*
     * ================================================ CINCLIENT 相关方法
     * ================================================
     */

    private RegResponseCallback requestCallback = new ImageVerifyCallback(this);

    /**
     * Shows the wait dialog and asks CinClient for a picture code; the answer goes to
     * requestCallback.
     */
    protected final void requestVerifyCode() {

        showProgressDialog(getString(R.string.regaccount_gettingvertificationcode));
        CinClient.getInstance(this).getPicCode(requestCallback);
    }

    public final void showError(RegResponseCallback response) {
        // -122: a verification code is required, request a new one
        if (response.returnCode == -122) {
            requestVerifyCode();
        } else if (response.errorMessage != null) {
            ToastUtils.showShortText(response.errorMessage);
        } else {
            ToastUtils.showShortResource(R.string.regaccount_requestfail_tryagain);
        }
    }

    /**
     * Posted to the UI thread, so onRegisterSuccess can call this from a response callback.
     */
    private void login() {
        runOnUiThread(new StartLoginRunnable(this));
    }

    public final void onRegisterSuccess(RegResponseCallback response, String loginName, long sessionId) {
        // Clears AppCore.ready first, then builds credentials from response.result. The second
        // setDisplayName call replaces the result's display name with response.emailAddress.
        AppCore.ready = false;
        AppCore appCore = AppCore.getInstance();
        Credentials cred = new Credentials();
        cred.setAccountId(response.result.getAccountId());
        cred.setDisplayName(response.result.getDisplayName());
        cred.setUserName(loginName);
        cred.setSessionId(sessionId);
        cred.setPassword(response.result.getPassword());
        cred.setToken(response.result.getToken());
        cred.setDisplayName(response.emailAddress);
        // Credentials go into settings before engine settings, paths and services are set up.
        appCore.settings.setFromAccount(cred);
        appCore.initEngineSettings();
        appCore.getPathConfig();
        // Runs only when some app directory is missing. It shows the no-storage message if
        // external storage is not mounted, the check message if there is not enough storage, and
        // otherwise the no-space message. Setup continues in every case.
        if (!AppPaths.allDirsExist()) {
            if (!StorageUtils.isExternalStorageMounted()) {
                showMessage(getString(R.string.welcome_no_sdcard_reminder));
            } else if (!StorageUtils.hasEnoughStorage()) {
                showMessage(getString(R.string.welcome_check_sdcard_reminder));
            } else {
                showMessage(getString(R.string.welcome_sdcard_no_space));
            }
        }
        appCore.initServices();

        NavTaskScheduler.getInstance().checkNav();

        CrashReporter.getInstance().touchLastReport();
        appCore.getSyncManager().updateSelfCredentials(cred);

        // The self contact is updated only when the event manager is ready; sessionId is written
        // into the contact's phone number field.
        if (appCore.getEventManager().isReady()) {
            SelfContact selfContact = appCore.getSyncManager().getSelfContact();
            Contact self = new Contact();
            self.setLocalName(loginName);
            self.setPhoneNumber(sessionId);
            selfContact.syncFromContact(self, null);
        }

        appCore.settings.setExitState(false);

        // UserTrace
        if (analyticsEnabled) {
            // Logs a login event keyed by the stored accountId, only when analytics started.
            MobileAgent.logEvent(this, String.valueOf(appCore.settings.accountId), "login");
        }

        login();
        // start context init
        if (!appCore.getStorageManager().userSettings.hasInnerEmotionPackage) {
            Thread initThread = new ContextInitThread(this);
            initThread.start();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For request code 153, any result other than RESULT_OK closes this screen. For other
        // codes, a failure shows the retry toast and the outcome is logged either way.
        if (requestCode == 153) {
            if (resultCode != RESULT_OK) {
                finish();
            }
        } else {
            if (resultCode != RESULT_OK) {
                ToastUtils.showShortResource(R.string.regaccount_requestfail_tryagain);
            }
            Logger.logDebugWithTag("RegisterBaseActivity", "onActivityResult -> " + String.valueOf(resultCode == RESULT_OK));
        }
    }

    private void showMessage(String message) {
        runOnUiThread(new ShowToastRunnable(this, message));
    }

}
