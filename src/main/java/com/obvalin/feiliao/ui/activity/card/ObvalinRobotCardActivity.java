/*
 * Shows a card with three toggles that mirror the receiveMsg, synFetion and logonVisible fields of
 * FetionSettings, plus the conversation item's portrait and name from the Intent. refreshToggles
 * copies the settings into the toggles and shows the sub views only when receiveMsg is on. The
 * post...Result helpers hand commit results to runnables on the UI thread. The service state
 * listener is attached only between onResume and onPause.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.ConnectionManager;
import com.obvalin.feiliao.cache.FetionStateListener;
import com.obvalin.feiliao.datastruct.ConversationItem;
import com.obvalin.feiliao.settings.FetionSettings;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.ui.helper.PortraitHelper;
import com.obvalin.felio.R;

public class ObvalinRobotCardActivity extends BaseActivity
{
    ToggleButton enableToggle;
    ToggleButton friendsToggle;
    ToggleButton visibleToggle;

    boolean buddyEnabled;
    boolean visibleEnabled;

    ConversationItem displayItem;
    ConnectionManager robotService;
    FetionSettings robotSettings;

    private ImageView topLeftView;
    private ImageView topRightView;
    private TextView centerTitle;
    private ImageView portraitView;
    private TextView titleView;
    private View subViews;

    
    /** 关闭界面 */
    private View.OnClickListener closeListener = new RobotCloseListener(this);

    /** 开启/关闭飞信机器人 */
    private android.view.View.OnClickListener enableListener = new RobotReceiveToggleListener(this);

    /** 开启/关闭飞信联系人同步 */
    private android.view.View.OnClickListener friendsListener = new RobotBuddyToggleListener(this);

    /** 开启/关闭飞聊可见 */
    private android.view.View.OnClickListener visibleListener = new RobotVisibleToggleListener(this);

    /**
     * Holds the dialog from the latest showProgressDialog call; dismissProgressDialog sets it back
     * to null.
     */
    protected Dialog progressDialog;

    DialogInterface.OnCancelListener cancelListener = new RobotCancelListener(this);

    /**
     * Lets a result arriving on any thread reach the views, since runOnUiThread hands the runnable
     * to the main thread.
     */
    static void postReceiveResult(ObvalinRobotCardActivity activity, boolean success)
    {
        activity.runOnUiThread(new RobotReceiveCommitRunnable(activity, success));
    }
    
    private void setSubViewsVisible(boolean p_flag)
    {
        // INVISIBLE hides the sub views but keeps their space in the layout.
        if (p_flag)
            this.subViews.setVisibility(View.VISIBLE);
        else
            this.subViews.setVisibility(View.INVISIBLE);
    }

    /** 广播飞信机器人开关状态变化 */
    static void notifyRobotEnableChanged(ObvalinRobotCardActivity activity)
    {
        // Sent as a broadcast with this action and no extras.
        activity.sendBroadcast(new Intent("com.obvalin.feiliao.action.FETION_ROBOT_ENABLE_CHANGED"));
    }

    static void postBuddyResult(ObvalinRobotCardActivity activity, boolean success)
    {
        activity.runOnUiThread(new RobotBuddyCommitRunnable(activity, success));
    }

    static void postVisibleResult(ObvalinRobotCardActivity activity, boolean success)
    {
        activity.runOnUiThread(new RobotVisibleCommitRunnable(activity, success));
    }

    static void showSubViews(ObvalinRobotCardActivity activity, boolean visible)
    {
        activity.setSubViewsVisible(visible);
    }
    
    final void refreshToggles()
    {
        // setChecked does not trigger the toggles' click listeners, so refreshing never starts a
        // commit.
        boolean isMsg = robotSettings.receiveMsg;
        enableToggle.setChecked(isMsg);
        
        boolean isBuddy = robotSettings.synFetion;
        friendsToggle.setChecked(isBuddy);
        
        boolean isVisible = robotSettings.logonVisible;
        visibleToggle.setChecked(isVisible);
        
        setSubViewsVisible(isMsg);
    }

    /** 显示进度对话框 */
    @Override
    public final void showProgressDialog(String message)
    {
        // Each call creates a new dialog with cancelListener attached and replaces the stored
        // reference.
        progressDialog = DialogFactory.createProgressDialog(this, null, message, true);
        progressDialog.setOnCancelListener(cancelListener);
        progressDialog.show();
    }

    /** 取消进度对话框 */
    @Override
    public final void dismissProgressDialog()
    {
        // Does nothing when there is no dialog or it is already hidden.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.robotSettings = AppCore.getInstance().getStorageManager().fetionSettings;
        this.robotService = AppCore.getInstance().getEventManager();
        setContentView(R.layout.activity_card_robot_obvalin);

        topLeftView = (ImageView) findViewById(R.id.main_top_left_controller);
        topRightView = (ImageView) findViewById(R.id.main_top_right_controller);
        centerTitle = (TextView) findViewById(R.id.main_top_center_controller);
        portraitView = (ImageView) findViewById(R.id.obvalin_friends_portrait);
        titleView = (TextView) findViewById(R.id.obvalin_friends_title);
        subViews = (LinearLayout) findViewById(R.id.card_obvalin_sub_views);
        enableToggle = (ToggleButton) findViewById(R.id.obvalin_enable_toggle);
        friendsToggle = (ToggleButton) findViewById(R.id.obvalin_friends_toogle);
        visibleToggle = (ToggleButton) findViewById(R.id.obvalin_visible_toggle);

        // The Intent must carry a ConversationItem under this key, since its portrait and name are
        // read right away.
        displayItem = (ConversationItem) getIntent().getSerializableExtra("fetion_displayItem");
        portraitView.setImageBitmap(PortraitHelper.getOrLoadPortrait(displayItem));
        titleView.setText(displayItem.getName());

        // The toggles take their state from the settings before the click listeners are attached
        // below.
        refreshToggles();

        topLeftView.setBackgroundResource(R.drawable.common_back_selector);
        topLeftView.setOnClickListener(closeListener);
        centerTitle.setText(R.string.fetion_contact_list_tag);
        topRightView.setVisibility(View.INVISIBLE);

        friendsToggle.setOnClickListener(friendsListener);
        visibleToggle.setOnClickListener(visibleListener);
        enableToggle.setOnClickListener(enableListener);
    }
    
    @Override
    protected void onPause()
    {
        // Pairs with onResume so the state listener is set only while the screen is in the
        // foreground.
        robotService.clearEventListener();
        super.onPause();
    }
    
    @Override
    protected void onResume()
    {
        robotService.setEventListener(stateListener);
        super.onResume();
    }
    
    
    /** 服务状态监听 */
    private FetionStateListener stateListener = new RobotStateListener(this);
}
