/*
 * Builds and drives the navigation panel that sits beside the main container. createView inflates
 * it at 80% of the screen width, and each of the four entries closes the drawer and then opens
 * another activity. onShow shows how many conversations are pending. The voice-remind toggle works
 * through NavigateToggleListener, which flips the button and starts a commit with a progress
 * dialog; the outcome reaches finishSettingCommit through the Switch commit runnables. createView
 * must run before onShow, which uses the services and views it sets up. onDestroy removes the
 * receiver and the status listener.
 */
package com.obvalin.feiliao.ui.activity.main_frame;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.ConnectionManager;
import com.obvalin.feiliao.cache.ConversationList;
import com.obvalin.feiliao.cache.MsgOptionsStateListener;
import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.settings.UserSettings;
import com.obvalin.feiliao.ui.activity.chat.GroupChatSelectFeiliaoBuddyActivity;
import com.obvalin.feiliao.ui.activity.setting.SettingActivity;
import com.obvalin.feiliao.ui.activity.sysmessage.SysMessageUntreatedActivity;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.utils.CrashHandler;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

public final class NavigatePanel extends MainPage implements View.OnClickListener {

    private View sysMsgLayout;
    private View groupMsgLayout;
    private View createGroupLayout;
    private View settingLayout;
    /**
     * Its selected state mirrors userSettings.voiceRemind. The only exception is while a commit is
     * pending, when it shows the requested state.
     */
    Button toggleButton;
    private LinearLayout panelLayout;
    private TextView msgCountText;
    /**
     * The toggle gets its own listener, so this panel's onClick never handles it.
     */
    View.OnClickListener toggleListener = new NavigateToggleListener(this);
    Resources resources;
    private LayoutInflater inflater;
    /**
     * Registered for SYSTEM_MSG_CHANGED in createView and unregistered in onDestroy.
     */
    BroadcastReceiver syncReceiver = new SysMsgChangedReceiver(this);
    ConnectionManager connectionManager;
    ConversationList chatService;
    UserSettings userSettings;
    /**
     * Installed as the connection manager's status listener on each onShow and cleared in
     * onDestroy.
     */
    MsgOptionsStateListener settingCallback = new MsgOptionsCallback(this);
    /**
     * Set by showProgress, and dismissed and nulled by finishSettingCommit.
     */
    Dialog progressDialog;
    /**
     * Creates a new Navigate Panel
     *
     * @param context the hosting activity
     */
    public NavigatePanel(MainContainerActivity context) {
        super(context);
    }

    /**
     * 设置提交结束后关闭进度框并刷新开关状态
     */
    static void finishSettingCommit(NavigatePanel panel, boolean success) {
        // The dialog only exists while a commit is pending. Nulling it after dismissal stops a
        // later call from dismissing it again.
        if (panel.progressDialog != null && panel.progressDialog.isShowing()) {
            panel.progressDialog.dismiss();
            panel.progressDialog = null;
        }
        if (success) {
            // Both branches reload the button from the stored setting, replacing the state
            // NavigateToggleListener set before the commit. On failure this flips the button back,
            // and a toast is shown as well.
            panel.toggleButton.setSelected(panel.userSettings.voiceRemind);
        } else {
            panel.toggleButton.setSelected(panel.userSettings.voiceRemind);
            ToastUtils.showShortResource(R.string.msg_setting_commit_failed);
        }
    }

    /**
     * Closes the drawer
     */
    private void closeDrawer() {
        this.container.toggleMenu(false);
    }

    @Override
    public void onShow() {
        super.onShow();
        // The listener is set again on every show, so commit results reach this panel whenever it
        // is visible.
        connectionManager.setStatusListener(settingCallback);
        toggleButton.setSelected(userSettings.voiceRemind);
        setUnreadCount(chatService.countPending());
        // 发送系统消息变更广播
        Intent intent = new Intent();
        intent.setAction("com.obvalin.feiliao.action.SYSTEM_MSG_CHANGED");
        // This panel's own syncReceiver listens for this action, so showing the panel also sets
        // off its own receiver.
        this.container.sendBroadcast(intent);
    }

    public void setUnreadCount(int count) {
        // At zero the text becomes INVISIBLE, which keeps its layout space. A count of 5 shows as
        // "5".
        if (count == 0) {
            this.msgCountText.setVisibility(View.INVISIBLE);
        } else {
            msgCountText.setVisibility(View.VISIBLE);
            this.msgCountText.setText(String.valueOf(count));
        }
    }

    @Override
    public void createView(ViewGroup parent) {
        CrashHandler.install();

        // 获取资源对象
        this.resources = this.container.getResources();
        // 获取UI加载对象
        this.inflater = container.getLayoutInflater();
        // 初始化UI
        this.rootView = this.inflater.inflate(R.layout.activity_navigate, null);
        // Both -1 values mean MATCH_PARENT, so the inflated root fills the parent.
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(-1, -1);
        parent.addView(this.rootView, lps);
        // 查找根布局并修改宽度
        this.panelLayout = (LinearLayout) this.rootView.findViewById(R.id.navigate_parent_layout);
        Display screen = this.container.getWindowManager().getDefaultDisplay();
        LinearLayout.LayoutParams parentLps = (LinearLayout.LayoutParams) this.panelLayout.getLayoutParams();
        // For example, a 1080 px wide display gives a panel 864 px wide.
        parentLps.width = (int) (((double) screen.getWidth()) * 0.8);
        this.panelLayout.setLayoutParams(parentLps);
        // These services must be set before listeners are attached, because the toggle listener
        // and onShow read them.
        this.connectionManager = AppCore.getInstance().getEventManager();
        this.chatService = AppCore.getInstance().getConversationList();
        this.userSettings = AppCore.getInstance().getStorageManager().userSettings;
        // 查找控件对象
        this.sysMsgLayout = rootView.findViewById(R.id.navigate_sysMsg_layout);
        this.createGroupLayout = rootView.findViewById(R.id.navigate_create_groupChat_layout);
        this.groupMsgLayout = rootView.findViewById(R.id.navigate_groupMsg_layout);
        this.settingLayout = rootView.findViewById(R.id.navigate_setting_layout);
        this.toggleButton = (Button) rootView.findViewById(R.id.navigation_toggle);
        this.msgCountText = (TextView) rootView.findViewById(R.id.msgCountTxt);
        // 设置点击事件
        this.sysMsgLayout.setOnClickListener(this);
        this.createGroupLayout.setOnClickListener(this);
        this.groupMsgLayout.setOnClickListener(this);
        this.settingLayout.setOnClickListener(this);
        this.toggleButton.setOnClickListener(this.toggleListener);
        IntentFilter filter = new IntentFilter("com.obvalin.feiliao.action.SYSTEM_MSG_CHANGED");
        // This registration must be balanced by the unregister in onDestroy.
        this.container.registerReceiver(this.syncReceiver, filter);
    }

    public void showProgress(String message) {
        progressDialog = DialogFactory.createProgressDialog(container, null, message, false);
        // Cancelable, so the user can dismiss it while the commit is still pending.
        progressDialog.setCancelable(true);
        progressDialog.show();
    }

    @Override
    public void onDestroy() {
        // The receiver and the status listener are released before the base teardown runs.
        container.unregisterReceiver(syncReceiver);
        // 清除通知回调
        connectionManager.setStatusListener((MsgOptionsStateListener) null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int resId = v.getId();
        if (resId == R.id.navigate_sysMsg_layout) { // 系统消息
            this.closeDrawer();
            // Each branch closes the drawer and then starts its activity from the container.
            CrashReporter.getInstance().recordCrash(0x7d3);
            Intent intent = new Intent();
            intent.setClass(this.container.getBaseContext(), SysMessageUntreatedActivity.class);
            this.container.startActivity(intent);
        } else if (resId == R.id.navigate_create_groupChat_layout) { // 创建群聊
            CrashReporter.getInstance().recordCrash(0x7d1);
            this.closeDrawer();
            Intent intent = new Intent();
            intent.setClass(this.container, GroupChatSelectFeiliaoBuddyActivity.class);
            // from_type picks the mode of the shared buddy-selection activity: 983041 creates a
            // group chat, capped by the server's group member limit.
            intent.putExtra("from_type", 983041);
            intent.putExtra("max_number", (int) AppCore.getInstance().getEventManager().getMaxGroupMembers());
            this.container.startActivity(intent);
        } else if (resId == R.id.navigate_groupMsg_layout) { // 群发消息
            CrashReporter.getInstance().recordCrash(0x7d2);
            this.closeDrawer();
            Intent intent = new Intent();
            intent.setClass(this.container, GroupChatSelectFeiliaoBuddyActivity.class);
            intent.putExtra("from_type", 983042);
            // The group-send mode passes -1 as max_number instead of a member cap.
            intent.putExtra("max_number", -1);
            this.container.startActivity(intent);
        } else if (resId == R.id.navigate_setting_layout) { // 系统设置
            this.closeDrawer();
            Intent intent = new Intent();
            intent.setClass(this.container.getBaseContext(), SettingActivity.class);
            // Started for a result on the container, so the outcome returns to
            // MainContainerActivity under request code 16711681.
            this.container.startActivityForResult(intent, 16711681);
        }
    }
}
