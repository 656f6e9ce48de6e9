/*
 * Base screen for the app's activities. For its whole lifetime it joins the app-wide event
 * dispatcher and two broadcast receivers, shows or hides a network-status panel in the title bar,
 * tints the header from the stored theme index, and wraps MobileAgent session calls. Setup runs in
 * onCreate and is undone in reverse order in onDestroy, so subclasses that override
 * registerReceivers or unregisterReceivers must keep the two in step. The header and the network
 * panel are looked up only after the subclass has set its layout: the header in onPostCreate, the
 * panel on each resume and on network events.
 */
package com.obvalin.feiliao.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.callback.EventDispatcher;
import com.obvalin.feiliao.callback.EventListener;
import com.obvalin.feiliao.config.ResourceTable;
import com.obvalin.feiliao.config.ServerConfig;
import com.obvalin.feiliao.ui.activity.card.BaseCardActivity;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.ui.dialog.ThemeableView;
import com.obvalin.feiliao.utils.CrashHandler;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.felio.R;
import com.mobileagent.MobileAgent;

public class BaseActivity extends Activity implements EventListener {
    /**
     * Set only when a session key is present at creation, and it gates the pause and resume
     * session calls.
     */
    private boolean analyticsEnabled = false;
    protected ThemeableView themedView = null;

    public Handler handler = new Handler();

    private void updateNetworkHint() {
        View panel = null;
        TextView textView = null;
        // Card screens use a different title layout, so their panel and text ids differ.
        if (this instanceof BaseCardActivity) {
            panel = findViewById(R.id.layout_card_title_hint_panel);
            textView = (TextView) findViewById(R.id.layout_card_title_hint);
        } else {
            panel = findViewById(R.id.layout_title_hint_panel);
            textView = (TextView) findViewById(R.id.layout_title_hint);
        }

        // Layouts without the hint views skip the update.
        if ((panel == null) || (textView == null)) {
            return;
        }

        // Subclasses turn the hint off by overriding shouldShowNetworkHint, and the panel is then
        // hidden rather than left in its last state.
        if (!this.shouldShowNetworkHint()) {
            panel.setVisibility(View.GONE);
            return;
        }

        // Logged-out users never see the panel.
        boolean loggedin = AppCore.getInstance().settings.hasAccount();

        if (!loggedin) {
            panel.setVisibility(View.GONE);
            return;
        }

        // -1 always shows the panel. 0 and 1 show it only when retryCount exceeds 15, though
        // the text is set either way. 2 hides it, and any other status leaves the panel as it was.
        switch (AppCore.networkStatus.getStatus()) {
            case -1:
                panel.setVisibility(View.VISIBLE);
                textView.setText(getString(R.string.network_hint_no));
                break;
            case 0:
                if (AppCore.getInstance().getEventManager().retryCount > 15) {
                    panel.setVisibility(View.VISIBLE);
                } else {
                    panel.setVisibility(View.GONE);
                }
                textView.setText(getString(R.string.network_bad));
                break;
            case 1:
                if (AppCore.getInstance().getEventManager().retryCount > 15) {
                    panel.setVisibility(View.VISIBLE);
                } else {
                    panel.setVisibility(View.GONE);
                }
                textView.setText(getString(R.string.network_hint_connecting));
                break;
            case 2:
                panel.setVisibility(View.GONE);
                break;
        }
    }

    protected void registerReceivers() {
        IntentFilter intentFIlter = new IntentFilter(
                "com.obvalin.feiliao.action.THEME_TOP_CHANGED");
        // Each registration here must be matched by unregisterReceivers, because unregistering a
        // receiver that was never registered throws IllegalArgumentException.
        this.registerReceiver(this.themeReceiver, intentFIlter);

        intentFIlter = new IntentFilter("com.obvalin.feiliao.action.BACKGROUND_FORCE_LOGOUT");
        this.registerReceiver(this.logoutReceiver, intentFIlter);
    }

    /**
     * Built from the activity object at construction, so it exists before onCreate calls
     * registerReceivers.
     */
    BroadcastReceiver themeReceiver = new ActivityBroadcastReceiver(this);

    @Override
    public void onEvent(int event, int status, Object params) {
        switch (event) {
            // Event 48 reapplies the theme on themedView, which subclasses set; when none is set
            // it does nothing.
            case 48:
                if (this.themedView != null) {
                    this.themedView.applyTheme();
                }
                break;
            // Event 1 refreshes the hint only for status 1048577 and ignores any other status.
            case 1:
                if (status == 1048577) {
                    this.updateNetworkHint();
                }
        }
    }

    BroadcastReceiver logoutReceiver = new LogoutReceiver(this);


    public final void hideKeyboard(EditText editText) {
        // hidekeyboard
        InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up if it was shown with SHOW_FORCED.
        m.hideSoftInputFromWindow(editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    // A reference to the current progress dialog
    protected Dialog progressDialog;

    /**
     * @param message The message in the progress dialog<br>
     *                Note: you need to call dismissProgressDialog in your code explicitly
     */
    public void showProgressDialog(String message) {
        // Each call replaces the stored reference without dismissing an earlier dialog, so every
        // show needs its own dismissProgressDialog before the next one.
        this.progressDialog = DialogFactory.createProgressDialog(this, null, message, false);
        // Being cancelable, the dialog can be closed with the back key; dismissProgressDialog then
        // finds it not showing and keeps the reference.
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    protected void unregisterReceivers() {
        // Both receivers must have been registered, as registerReceivers does in onCreate.
        this.unregisterReceiver(this.themeReceiver);
        this.unregisterReceiver(this.logoutReceiver);
    }

    protected final void applyHeaderBackground() {

        View view = this.findViewById(R.id.main_child_header);

        if (view == null) return;

        // If storage or its settings are not loaded yet, the header keeps its layout background.
        if (AppCore.getInstance().getStorageManager() == null
                || AppCore.getInstance().getStorageManager().reportSettings == null)
            return;

        // themeTitleStyleIndex selects the row of themeTopStyles; an index outside the table throws.
        int theme = AppCore.getInstance().getStorageManager().reportSettings.themeTitleStyleIndex;
        // Column 0 of the chosen row holds the drawable used here.
        int resId = ResourceTable.themeTopStyles[theme][0];
        view.setBackgroundResource(resId);
    }

    /**
     * Hook for subclasses: returning false hides the network panel on every refresh.
     */
    public boolean shouldShowNetworkHint() {
        return true;
    }

    public void dismissProgressDialog() {
        // Only a dialog that is still showing is dismissed and forgotten.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listener is added first and removed in onDestroy, so onEvent can arrive at any time
        // in between.
        EventDispatcher.getInstance().addListener(this);
        CrashHandler.install();
        registerReceivers();

        {
            // analyticsEnabled is set before the init call, so pause and resume still call
            // MobileAgent even when initSession throws.
            if (!StringUtils.isBlank(ServerConfig.sessionKey)) {
                analyticsEnabled = true;
                try {
                    MobileAgent.initSession(this, "YOUR_APP_ID", ServerConfig.sessionKey);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Teardown runs in reverse of onCreate, before the base class teardown.
        unregisterReceivers();
        EventDispatcher.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (analyticsEnabled) {
            MobileAgent.pauseSession(BaseActivity.this);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Runs after the subclass onCreate has set its content view, so the header can be found.
        applyHeaderBackground();
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Refreshed on each return to the screen, so the panel matches the current status and
        // retry count.
        updateNetworkHint();
        super.onResume();

        if (analyticsEnabled) {
            MobileAgent.resumeSession(BaseActivity.this);
        }
    }
}
