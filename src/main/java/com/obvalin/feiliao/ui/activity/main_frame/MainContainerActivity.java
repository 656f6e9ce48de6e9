/*
 * Hosts the app's main screen as an ActivityGroup. A navigation panel sits underneath a main
 * container that slides right by 80% of the screen width to show the panel. Child pages send their
 * touches to mainTouchListener, and slideOut, slideIn and toggleMenu move the container, animated
 * or at once. isMenuOpen reads the container's laid-out left edge. onCreate registers the logout
 * receivers, builds the two MainPage controllers, starts FeiliaoService and handles a notification
 * intent. The lifecycle callbacks are forwarded to both controllers. The class also offers logout,
 * exit and update dialogs.
 */
package com.obvalin.feiliao.ui.activity.main_frame;

import android.app.ActivityGroup;
import android.app.Dialog;
import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.callback.ServiceProxy;
import com.obvalin.feiliao.cache.MessageNotifier;
import com.obvalin.feiliao.cache.MessageStore;
import com.obvalin.feiliao.cache.NavTaskScheduler;
import com.obvalin.feiliao.datastruct.ChatMessageList;
import com.obvalin.feiliao.datastruct.GroupSession;
import com.obvalin.feiliao.engine.PackageDownloader;
import com.obvalin.feiliao.service.FeiliaoService;
import com.obvalin.feiliao.settings.AccountSettings;
import com.obvalin.feiliao.ui.activity.chat.GroupChatActivity;
import com.obvalin.feiliao.ui.activity.chat.SingleChatActivity;
import com.obvalin.feiliao.ui.activity.logon.RegisterPreviousActivity;
import com.obvalin.feiliao.ui.animation.SlideAnimation;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.utils.ActivityLauncher;
import com.obvalin.feiliao.utils.CrashHandler;
import com.obvalin.felio.R;

public class MainContainerActivity extends ActivityGroup
{
    /**
     * Navigation
     */
    LinearLayout navigateBar;

    /**
     * The container of the current main page
     */
    public MainContainerLinearLayout mainContainer;

    /**
     * Screen width
     */
    int screenWidth;

    /**
     * Screen height
     */
    int screenHeight;

    /**
     * Main page controller
     */
    MainPage mainPage;

    /**
     * Navigation page controller
     */
    MainPage navigatePage;

    /**
     * Local activity
     */
    LocalActivityManager localManager;

    /**
     * Set from AppCore in onCreate, as are dataManager and chatSessions.
     */
    ServiceProxy appSettings;

    AccountSettings dataManager;

    /**
     * Conversation information cache
     */
    MessageStore chatSessions;

    /**
     * Forced update dialog
     */
    private Dialog updateDialog = null;

    /**
     * Main page slide listener
     */
    public View.OnTouchListener mainTouchListener = new DrawerTouchListener(this);

    /**
     * Navigation page swipe listers
     */
    View.OnTouchListener navTouchListener = new DisabledTouchListener(this);

    /**
     * Background forced logout receiver
     */
    BroadcastReceiver backgroundLogoutReceiver = new ForceLogoutReceiver(this);

    /**
     * Foreground forced logout receiver
     */
    BroadcastReceiver foregroundLogoutReceiver = new ForegroundForceLogoutReceiver(this);

    /**
     * 创建slide动画
     *
     * @param startX
     * @param endX
     * @return
     */
    private SlideAnimation createSlideAnimation(final float startX, final float endX)
    {
        // The distance is signed, endX - startX: positive moves the container right and negative
        // moves it back left.
        final SlideAnimation animation = new SlideAnimation(endX - startX);
        // Duration is scaled so that a full menu width takes 200 ms. With a screen 480 px wide the
        // menu width is 384, so 0 to 384 gives 200 ms and 192 to 0 gives 100 ms.
        animation.setDuration((int) ((Math.abs(startX - endX) * 200.0F)
                / (this.screenWidth * 0.8F)));
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        // Keeps the final translation after the animation ends instead of snapping back to the
        // laid-out position.
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * Slides the main page to the right to show the navigation
     *
     * @param startX  event start offsetX
     * @param smooth  animate the slide
     */
    void slideOut(final float startX, final boolean smooth)
    {
        // 侧边栏 偏移
        final float endX = this.screenWidth * 0.8F;
        if (smooth)
        {
            final SlideAnimation animation = this.createSlideAnimation(startX, endX);
            // The listener gets endX so it can act on the open position when the animation ends.
            animation.setAnimationListener(new SlideEndAnimationListener(this, endX));
            this.mainContainer.startAnimation(animation);
        }
        else
        {
            // Moves the real layout position at once and keeps the current width and height, so
            // isMenuOpen sees the new left edge immediately.
            this.mainContainer.layout((int) endX, 0, (int) endX + this.mainContainer.getWidth(),
                    0 + this.mainContainer.getHeight());
        }
    }

    /**
     * Reset view
     *
     * @param startX offsetX
     * @param smooth smooth
     */
    final void slideIn(final float startX, final boolean smooth)
    {
        if (smooth)
        {
            final SlideAnimation headerAnimation = this.createSlideAnimation(startX, 0);
            // The reset listener takes over after the animated slide back; only the immediate path
            // broadcasts here.
            headerAnimation.setAnimationListener(new ResetAnimationListener(this));
            this.mainContainer.startAnimation(headerAnimation);
        }
        else
        {
            // 恢复 偏移
            this.mainContainer.layout(0, 0, 0 + this.mainContainer.getWidth(), 0 + this.mainContainer.getHeight());
            // Sent after the immediate reset so receivers learn the main page is back in place.
            this.broadcastSlideBack();
        }
    }

    final void broadcastSlideBack() {
        final Intent intent = new Intent("com.obvalin.feiliao.action.MAIN_ACTIVITY_SLIDE_BACK");
        this.sendBroadcast(intent);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Installed first so failures in the rest of onCreate are handled by it.
        CrashHandler.install();
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.obvalin.feiliao.action.BACKGROUND_FORCE_LOGOUT");
        // Both logout receivers are registered here and unregistered in onDestroy; there is one
        // receiver for each action.
        registerReceiver(this.backgroundLogoutReceiver, filter);

        // 设置 强制登出
        final IntentFilter foregroundFilter = new IntentFilter();
        foregroundFilter.addAction("com.obvalin.feiliao.action.FORGROUND_FORCE_LOGOUT");
        registerReceiver(this.foregroundLogoutReceiver, foregroundFilter);

        this.appSettings = AppCore.getInstance().serviceProxy;
        this.dataManager = AppCore.getInstance().settings;
        this.chatSessions = AppCore.getInstance().getDataCache();


        // Width is read before any slide can run, since every slide offset and duration is
        // computed from screenWidth.
        final Display display = this.getWindowManager().getDefaultDisplay();
        this.screenWidth = display.getWidth();
        this.screenHeight = display.getHeight();

        this.setContentView(R.layout.activity_main_container);

        // Navigation
        this.navigateBar = (LinearLayout) this.findViewById(R.id.maincontainer_navigate_operation);
        this.mainContainer = (MainContainerLinearLayout) this
                .findViewById(R.id.maincontainer_main_operation);
        // MainContainerLinearLayout asks this listener first on every dispatch, so touches on the
        // container pass through it before the children see them.
        this.mainContainer.setTouchListener(this.navTouchListener);

        this.mainPage = new MainTabController(this);
        this.navigatePage = new NavigatePanel(this);

        this.localManager = this.getLocalActivityManager();

        // 导航栏显示
        this.navigatePage.createView(this.navigateBar);
        // container中inflate
        this.mainPage.createView(this.mainContainer);

        final Intent intent = new Intent();
        intent.setClass(this, FeiliaoService.class);
        // Stopped again by stopFeiliaoService on logout and on exit.
        startService(intent);

        MessageNotifier.getInstance();
        // getInstance is called before initialize on the notifier.
        MessageNotifier.initialize();

        // Covers a launch from a notification; later notifications arrive through onNewIntent.
        this.handleNotification(getIntent());

        // Runs last so any update dialog opens over the built screen.
        this.checkSoftwareUpdate();
    }

    @Override
    protected void onPause()
    {
        // Both controllers are paused before the framework's own onPause, and likewise stopped
        // before super.onStop.
        this.mainPage.onPause();
        this.navigatePage.onPause();

        super.onPause();
    }

    @Override
    protected void onStop()
    {
        this.mainPage.onStop();
        this.navigatePage.onStop();

        super.onStop();
    }

    @Override
    protected void onResume()
    {
        // Navigation is shown before the main page, and the nav check runs before super.onResume.
        this.navigatePage.onShow();
        this.mainPage.onShow();

        NavTaskScheduler.getInstance().checkNav();
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        // Matches the two registerReceiver calls in onCreate; unregistering a receiver that was
        // never registered would throw.
        this.unregisterReceiver(this.backgroundLogoutReceiver);
        this.unregisterReceiver(this.foregroundLogoutReceiver);
        // 释放Activity
        this.mainPage.onDestroy();
        // 释放Activity
        this.navigatePage.onDestroy();

        super.onDestroy();
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent EVENT)
    {
        // While the menu is open the Menu key is swallowed, for both its down and up events.
        if (EVENT.getKeyCode() == KeyEvent.KEYCODE_MENU && this.isMenuOpen())
        {
            return true;
        }
        return super.dispatchKeyEvent(EVENT);
    }

    @Override
    protected void onActivityResult(final int REQUEST_CODE, final int RESULT_CODE,
            final Intent DATA)
    {
        // Exit app by alert dialog
        if (REQUEST_CODE == 16711681)
        {
            // For this request code one result code exits the app and another logs out to
            // registration without the force flag; any other result falls through.
            if (RESULT_CODE == 983041)
            {
                this.exitApp();
            }
            else if (RESULT_CODE == 983042)
            {
                this.logoutToRegister(false);
            }
        }
        // Every result, handled or not, still reaches the ActivityGroup implementation.
        super.onActivityResult(REQUEST_CODE, RESULT_CODE, DATA);
    }

    /**
     * Opens the menu if it is closed, closes it otherwise
     *
     * @param state animate the slide
     */
    public final void toggleMenu(final boolean state)
    {
        // The open offset is 80% of the width, the same as slideOut's end. With a 480 px screen
        // the menu closes from 384 and opens from 0.
        final int screenOffset = (int) (this.screenWidth * 0.8F);
        if (this.isMenuOpen())
        {
            // The parameter chooses between an animated slide and an immediate layout change, for
            // both directions.
            this.slideIn(screenOffset, state);
        }
        else
        {
            this.slideOut(0.0F, state);
        }
    }

    private void stopFeiliaoService()
    {
        final Intent intent = new Intent();
        intent.setClass(this.getBaseContext(), FeiliaoService.class);
        stopService(intent);
    }

    // 退出
    public final void logoutToRegister(final boolean isForceLogout)
    {
        // 停止服务
        this.stopFeiliaoService();

        // 退出系统释放所有
        AppCore.getInstance().logout();

        // 跳转到登陆页面
        final Intent intent = new Intent();
        // CLEAR_TOP removes the activities above an existing RegisterPreviousActivity instead of
        // stacking on top of them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(this.getBaseContext(), RegisterPreviousActivity.class);
        // The extra is only added when forced, so the receiver must treat a missing isForceLogout
        // as false.
        if (isForceLogout)
        {
            intent.putExtra("isForceLogout", true);
        }
        startActivity(intent);
        // Finishing after startActivity takes the main screen out of the back stack.
        this.finish();
    }

    public final boolean isMenuOpen()
    {
        // getLeft is the laid-out position, not the animated one, so this changes only when layout
        // moves the container. A left edge of 0 to 9 px counts as closed, and 384 on a 480 px
        // screen counts as open.
        return this.mainContainer.getLeft() >= 10;
    }

    /**
     * CustomConfirmDialog
     */
    public final void confirmExit()
    {
        // The confirm result is handled by ContainerBackCallback.
        DialogFactory.showCustomConfirmDialog(this, this.getString(R.string.exit_feiliao_title),
                this.getString(R.string.exit_feiliao_content_other),
                this.getString(android.R.string.ok),
                this.getString(android.R.string.cancel),
                new ContainerBackCallback(this));
    }

    public final void exitApp()
    {
        // The activity finishes first; then the service is stopped and AppCore releases the app.
        this.finish();

        this.stopFeiliaoService();

        // 退出系统释放所有
        AppCore.getInstance().exitApp();
    }

    private void handleNotification(final Intent INTENT)
    {
        // Intents without the notification flag are ignored; the default is false.
        if (INTENT.getBooleanExtra("notification", false))
        {
            MainTabController.selectChatTab();
            final int currentId = this.chatSessions.findCurrentId();
            // An id of -2 opens buddy recommendations, but only when there are unread ones. Ids of
            // 0 and below other than -2 stop after the chat tab is selected.
            if (currentId == -2)
            {
                if (AppCore.getInstance().getBuddyRecommendManager().countUnread() > 0)
                {
                    ActivityLauncher.startBuddyRecommend(this);
                }
            }
            else if (currentId > 0)
            {
                // A stale id with no cached list does nothing.
                final ChatMessageList messageList = this.chatSessions.findById(currentId);
                if (messageList != null)
                {
                    final Intent chatIntent = new Intent();
                    // Type 1 opens a single chat with its mode and session id. Type 2 opens a
                    // group chat, and any other type opens nothing.
                    if (messageList.getType() == 1)
                    {
                        chatIntent.setClass(this.getBaseContext(), SingleChatActivity.class);
                        chatIntent.putExtra("chat_type", messageList.getMode());
                        chatIntent.putExtra("chat_session_id", messageList.getSessionId());
                        startActivity(chatIntent);
                    }
                    else if (messageList.getType() == 2)
                    {
                        // For groups, the group id travels in the chat_session_id extra, and the
                        // list must be a GroupSession for the cast.
                        chatIntent.putExtra("chat_session_id",
                                ((GroupSession) messageList).getGroupId());
                        chatIntent.setClass(this.getBaseContext(), GroupChatActivity.class);
                        startActivity(chatIntent);
                    }
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // Clear the stored intent so it is not handled again
        setIntent(null);

        // 跳转到通知
        this.handleNotification(intent);
    }

    public final void checkSoftwareUpdate() {
        // A retry count of 1 offers an optional update and 2 forces one; any other value shows
        // nothing.
        if (PackageDownloader.getInstance().getRetryCount() == 1) {
            if (!AppCore.ready) {
                // The flag is set before the dialog shows, so later calls skip the optional prompt
                // while AppCore.ready stays true.
                AppCore.ready = true;
                String message = getString(R.string.software_update_hint);
                String leftButton = getString(R.string.software_update_button_update);
                String rightButton = getString(R.string.software_update_button_update_later);
                DialogFactory.showCustomConfirmDialog(this, getString(R.string.software_update_title),
                        message, leftButton, rightButton,
                        new UpdateCheckListener(this));
            }
        } else if (PackageDownloader.getInstance().getRetryCount() == 2) {
            String message = getString(R.string.software_update_fouce_hint);
            String leftButton = getString(R.string.software_update_button_download);
            String rightButton = getString(R.string.software_update_button_exit);
            // The forced dialog is created once and reused; later calls only show it again when it
            // is hidden.
            if (updateDialog == null) {
                updateDialog = DialogFactory.showCustomConfirmDialog(this,
                        getString(R.string.software_update_title),
                        message, leftButton, rightButton,
                        new ForceUpdateListener(this));
            } else {
                if (!updateDialog.isShowing()) {
                    updateDialog.show();
                }
            }
        }
    }
}
